/*
 * Gson-mapped lower and upper mean thresholds, read from min_mean_threshold and max_mean_threshold
 * as floats.
 */
package co.galtalor.sdk.configs.data.response

import com.google.gson.annotations.SerializedName

data class DocumentLightnessOptions(
    @SerializedName("min_mean_threshold")
    val minMeanThreshold: Float,
    @SerializedName("max_mean_threshold")
    val maxMeanThreshold: Float
)
