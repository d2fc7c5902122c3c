/*
 * Shows a captured document image, checks its quality and sends the resulting metrics to a
 * backend. loadDocument decodes the file and publishes the bitmap. checkQualityImagePreview
 * decodes the file again, converts it to an OpenCV Mat, runs the quality plugin and keeps its
 * metrics. The plugin reports problems back through onFailure, which turns each error type into a
 * warning event. registerQualityMetrics sends nothing until a quality check has stored metrics, so
 * it must be called after checkQualityImagePreview.
 */
package co.galtalor.sdk.presentation.document.preview.viewmodels

import android.graphics.Bitmap
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import co.galtalor.ktx.APIService
import co.galtalor.sdk.core.ImageQualityMetrics
import co.galtalor.sdk.data.repositories.FilesRepositoryImpl
import co.galtalor.sdk.domain.processor.GaltalorPluginListener
import co.galtalor.sdk.domain.usecases.GetBitmapUseCase
import co.galtalor.sdk.metrics.data.OpenCVQualityIndicators
import co.galtalor.sdk.metrics.data.OpenCVQualityPayload
import co.galtalor.sdk.metrics.data.api.OpenCVQualityEndpoints
import co.galtalor.sdk.metrics.domain.entities.GeneralMetricsBody
import co.galtalor.sdk.metrics.events.GaltalorEventsManager
import co.galtalor.sdk.presentation.document.camera.plugins.DocumentCaptureNativeBridge
import co.galtalor.sdk.presentation.document.camera.plugins.ImageQualityPlugin
import co.galtalor.sdk.presentation.document.camera.processor.DocumentCaptureData

import com.google.gson.GsonBuilder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.opencv.android.Utils
import org.opencv.core.CvType
import org.opencv.core.Mat

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Acts as the GaltalorPluginListener for the quality plugin it creates, so the plugin's results
 * come back into this view model.
 */
class DocumentPreviewViewModel : ViewModel(), GaltalorPluginListener {
    /**
     * Lazy, so the use case is only built on first use, by either loadDocument or
     * checkQualityImagePreview.
     */
    private val getBitmapUseCase: GetBitmapUseCase by lazy {
        GetBitmapUseCase(
            FilesRepositoryImpl
        )
    }

    /**
     * Passes this instance as the listener. Being lazy, the plugin is built on first use rather
     * than during construction.
     */
    private val imageQualityPlugin: ImageQualityPlugin by lazy {
        ImageQualityPlugin(DocumentCaptureNativeBridge, this)
    }

    /**
     * Holds the decoded preview, or null when loadDocument got no path.
     */
    private val documentBitmap = MutableLiveData<Bitmap>()
    /**
     * The warning fields carry Unit: each post is an event that triggers observers, not a value to
     * read.
     */
    private val positionWarn = MutableLiveData<Unit>()
    private val brightnessWarn = MutableLiveData<Unit>()
    private val darknessWarn = MutableLiveData<Unit>()
    private val sharpnessWarn = MutableLiveData<Unit>()
    private val reflectionWarn = MutableLiveData<Unit>()
    /**
     * Metrics from the most recent quality check. Null until checkQualityImagePreview succeeds,
     * and replaced on each run.
     */
    private var imageQualityMetrics: ImageQualityMetrics? = null

    /**
     * Returned as read-only LiveData, while the warning getters below hand out the mutable objects
     * themselves.
     */
    fun getDocumentBitmapObserver(): LiveData<Bitmap> {
        return documentBitmap
    }
    fun getPositionWarnObserver(): MutableLiveData<Unit> {
        return positionWarn
    }
    fun getBrightnessWarnObserver(): MutableLiveData<Unit> {
        return brightnessWarn
    }
    fun getDarknessWarnObserver(): MutableLiveData<Unit> {
        return darknessWarn
    }
    fun getSharpnessWarnObserver(): MutableLiveData<Unit> {
        return sharpnessWarn
    }
    fun getReflectionWarnObserver(): MutableLiveData<Unit> {
        return reflectionWarn
    }

    /**
     * viewModelScope runs on the main dispatcher, so the use case call here runs on the main
     * thread. That is also why setValue is allowed in the null branch.
     */
    fun loadDocument(filePath: String?) {
        viewModelScope.launch {
            filePath?.let {
                val bitmap = getBitmapUseCase.execute(it)
                documentBitmap.postValue(bitmap)
            } ?: documentBitmap.setValue(null)
        }
    }

    /**
     * Runs synchronously on the caller's thread. A null path does nothing and keeps any earlier
     * metrics.
     */
    fun checkQualityImagePreview(filePath: String?) {
        filePath?.let {
            val bitmap = getBitmapUseCase.execute(it)
            // Eight-bit four-channel type, matching the RGBA data that bitmapToMat writes.
            val mat = Mat(bitmap.width, bitmap.height, CvType.CV_8UC4)
            Utils.bitmapToMat(bitmap, mat)
            // Warnings raised by this run reach onFailure, because the plugin holds this view
            // model as its listener.
            imageQualityPlugin.execute(DocumentCaptureData(mat))
            // Wraps the same Mat in a second DocumentCaptureData to read the metrics of this
            // frame.
            imageQualityMetrics = imageQualityPlugin.getQualityMetrics(DocumentCaptureData(mat))
            // Frees the native pixel buffer. It must stay after both plugin calls, which read the
            // Mat.
            mat.release()
        }
    }

    /**
     * Without stored metrics this returns at once. The GlobalScope job is not cancelled when the
     * view model is cleared, so the upload can finish after the screen is gone.
     */
    fun registerQualityMetrics() {
        imageQualityMetrics?.let {
            GlobalScope.launch(Dispatchers.IO) {
                // Any exception, network errors included, is caught here and only logged by
                // onFailure below.
                runCatching {
                    // A new Retrofit client and endpoint proxy are built on every call.
                    val retrofit = Retrofit.Builder()
                        .baseUrl("https://sdk-backend.example/")
                        .client(APIService.buildOkHttpClient())
                        .addConverterFactory(
                            GsonConverterFactory.create(
                                GsonBuilder().create()
                            )
                        )
                        .build()
                        .create(OpenCVQualityEndpoints::class.java)

                    // Falls back to eight empty strings when the events manager has no general
                    // metrics, so the payload is still sent.
                    val generalMetrics =
                        GaltalorEventsManager.generalMetrics?.metrics
                            ?: GeneralMetricsBody.GeneralMetrics("", "", "", "", "", "", "", "")

                    // Each metric is copied into a local for the positional constructor below.
                    val qMetricsOk = it.qMetricsOk
                    val qMetricBottom = it.qMetricBottom
                    val qMetricLeft = it.qMetricLeft
                    val qMetricRight = it.qMetricRight
                    val qMetricTop = it.qMetricTop
                    val qConfigGeomDocMarginsExclude = it.qConfigGeomDocMarginsExclude
                    val qConfigGeomDocMaxDelta = it.qConfigGeomDocMaxDelta
                    val qConfigGeomDocMeanRatio = it.qConfigGeomDocMeanRatio
                    val qConfigGeomImageMargins = it.qConfigGeomImageMargins
                    val qConfigGeomImageMinSize = it.qConfigGeomImageMinSize
                    val qMetricILightness = it.qMetricILightness
                    val qMetricImageCols = it.qMetricImageCols
                    val qMetricImageRows = it.qMetricImageRows
                    val qMetricIReflection = it.qMetricIReflection
                    val qMetricISharpness = it.qMetricISharpness
                    val qConfigLightMinMeanThreshold = it.qConfigLightMinMeanThreshold
                    val qConfigLightMaxMeanThreshold = it.qConfigLightMaxMeanThreshold
                    val qMetricFlags = it.qMetricFlags
                    val qMetricMLightness = it.qMetricMLightness
                    val qMetricMReflection = it.qMetricMReflection
                    val qMetricMSharpness = it.qMetricMSharpness
                    val qMetricBrCornerX = it.qMetricBrCornerX
                    val qMetricBrCornerY = it.qMetricBrCornerY
                    val qMetricTlCornerX = it.qMetricTlCornerX
                    val qMetricTlCornerY = it.qMetricTlCornerY
                    val qConfigReflexMinArea = it.qConfigReflexMinArea
                    val qConfigReflexThreshold = it.qConfigReflexThreshold
                    val qMetricScale = it.qMetricScale
                    val qConfigSharpThreshold = it.qConfigSharpThreshold
                    val qMetricNFrames = it.qMetricNFrames
                    val qMetricNFramesOk = it.qMetricNFramesOk
                    val qMetricNLockedCalls = it.qMetricNLockedCalls
                    val qMetricNMaFramesOk = it.qMetricNMaFramesOk
                    val qMetricNZeroImages = it.qMetricNZeroImages
                    val qMetricFirstTFrame = it.qMetricFirstTFrame
                    val qMetricLastTFrame = it.qMetricLastTFrame

                    // The arguments are positional. Reordering them silently swaps values whose
                    // types match, such as the corner coordinates or the light thresholds.
                    val openCvInfos = OpenCVQualityIndicators(
                        qMetricsOk, qMetricFlags,
                        qMetricImageCols, qMetricImageRows,
                        qMetricNLockedCalls, qMetricNZeroImages,
                        qMetricNFrames, qMetricNFramesOk, qMetricNMaFramesOk,
                        qMetricFirstTFrame,qMetricLastTFrame,
                        qMetricTop, qMetricBottom, qMetricLeft,
                        qMetricRight, qMetricTlCornerX, qMetricTlCornerY, qMetricBrCornerX,
                        qMetricBrCornerY, qConfigGeomImageMargins,
                        qConfigGeomImageMinSize, qConfigGeomDocMeanRatio,
                        qConfigGeomDocMaxDelta,
                        qConfigGeomDocMarginsExclude, qConfigReflexThreshold,
                        qConfigReflexMinArea,
                        qConfigLightMinMeanThreshold, qConfigLightMaxMeanThreshold,
                        qConfigSharpThreshold,
                        qMetricScale, qMetricILightness, qMetricISharpness, qMetricIReflection,
                        qMetricMLightness, qMetricMSharpness, qMetricMReflection
                    )

                    // The session id falls back to the text "not found" when the events manager
                    // returns null.
                    retrofit.registerOpenCVInfos(
                        OpenCVQualityPayload(
                            technicalData = generalMetrics,
                            opencvData = openCvInfos,
                            sessionId = GaltalorEventsManager.getSessionId()?.toString() ?: "not found"
                        )
                    )
                }.onSuccess {
                    // The tag is the class's simple name, shared with the error log below.
                    Log.d(
                        DocumentPreviewViewModel::class.simpleName,
                        "image quality metrics sent"
                    )
                }.onFailure {
                    // Only the exception text is logged; there is no retry.
                    Log.e(DocumentPreviewViewModel::class.simpleName, it.toString())
                }
            }
        }
    }

    /**
     * A passing check posts no event, so observers hear only about problems.
     */
    override fun onSuccess() {
    }

    /**
     * Maps each plugin error type to its warning event; unknown types are ignored. postValue
     * allows calls from any thread, but several posts before the main thread runs can reach
     * observers as one notification.
     */
    override fun onFailure(type: String) {
        when (type) {
            "TOO_BRIGHT_ERROR" -> brightnessWarn.postValue(Unit)
            "SHARPNESS_ERROR" -> sharpnessWarn.postValue(Unit)
            "TOO_DARK_ERROR" -> darknessWarn.postValue(Unit)
            "REFLECTION_ERROR" -> reflectionWarn.postValue(Unit)
            "POSITION_ERROR" -> positionWarn.postValue(Unit)
            else -> Unit
        }
    }
}
