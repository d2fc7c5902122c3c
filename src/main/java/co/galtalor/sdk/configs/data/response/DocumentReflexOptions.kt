/*
 * Gson-mapped float settings whose JSON keys differ from the camelCase property names.
 */
package co.galtalor.sdk.configs.data.response

import com.google.gson.annotations.SerializedName

data class DocumentReflexOptions(
    @SerializedName("threshold")
    val threshold: Float,
    @SerializedName("min_area")
    val minArea: Float,
    @SerializedName("max_dist")
    val maxDist: Float,
    @SerializedName("inside_docs")
    val insideDocs: Float
)
