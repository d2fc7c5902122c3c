package com.ixrerex.sdk.document

/**
 * Stand-in for the Ixrerex SDK's document types, which are not in this copy.
 */
enum class IxrerexDocumentType {
    ID_CARD,
    DRIVING_LICENSE,
    PASSPORT
}
