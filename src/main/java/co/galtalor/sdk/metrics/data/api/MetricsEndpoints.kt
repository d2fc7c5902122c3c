/*
 * Declares two POST calls, each with an Authorization header and a Gson body. Behavior events go
 * to metrics/behavior and technical metrics go to metrics/technical, and both parse their reply
 * into MetricsResponse.
 */
package co.galtalor.sdk.metrics.data.api

import co.galtalor.sdk.metrics.domain.entities.BehaviorMetricsBody
import co.galtalor.sdk.metrics.domain.entities.GeneralMetricsBody
import co.galtalor.sdk.metrics.domain.entities.MetricsResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface MetricsEndpoints {

    /**
     * The relative path resolves against the Retrofit base URL.
     */
    @POST("metrics/behavior")
    fun sendEvent(
        @Header("Authorization") auth: String,
        @Body payload: BehaviorMetricsBody
    ): Call<MetricsResponse>

    @POST("metrics/technical")
    fun sendGeneralMetrics(
        @Header("Authorization") auth: String,
        @Body payload: GeneralMetricsBody
    ): Call<MetricsResponse>
}
