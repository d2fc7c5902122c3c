/*
 * Builds a serializable document type from JSON: a missing type makes getString throw, while title
 * defaults to empty and a missing parts array yields an empty list. Digital types sort among
 * themselves by locale-aware collation of their type string.
 */
package com.ixrerex.core.data.digitaldocument

import com.ixrerex.core.data.document.DocumentType
import java.io.Serializable
import java.text.Collator
import ixrerex.core.jsonArrayToList
import org.json.JSONObject

internal class DigitalDocumentType(jsonObject: JSONObject) : DocumentType, Serializable {

    override val type: String = jsonObject.getString("type")
    val title: String = jsonObject.optString("title", "")
    val parts: List<DigitalDocumentPart> = jsonObject.optJSONArray("parts")?.let {
        jsonArrayToList(it) { part: JSONObject -> DigitalDocumentPart(part) }
    } ?: emptyList()

    override fun compareTo(other: DocumentType): Int {
        if (other is DigitalDocumentType) {
            val thisKey = Collator.getInstance().getCollationKey(type)
            val otherKey = Collator.getInstance().getCollationKey(other.type)
            return thisKey.compareTo(otherKey)
        }
        // Against any other DocumentType kind this one always compares as smaller.
        return -1
    }
}
