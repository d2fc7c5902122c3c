package com.ixrerex.core.data.digitaldocument

import org.json.JSONObject
import java.io.Serializable

/**
 * Stand-in for the Ixrerex SDK's digital document part, which is not in this copy: the part as
 * the server describes it.
 */
class DigitalDocumentPart(jsonObject: JSONObject) : Serializable {
    val json: String = jsonObject.toString()
}
