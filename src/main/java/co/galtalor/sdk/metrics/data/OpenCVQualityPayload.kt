/*
 * Bundles the quality indicators with optional technical metrics and a session id for Gson
 * serialization.
 */
package co.galtalor.sdk.metrics.data

import co.galtalor.sdk.metrics.domain.entities.GeneralMetricsBody
import com.google.gson.annotations.SerializedName

/**
 * Only technicalData is renamed, to the JSON key "technical".
 */
data class OpenCVQualityPayload(
    @SerializedName("technical")
    val technicalData: GeneralMetricsBody.GeneralMetrics?,
    val opencvData: OpenCVQualityIndicators,
    val sessionId: String
)
