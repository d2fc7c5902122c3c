/*
 * Top-level Gson wrapper whose single remote_configs key holds the RemoteConfig.
 */
package co.galtalor.sdk.configs.data.response

import com.google.gson.annotations.SerializedName

data class RemoteConfigResponsePayload(
    @SerializedName("remote_configs")
    val remoteConfig: RemoteConfig
)
