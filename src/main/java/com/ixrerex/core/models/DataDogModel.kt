/*
 * Holds logging settings read from JSON. fromJson fills in defaults where keys are missing: empty
 * ids and a sample rate of 100.
 */
package com.ixrerex.core.models

import com.ixrerex.commons.PersistWith
import com.ixrerex.core.model.StaticModel
import org.json.JSONObject

@PersistWith("DataDogModel")
class DataDogModel(
    val appId: String = "",
    val clientId: String = "",
    val sampleRate: Float = 100f,
    val timestamp: Long = 0
) : StaticModel {

    /**
     * Insertion-ordered and empty on every construction; fromJson does not fill it.
     */
    val attributes: MutableMap<String, String> = linkedMapOf()

    companion object {
        fun fromJson(jsonObject: JSONObject, timestamp: Long = 0): DataDogModel {
            return DataDogModel(
                appId = jsonObject.optString("appId", ""),
                clientId = jsonObject.optString("clientId", ""),
                sampleRate = jsonObject.optDouble("sampleRate", 100.0).toFloat(),
                timestamp
            )
        }
    }
}
