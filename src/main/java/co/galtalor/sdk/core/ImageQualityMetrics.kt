/*
 * Wraps a raw integer array of image-quality metrics in named read-only properties, each read once
 * from a fixed index when the object is built. Slots 0 to 18 are whole-number counts, flags and
 * coordinates kept as they are. Slots 20 to 29 and 31 to 37 are fixed-point thousandths turned
 * into floats. The array must have at least 38 entries, or construction throws.
 */
package co.galtalor.sdk.core

class ImageQualityMetrics(metrics: IntArray) {

    /**
     * The flag is true only when the first slot holds exactly 40; any other value gives false.
     */
    val qMetricsOk: Boolean = metrics[0] == 40
    val qMetricFlags = metrics[1]

    val qMetricImageCols = metrics[2]
    val qMetricImageRows = metrics[3]
    val qMetricNLockedCalls = metrics[4]
    val qMetricNZeroImages = metrics[5]
    val qMetricNFrames = metrics[6]
    val qMetricNFramesOk = metrics[7]
    val qMetricNMaFramesOk = metrics[8]
    val qMetricFirstTFrame = metrics[9]
    val qMetricLastTFrame = metrics[10]
    val qMetricTop = metrics[11]
    val qMetricBottom = metrics[12]
    val qMetricLeft = metrics[13]
    val qMetricRight = metrics[14]
    val qMetricTlCornerX = metrics[15]
    val qMetricTlCornerY = metrics[16]
    val qMetricBrCornerX = metrics[17]
    val qMetricBrCornerY = metrics[18]

    /**
     * Each stored value is thousandths: 1500 becomes 1.5f and 250 becomes 0.25f. Slots 19 and 30
     * are skipped.
     */
    val qConfigGeomImageMargins = metrics[20] * 0.001f
    val qConfigGeomImageMinSize = metrics[21] * 0.001f
    val qConfigGeomDocMeanRatio = metrics[22] * 0.001f
    val qConfigGeomDocMaxDelta = metrics[23] * 0.001f
    val qConfigGeomDocMarginsExclude = metrics[24] * 0.001f
    val qConfigReflexThreshold = metrics[25] * 0.001f
    val qConfigReflexMinArea = metrics[26] * 0.001f
    val qConfigLightMinMeanThreshold = metrics[27] * 0.001f
    val qConfigLightMaxMeanThreshold = metrics[28] * 0.001f
    val qConfigSharpThreshold = metrics[29] * 0.001f


    /**
     * Scale uses the same thousandths scaling, so 1000 reads as 1.0f.
     */
    val qMetricScale = metrics[31] * 0.001f

    val qMetricILightness = metrics[32] * 0.001f
    val qMetricISharpness = metrics[33] * 0.001f
    val qMetricIReflection = metrics[34] * 0.001f
    val qMetricMLightness = metrics[35] * 0.001f
    val qMetricMSharpness = metrics[36] * 0.001f
    val qMetricMReflection = metrics[37] * 0.001f
}
