/*
 * Persistable StaticModel carrying a token, a URL and a product type, read from JSON through
 * fromJson.
 */
package com.ixrerex.core.models

import com.ixrerex.commons.PersistWith
import com.ixrerex.core.model.StaticModel
import org.json.JSONObject

@PersistWith("JallelorTokenModel")
data class JallelorTokenModel(
    val token: String = "",
    val url: String = "",
    val productType: String = "jallelor_standard",
) : StaticModel {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var used : Boolean = false

    fun isEmpty(): Boolean = token.isEmpty() && url.isEmpty()

    companion object {
        // Throws JSONException if any of the three keys is missing.
        fun fromJson(jsonObject: JSONObject) = JallelorTokenModel(
            jsonObject.getString("token"),
            jsonObject.getString("url"),
            jsonObject.getString("productType")
        )
    }
}
