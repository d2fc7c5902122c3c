/*
 * Gson-mapped on/off flag and trigger time, read from enabled and time_to_trigger.
 */
package co.galtalor.sdk.configs.data.response

import com.google.gson.annotations.SerializedName

data class DocumentFallbackSettings(
    @SerializedName("enabled")
    val isEnable: Boolean,
    @SerializedName("time_to_trigger")
    val triggerTime: Int
)
