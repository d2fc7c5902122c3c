/*
 * Function object turning an enum constant name into an IxrerexDocumentType, logging an error and
 * returning null when the name is rejected.
 */
package ixrerex.core

import com.ixrerex.commons.log.Log
import com.ixrerex.sdk.document.IxrerexDocumentType

internal object DocumentTypeParser : (String) -> IxrerexDocumentType? {
    override fun invoke(name: String) : IxrerexDocumentType? = parseDocumentType(name)

    /**
     * Kotlin enum valueOf needs an exact, case-sensitive constant name, so any other spelling ends
     * in the catch branch.
     */
    fun parseDocumentType(name: String) = try {
      IxrerexDocumentType.valueOf(name)
    } catch (e: Exception) {
      null.also {
        Log.e("$name is not a valid DocumentType")
      }
    }
}
