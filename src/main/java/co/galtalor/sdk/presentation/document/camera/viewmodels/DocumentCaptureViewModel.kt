/*
 * Drives a document camera screen: a repeating coroutine hands the latest camera frame to a
 * DocumentCaptureProcessor every PROCESSING_JOB_DELAY milliseconds, and the processor reports
 * states back through onStateChange as LiveData. onStart must run before any frame is processed.
 * resetFallbackStatus starts a timer that, when the remote flag allows, switches capture to
 * fallback mode once the trigger time passes. Pictures are saved to the path from setPicturePath,
 * with outcomes reported to the processor normally or posted directly in fallback mode.
 */
package co.galtalor.sdk.presentation.document.camera.viewmodels

import android.graphics.Bitmap
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import co.galtalor.sdk.configs.RemoteConfigsProvider
import co.galtalor.sdk.data.repositories.FilesRepositoryImpl
import co.galtalor.sdk.domain.usecases.SaveFileUseCase
import co.galtalor.sdk.presentation.document.camera.processor.DocumentCaptureData
import co.galtalor.sdk.presentation.document.camera.processor.DocumentCaptureProcessor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.opencv.core.Mat

class DocumentCaptureViewModel(
    private var saveFileUseCase: SaveFileUseCase = SaveFileUseCase(FilesRepositoryImpl)
) : ViewModel(), DocumentCaptureProcessor.Listener {

    companion object {
        private const val NANO_TO_MILLI_DIVISOR = 1000000
        const val PROCESSING_JOB_DELAY = 500L
        /**
         * The remote trigger time is multiplied by 1000 to compare with millisecond differences,
         * so a value of 10 gives 10000 ms.
         */
        private val MILLIS_TO_TRIGGER_FALLBACK =
            RemoteConfigsProvider.FALLBACK_TRIGGER_TIME * 1000
    }

    /**
     * Only the most recent frame is kept, so frames arriving between processing ticks are
     * overwritten and never processed.
     */
    private var currentImageFrame: Mat? = null
    private var pictureFilePath: String = ""

    private var processor: DocumentCaptureProcessor? = null
    private var processingJob: Job? = null
    /**
     * Written from the processing coroutine and read by savePicture on the caller's thread;
     * nothing in this class sets it back to false.
     */
    @Volatile
    private var fallbackEnabled: Boolean = false
    /**
     * Reference point for the fallback timer, set by resetFallbackStatus.
     */
    private var startTimeInMillis: Long = -1

    private val _state = MutableLiveData<DocumentCaptureState>()
    val state: LiveData<DocumentCaptureState>
        get() = _state

    fun onStart() {
        // The processor is created once and reused across stop and start cycles; its opening state
        // depends on whether fallback has already fired.
        if (processor == null) processor = getProcessor(this)

        if (fallbackEnabled) {
            processor?.onStartProcessing(DocumentCaptureState(value = DocumentCaptureState.Value.FALLBACK))
        } else {
            processor?.onStartProcessing(DocumentCaptureState(value = DocumentCaptureState.Value.CHECKING_QUALITY))
        }
        processingJob = launchProcessingJob()
    }

    fun onStop() {
        processingJob?.cancel()
        processingJob = null
        processor?.onStopProcessing()
        processor?.reset()
    }

    /**
     * Unlike onStop, this does not call onStopProcessing; it only cancels the loop and resets the
     * processor.
     */
    fun clearStatus() {
        processingJob?.cancel()
        processingJob = null
        processor?.reset()
    }

    fun updateImageFrame(imageFrame: Mat) {
        currentImageFrame = imageFrame
    }

    fun savePicture(picture: Bitmap) {
        if (fallbackEnabled) {
            savePictureForFallback(picture)
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    saveFileUseCase.execute(picture, pictureFilePath)
                    // In normal mode, success is reported to the processor rather than posted
                    // here, and a failed save resets the processor instead.
                    processor?.onSuccess()
                } catch (e: Exception) {
                    processor?.reset()
                }
            }
        }
    }

    private fun savePictureForFallback(picture: Bitmap) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                saveFileUseCase.execute(picture, pictureFilePath)
                _state.postValue(DocumentCaptureState(value = DocumentCaptureState.Value.SUCCESS))
            } catch (e: Exception) {
                Log.d(
                    "galtalor-sdk",
                    "error while savingPictureForFallback"
                )
                // Back to the fallback capture, so the screen can take the picture again.
                _state.postValue(DocumentCaptureState(value = DocumentCaptureState.Value.FALLBACK))
            }
        }
    }

    /**
     * postValue lets the processor report from background threads; if several posts happen before
     * the main thread runs, only the last is delivered.
     */
    override fun onStateChange(state: DocumentCaptureState) {
        _state.postValue(state)
    }

    fun resetFallbackStatus() {
        // The timer restarts only while fallback is off, so once fallback is enabled it is not
        // undone here.
        if (!fallbackEnabled) {
            startTimeInMillis = System.nanoTime() / NANO_TO_MILLI_DIVISOR
        }
    }

    fun setPicturePath(pictureFilePath: String) {
        this.pictureFilePath = pictureFilePath
    }

    // Feeds the latest frame to the processor periodically until the job is cancelled.
    fun launchProcessingJob() = GlobalScope.launch {
        // Fallback is checked before each run so a switch applies on the same tick; the loop has
        // no exit condition and stops through cancellation at a delay.
        delay(PROCESSING_JOB_DELAY)
        while (true) {
            checkFallbackStatus()
            processor?.execute(getCurrentDataForProcessor())
            delay(PROCESSING_JOB_DELAY)
        }
    }

    fun getProcessor(listener: DocumentCaptureProcessor.Listener) = DocumentCaptureProcessor(listener)

    private fun getCurrentDataForProcessor() = DocumentCaptureData(currentImageFrame)

    private fun checkFallbackStatus() {
        // All three conditions are needed: the remote flag, fallback not yet on, and the trigger
        // time elapsed; the flag is set before the processor is told.
        if (RemoteConfigsProvider.USE_DOCUMENT_FALLBACK && !fallbackEnabled && shouldTriggerFallback()) {

            fallbackEnabled = true
            processor?.toggleFallback(fallbackEnabled)
        }
    }

    fun isFallbackEnabled(): Boolean {
        return fallbackEnabled
    }

    private fun shouldTriggerFallback(): Boolean {
        // Example: a nanoTime of 12,000,000,000 gives 12000 ms; with a start of 2000, the elapsed
        // 10000 ms meets a 10000 ms threshold.
        return (System.nanoTime() / NANO_TO_MILLI_DIVISOR - startTimeInMillis) >= MILLIS_TO_TRIGGER_FALLBACK
    }
}
