package com.ixrerex.core.data.document

/**
 * Stand-in for the Ixrerex SDK's document type, which is not in this copy: ordered by its type
 * name.
 */
interface DocumentType : Comparable<DocumentType> {
    val type: String
}
