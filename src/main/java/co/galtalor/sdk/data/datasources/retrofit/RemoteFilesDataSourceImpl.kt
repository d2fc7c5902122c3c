/*
 * Uploads a batch of document files in one multipart request alongside a JSON metadata part, then
 * reports fractional progress and either the returned token or an error message through a
 * RequestResponse. sendFiles stores the listener; save then builds the metadata, then the file
 * parts, then enqueues the call. The listener, the summed byte total and the uploaded counter are
 * instance fields shared by every call: total is rebuilt while parts are prepared and uploaded is
 * reset just before enqueueing.
 */
package co.galtalor.sdk.data.datasources.retrofit

import android.util.Log

import co.galtalor.sdk.data.api.FilesEndpoints
import co.galtalor.sdk.data.api.GaltalorApiClient
import co.galtalor.sdk.data.api.util.GaltalorPayload
import co.galtalor.sdk.data.api.util.ProgressingRequestBody
import co.galtalor.sdk.data.datasources.RemoteFilesDataSource
import co.galtalor.sdk.domain.entities.GaltalorFile
import co.galtalor.sdk.metrics.events.GaltalorEventsManager
import co.galtalor.toolkit.core.RequestResponse

import java.io.File
import java.io.IOException

import kotlin.math.max
import kotlin.math.min

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RemoteFilesDataSourceImpl(private val authKey: String) : RemoteFilesDataSource,
    ProgressingRequestBody.ProgressListener {

    companion object {
        private const val TAG = "RetrofitDs"
        private const val FILE_PRE_FIX = "file_"
    }

    /**
     * Must be set by sendFiles before save runs, since requestToSend requires it non-null.
     */
    private var requestResponse: RequestResponse? = null
    private var total: Long = 0
    private var uploaded: Long = 0
    
    override fun sendFiles(files: List<GaltalorFile>, progressListener: RequestResponse) {
        this.requestResponse = progressListener
        val payloads = files.map { it.payload }
        save(payloads)
    }

    fun save(payloads: List<GaltalorPayload>) {
        val content = prepareFilesForUpload(payloads)
        val endpoints = GaltalorApiClient.filesEndpoints
        val meta = createRequestBodyWithMeta(content)
        val body = getMultipartBody(payloads)

        requestToSend(endpoints!!, meta, body)
    }

    /**
     * Each reported amount is added to the running count, then divided by total and clamped to
     * 0..1: with total 2000 and 1500 already counted, an increment of 500 reports 1.0, and any
     * overshoot also stays at 1.
     */
    override fun onProgress(progress: Int) {
        uploaded += progress
        val value = min(max(0f, uploaded / total.toFloat()), 1f)
        requestResponse?.onProgress(value)
    }

    private fun requestToSend(
        endpoints: FilesEndpoints,
        meta: RequestBody,
        body: List<MultipartBody.Part>
    ) {
        // Reset before each request so counts from an earlier upload do not carry over.
        uploaded = 0
        endpoints.uploadFiles(
            this.authKey,
            meta,
            GaltalorEventsManager.sessionId.toString(),
            body
        ).enqueue(getResponseProcessor(requestResponse!!))
    }

    private fun getResponseProcessor(requestResponse: RequestResponse): Callback<ResponseBody> {
        return object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                try {
                    // Only HTTP 200 with a body counts; the body's JSON must hold a string token,
                    // otherwise the JSONException branch reports a parse failure.
                    if (response.body() != null && response.code() == 200) {
                        val jsonObj = JSONObject(response.body()?.string()).getString("token")
                        requestResponse.onSuccess(jsonObj)
                    } else {
                        requestResponse.onFailure("Empty response - status code " + response.code())
                    }
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                    requestResponse.onFailure("Can't parse json")
                } catch (ex: IOException) {
                    ex.printStackTrace()
                    requestResponse.onFailure("Can't read response")
                }
            }

            /**
             * Called when no usable HTTP response arrived, such as on a connection error or
             * timeout.
             */
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d(TAG, t.message.toString())
                requestResponse.onFailure("Empty response - error: " + t.message)
            }
        }
    }

    private fun getMultipartBody(payloads: List<GaltalorPayload>): List<MultipartBody.Part> {
        val requestBodyArray: MutableList<MultipartBody.Part> = mutableListOf()
        // Reset here because prepareFilePart adds each part's length to it.
        total = 0
        for (i in payloads.indices) {
            requestBodyArray.add(prepareFilePart(payloads[i].file))
        }
        return requestBodyArray
    }

    /**
     * Sends the metadata JSON text as the body of a part labelled multipart/form-data.
     */
    private fun createRequestBodyWithMeta(meta: JSONObject): RequestBody {
        return RequestBody
            .create(
                MediaType.parse("multipart/form-data"),
                meta.toString()
            )
    }

    private fun prepareFilePart(
        file: File
    ): MultipartBody.Part {
        // This instance is the body's progress listener, and the body's length feeds the total
        // that onProgress divides by.
        val fileBody = ProgressingRequestBody(file, this)
        total += fileBody.contentLength()

        // A file named RG-0 becomes form field file_RG-0 with filename file_RG-0.jpg.
        return MultipartBody.Part.createFormData(
            FILE_PRE_FIX + file.name,
            FILE_PRE_FIX + file.name + ".jpg",
            fileBody
        )
    }

    /**
     * Only files that exist get a metadata entry, named file_ plus payload.name rather than the
     * file's own name used for the parts.
     */
    private fun prepareFilesForUpload(payloads: List<GaltalorPayload>): JSONObject {
        val array = JSONArray()
        for (payload in payloads) {
            if (payload.file.exists()) {
                array.put(createJSONFile(
                    "$FILE_PRE_FIX${payload.name}",
                    payload.category.value,
                    payload.subCategory.value,
                    payload.tag.value))
            }
        }

        val json = JSONObject()
        try {
            json.put("files", array)
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        return json
    }

    private fun createJSONFile(
        name: String,
        category: String,
        subcategory: String,
        tag: String
    ): JSONObject {
        // Empty strings are left out while type is always file: name file_front with an empty
        // category, subcategory and tag gives name file_front and type file.
        val json = JSONObject()

        try {
            if (name.isNotEmpty()) {
                json.put("name", name)
            }

            json.put("type", "file")

            if (category.isNotEmpty()) {
                json.put("category", category)
            }

            if (subcategory.isNotEmpty()) {
                json.put("sub_category", subcategory)
            }

            if (tag.isNotEmpty()) {
                json.put("tag", tag)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json
    }
}
