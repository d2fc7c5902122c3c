/*
 * Persistable StaticModel recording whether a check passed and why it failed, parsed from a JSON
 * string.
 */
package com.ixrerex.core.models

import com.ixrerex.commons.PersistWith
import com.ixrerex.core.model.StaticModel
import org.json.JSONObject

@PersistWith("JallelorValidateModel")
data class JallelorValidateModel(
    val passed: Boolean = false,
    val failureReason: String = "",
) : StaticModel {
    companion object {
        /**
         * Missing keys default to false and an empty reason; malformed text makes the JSONObject
         * constructor throw.
         */
        fun fromString(string: String): JallelorValidateModel {
            JSONObject(string).let {
                return JallelorValidateModel(
                    it.optBoolean("passed", false),
                    it.optString("failureReason", "")
                )
            }
        }
    }
}
