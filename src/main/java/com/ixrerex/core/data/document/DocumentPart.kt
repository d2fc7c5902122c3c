/*
 * Reads one document part from JSON. The side and each extraction entry must exactly match enum
 * constant names, or valueOf throws. A missing extraction array means none, and a missing nfc
 * means false.
 */
package com.ixrerex.core.data.document

import com.ixrerex.core.data.ScanMode
import com.ixrerex.sdk.enums.IxrerexCredentialPart
import java.io.Serializable
import ixrerex.core.jsonArrayToList
import org.json.JSONObject

class DocumentPart(jsonObject: JSONObject) : Serializable {
    val side: IxrerexCredentialPart = IxrerexCredentialPart.valueOf(jsonObject.getString("side"))
    val extraction: List<ScanMode> = jsonObject.optJSONArray("extraction")?.let {
        jsonArrayToList(it) { mode: String -> ScanMode.valueOf(mode) }
    } ?: emptyList()
    val nfc = jsonObject.optBoolean("nfc", false)
}
