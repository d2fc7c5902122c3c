/*
 * Describes the app, device and SDK for the config request; Gson writes each property under its
 * snake_case key.
 */
package co.galtalor.sdk.configs.data.request

import com.google.gson.annotations.SerializedName

data class Filters(
    @SerializedName("app_id")
    val appId: String,
    @SerializedName("app_version")
    val appVersion: String,
    @SerializedName("device_platform")
    val osPlatform: String = "android",
    @SerializedName("device_brand")
    val deviceBrand: String,
    @SerializedName("device_model")
    val deviceModel: String,
    @SerializedName("os_version")
    val osVersion: String,
    @SerializedName("sdk_version")
    val sdkVersion: String,
    @SerializedName("request_type")
    val connectionType: String
)
