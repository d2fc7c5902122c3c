/*
 * Declares a suspending POST that sends an OpenCVQualityPayload to metrics/quality and returns the
 * raw response body.
 */
package co.galtalor.sdk.metrics.data.api

import co.galtalor.sdk.metrics.data.OpenCVQualityPayload

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.POST

interface OpenCVQualityEndpoints {
    @POST("metrics/quality")
    suspend fun registerOpenCVInfos(
        @Body requestBody: OpenCVQualityPayload
    ): ResponseBody
}
