/*
 * Holds one flat record of image-quality measurements as plain values with no logic of its own: a
 * flag, integer counts, sizes and coordinates, and float thresholds and scores.
 * OpenCVQualityPayload nests it beside the technical metrics and the session id.
 */
package co.galtalor.sdk.metrics.data

/**
 * All 36 properties are required and non-null, so each one must be supplied at construction; as a
 * data class, equals compares every field.
 */
data class OpenCVQualityIndicators(
    val sizeValidation: Boolean,
    val mainFlags: Int,
    val imageSizeCols: Int,
    val imageSizeRows: Int,
    val statsNLockedCalls: Int,
    val statsNZeroImages: Int,
    val statsNFrames: Int,
    val statsNFramesOk: Int,
    val statsNMaFramesOk: Int,
    val timesFirstTFrame: Int,
    val timesLastTFrame: Int,
    val cutTop: Int,
    val cutBottom: Int,
    val cutLeft: Int,
    val cutRight: Int,
    val rectangleTlCornerX: Int,
    val rectangleTlCornerY: Int,
    val rectangleBrCornerX: Int,
    val rectangleBrCornerY: Int,
    val geomImageMargins: Float,
    val geomImageMinSize: Float,
    val geomDocMeanRatio: Float,
    val geomDocMaxDelta: Float,
    val geomDocMarginsExclude: Float,
    val reflexThreshold: Float,
    val reflexMinArea: Float,
    val lightMinMeanThreshold: Float,
    val lightMaxMeanThreshold: Float,
    val sharpThreshold: Float,
    val scale: Float,
    val iLightness: Float,
    val iSharpness: Float,
    val iReflection: Float,
    val mLightness: Float,
    val mSharpness: Float,
    val mReflection: Float
)
