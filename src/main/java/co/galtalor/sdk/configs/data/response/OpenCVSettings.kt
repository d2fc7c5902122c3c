/*
 * Holds the OpenCV section of the remote config: Gson maps the JSON keys doc_size, reflex,
 * lightness and blurriness onto four per-check option objects.
 */
package co.galtalor.sdk.configs.data.response

import com.google.gson.annotations.SerializedName

data class OpenCVSettings(
    @SerializedName("doc_size")
    val documentSize: DocumentSizeOptions,

    @SerializedName("reflex")
    val documentReflex: DocumentReflexOptions,

    @SerializedName("lightness")
    val documentLightness: DocumentLightnessOptions,

    @SerializedName("blurriness")
    val documentBlurriness: DocumentBlurrinessOptions
)
