/*
 * Declares the single Retrofit call that sends the config filters and suspends until the response
 * payload is parsed.
 */
package co.galtalor.sdk.configs.data

import co.galtalor.sdk.configs.data.request.RemoteConfigRequestPayload
import co.galtalor.sdk.configs.data.response.RemoteConfigResponsePayload

import retrofit2.http.Body
import retrofit2.http.POST

internal interface RemoteConfigEndpoints {
    /**
     * The path is relative, so it resolves against the Retrofit base URL; callers must be in a
     * coroutine.
     */
    @POST("remote-configs")
    suspend fun downloadConfigs(
        @Body requestConfig: RemoteConfigRequestPayload
    ): RemoteConfigResponsePayload
}
