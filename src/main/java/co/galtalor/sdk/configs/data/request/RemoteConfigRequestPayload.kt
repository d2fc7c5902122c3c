/*
 * Wraps Filters under one filters key, the request body's top-level JSON shape.
 */
package co.galtalor.sdk.configs.data.request

import com.google.gson.annotations.SerializedName

internal data class RemoteConfigRequestPayload(
    @SerializedName("filters")
    val filters: Filters
)
