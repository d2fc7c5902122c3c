/*
 * Holds SDK-wide settings in mutable static fields that start with built-in defaults and are
 * replaced once a remote download succeeds. initRemoteConfigs builds a filter from the metrics
 * held by GaltalorEventsManager and posts it through Retrofit on an IO coroutine. On success,
 * setRemoteConfigs copies the response into the fields, and configSets packs the OpenCV settings
 * into a float array ordered by ConfigsKey ordinals. On any failure the current values stay and
 * the error is only logged. Callers that need remote values must join the returned Job before
 * reading.
 */
package co.galtalor.sdk.configs

import android.util.Log
import co.galtalor.sdk.configs.data.RemoteConfigEndpoints
import co.galtalor.sdk.configs.data.request.Filters
import co.galtalor.sdk.configs.data.request.RemoteConfigRequestPayload
import co.galtalor.sdk.configs.data.response.RemoteConfigResponsePayload
import co.galtalor.ktx.APIService
import co.galtalor.sdk.metrics.events.GaltalorEventsManager
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RemoteConfigsProvider {
    /**
        Number of OpenCV config values, indexed by ConfigsKey
    */
    private const val MAX_CONFIG_SETS = 12

    @JvmStatic
    var USE_DOCUMENT_FALLBACK: Boolean = true

    @JvmStatic
    var USE_NEW_CAMERA: Boolean = false

    @JvmStatic
    var FALLBACK_TRIGGER_TIME: Int = 30

    @JvmStatic
    var CRASH_REPORTING: Boolean = false

    /**
     * Defaults follow ConfigsKey order: index 1 (DOC_IMAGE_MIN_SIZE) is 290 and index 11
     * (BLURR_THRESHOLD) is 40.
     */
    @JvmStatic
    var OPENCV_CONFIGS: FloatArray =
        floatArrayOf(
            30f,
            290f,
            600f,
            1.41f,
            0.2f,
            250f,
            500f,
            20f,
            0.9f,
            80f,
            240f,
            40f,
        )

    /**
     * Retrofit's baseUrl rejects a URL without a trailing slash, so the slash must stay.
     */
    private const val FEATURE_FLAG_BASE_URL = "https://sdk-backend.example/"

    /**
     * Returns at once; the fetch runs in GlobalScope, so it is not cancelled along with any
     * caller's scope.
     */
    @JvmStatic
    fun initRemoteConfigs(): Job = GlobalScope.launch(Dispatchers.IO) {
        // Wraps building the client and the call, so network, serialization and parsing errors all
        // reach onFailure instead of escaping the coroutine.
        runCatching {
            // generalMetrics may be null before metrics exist; every filter field then becomes an
            // empty string.
            val metrics = GaltalorEventsManager.generalMetrics?.metrics

            val filters = Filters(
                appId = metrics?.appId ?: "",
                appVersion = metrics?.appVersion ?: "",
                osPlatform = metrics?.devicePlatform ?: "",
                deviceBrand = metrics?.deviceBrand ?: "",
                deviceModel = metrics?.deviceModel ?: "",
                osVersion = metrics?.osVersion ?: "",
                sdkVersion = metrics?.sdkVersion ?: "",
                connectionType = metrics?.requestType ?: ""
            )

            val requestPayload = RemoteConfigRequestPayload(
                filters = filters
            )

            // A new Retrofit instance is built on every call, using Gson to encode the request
            // payload and decode RemoteConfigResponsePayload.
            Retrofit.Builder()
                .baseUrl(FEATURE_FLAG_BASE_URL)
                .client(APIService.buildOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                .build()
                .create(RemoteConfigEndpoints::class.java)
                .downloadConfigs(requestPayload)
        }.onSuccess { payload ->
            setRemoteConfigs(payload)
        }.onFailure { exception ->
            Log.e(
                RemoteConfigsProvider::class.simpleName,
                exception.toString()
            )
        }
    }

    /**
     * Reached only from the success path, so a failed download leaves all five fields untouched.
     */
    private fun setRemoteConfigs(payload: RemoteConfigResponsePayload) {
        // Assigns a new array rather than editing the old one, so code still holding the previous
        // reference keeps the previous values.
        OPENCV_CONFIGS = configSets(payload)
        USE_NEW_CAMERA = payload.remoteConfig.newCamera
        USE_DOCUMENT_FALLBACK = payload.remoteConfig.documentFallback.isEnable
        FALLBACK_TRIGGER_TIME = payload.remoteConfig.documentFallback.triggerTime
        CRASH_REPORTING = payload.remoteConfig.crashReporting
    }

    /**
     * Starts from MAX_CONFIG_SETS zeros and fills each slot by ConfigsKey ordinal, so the order
     * follows the enum, not the payload. For example, the lightness maxMeanThreshold lands at
     * index 10, where the default is 240.
     */
    private fun configSets(
        payload: RemoteConfigResponsePayload
    ) = FloatArray(MAX_CONFIG_SETS).apply {
        this[ConfigsKey.DOC_IMAGE_MARGIN.ordinal] = payload.remoteConfig.openCVSettings.documentSize.margin
        this[ConfigsKey.DOC_IMAGE_MIN_SIZE.ordinal] = payload.remoteConfig.openCVSettings.documentSize.minSize
        this[ConfigsKey.DOC_IMAGE_NEW_SIZE.ordinal] = payload.remoteConfig.openCVSettings.documentSize.newSize
        this[ConfigsKey.DOC_IMAGE_MEAN_RATIO.ordinal] = payload.remoteConfig.openCVSettings.documentSize.meanRatio
        this[ConfigsKey.DOC_IMAGE_MAX_DELTA.ordinal] = payload.remoteConfig.openCVSettings.documentSize.maxDelta

        this[ConfigsKey.REFLEX_THRESHOLD.ordinal] = payload.remoteConfig.openCVSettings.documentReflex.threshold
        this[ConfigsKey.REFLEX_MIN_AREA.ordinal] = payload.remoteConfig.openCVSettings.documentReflex.minArea
        this[ConfigsKey.REFLEX_MAX_DIST.ordinal] = payload.remoteConfig.openCVSettings.documentReflex.maxDist
        this[ConfigsKey.REFLEX_INSIDE_DOC.ordinal] = payload.remoteConfig.openCVSettings.documentReflex.insideDocs

        this[ConfigsKey.LIGHT_MIN_MEAN_THRESHOLD.ordinal] = payload.remoteConfig.openCVSettings.documentLightness.minMeanThreshold
        this[ConfigsKey.LIGHT_MAX_MEAN_THRESHOLD.ordinal] = payload.remoteConfig.openCVSettings.documentLightness.maxMeanThreshold

        this[ConfigsKey.BLURR_THRESHOLD.ordinal] = payload.remoteConfig.openCVSettings.documentBlurriness.threshold
    }

}
