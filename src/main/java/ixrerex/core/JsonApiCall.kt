/*
 * Text API call that parses each response body into a JSONObject and whose URI joins the API base
 * URL with a decoded suffix.
 */
package ixrerex.core

import com.ixrerex.commons.log.Log
import com.ixrerex.commons.obfuscate.StringDeobfuscator
import com.ixrerex.core.models.ApiCallDataModel

import org.json.JSONObject

internal class JsonApiCall(apiCallSettings: ApiCallSettings, apiCallDataModel: ApiCallDataModel<*>) : TextApiCall(apiCallSettings, apiCallDataModel) {
    override val uri: String
        get() = ApiEndpoints.baseUrl() + StringDeobfuscator.deobfuscate(byteArrayOf(), 3486798841543688390L)

    /**
     * Input that is not a valid JSON object is logged as a warning and becomes an empty JSONObject
     * instead of propagating the parse error.
     */
    override fun parseResponse(plainTextAnswer: String): Any {
        var resultModel: JSONObject
        try {
            resultModel = JSONObject(plainTextAnswer)
        } catch (e: Exception) {
            Log.w(TAG, "Exception", e)
            resultModel = JSONObject()
        }

        return resultModel
    }

    override fun getRequest(): String {
        return ""
    }

}
