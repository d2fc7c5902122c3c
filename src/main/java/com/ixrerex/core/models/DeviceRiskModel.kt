/*
 * Pairs a device risk token with an SDK kind and converts both to and from JSON, where the SDK
 * kind is matched by its constant name.
 */
package com.ixrerex.core.models

import com.ixrerex.commons.PersistWith
import com.ixrerex.core.model.StaticModel
import org.json.JSONException
import org.json.JSONObject

@PersistWith("DeviceRiskModel")
class DeviceRiskModel(
    var token: String = "",
    var sdkType: SdkType
) : StaticModel {

    enum class SdkType {
        NONE, SARDINE;

        companion object {
            /**
             * Matches the exact, case-sensitive constant name, so input such as "sardine" matches
             * nothing and falls back to NONE.
             */
            fun fromString(string: String): SdkType {
                values().forEach {
                    if (it.name == string) {
                        return it
                    }
                }
                return NONE
            }
        }
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("token", token)
            put("sdkType", sdkType)
        }
    }

    companion object {
        fun fromJson(jsonObject: JSONObject): DeviceRiskModel {
            // A missing token becomes an empty string, but getString throws JSONException when
            // sdkType is absent.
            val token = jsonObject.optString("token")
            val sdkType = SdkType.fromString(jsonObject.getString("sdkType"))
            return DeviceRiskModel(token, sdkType)
        }
    }
}
