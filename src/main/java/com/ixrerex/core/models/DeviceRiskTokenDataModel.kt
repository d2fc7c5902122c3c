/*
 * Wraps a list of device risk models read from a JSON array, defaulting to an empty list.
 */
package com.ixrerex.core.models

import com.ixrerex.commons.PersistWith
import com.ixrerex.core.model.StaticModel
import ixrerex.core.jsonArrayToList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@PersistWith("DeviceRiskTokenDataModel")
class DeviceRiskTokenDataModel(
        val deviceRiskModels: List<DeviceRiskModel> = emptyList()
) : StaticModel {

    companion object {
        @Throws(JSONException::class)
        fun fromJson(jsonArray: JSONArray): DeviceRiskTokenDataModel {
            // jsonArrayToList passes each element as a JSONObject to DeviceRiskModel.fromJson,
            // whose getString on sdkType throws JSONException for an element that lacks it.
            return DeviceRiskTokenDataModel(jsonArrayToList(jsonArray) { it: JSONObject -> DeviceRiskModel.fromJson(it) })
        }
    }
}
