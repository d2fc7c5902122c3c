/*
 * Feeds camera frames and linear-acceleration readings to a LivenessProcessor on a background
 * loop, and republishes the processor's state and progress as LiveData. prepareAmbient must run
 * first, because it creates the processor and starts the fallback timer. onStart then registers
 * the sensor and launches a loop that checks the timer and hands the latest frame and sensor
 * values to the processor. updateImageFrame and onSensorChanged only overwrite the latest
 * snapshot, so input that arrives between ticks is dropped.
 */
package co.galtalor.sdk.presentation.liveness.camera.viewmodels

import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.galtalor.sdk.core.SdkConfig
import co.galtalor.sdk.core.utils.BitmapUtils
import co.galtalor.sdk.presentation.liveness.camera.processor.LivenessData
import co.galtalor.sdk.presentation.liveness.camera.processor.LivenessProcessor

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LivenessCameraViewModelImpl(private var sensorManager: SensorManager?) : ViewModel(), LivenessCameraViewModel, SensorEventListener, LivenessProcessor.Listener {

    private var processor: LivenessProcessor? = null
    override var state = MutableLiveData(LivenessCameraState(LivenessCameraState.Value.PREPARING))
    override var livenessProgress = MutableLiveData(0)
    private var processingJob: Job? = null
    private var linearAccelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)
    private var currentImageFrame: ByteArray? = null
    private var currentSensorData: Array<Float>? = null
    private var fallbackEnabled: Boolean = false
    /**
     * Monotonic start of the fallback timer in milliseconds; it stays -1 until prepareAmbient or
     * resetFallbackStatus sets it.
     */
    private var startTimeInMillis = -1L

    companion object {
        private const val PROCESSING_JOB_DELAY = 100L
        /**
         * Not const, because isGooglePlayServicesOk can lower it to 10 s; since it lives in the
         * companion, that change reaches every instance.
         */
        private var MILLIS_TO_TRIGGER_FALLBACK = 30_000
        private const val NANO_TO_MILLI_DIVISOR = 1_000_000
        private const val BITMAP_WIDTH = 2048
    }

    // | AMBIENT

    override fun prepareAmbient() {
        processor = getProcessor()
        state.value = LivenessCameraState(LivenessCameraState.Value.PREPARING)
        startTimeInMillis = System.nanoTime() / NANO_TO_MILLI_DIVISOR
        processor?.setupProcessor()
    }

    override fun clearStatus() {
        // Clears the flag, resets the processor, then restarts the timer, so fallback needs
        // another full interval before it turns on again.
        fallbackEnabled = false
        processor?.reset()
        resetFallbackStatus()
    }

    // | LIFECYCLE

    override fun onStart() {
        sensorManager?.registerListener(this, linearAccelerometer, SensorManager.SENSOR_DELAY_NORMAL)
        processor?.onStartProcessing()
        // Cancels any loop left from an earlier start, so two loops never drive the processor at
        // once.
        if (processingJob != null) {
            processingJob?.cancel()
            processingJob = null
        }
        processingJob = launchProcessingJob()
    }

    private fun checkFallbackStatus() {
        if (!SdkConfig.livenessFallbackEnabled) {
            return
        }

        // fallbackEnabled becomes true only here and is cleared by clearStatus;
        // resetFallbackStatus alone restarts the timer but leaves the flag set.
        if (shouldEnableFallback()) {
            fallbackEnabled = true
            processor?.toggleFallback(fallbackEnabled)
        }
    }

    private fun shouldEnableFallback(): Boolean {
        // Example: a timer set at 5,000 ms and a current time of 35,000 ms give 30,000, which
        // meets the default threshold.
        val elapsedTimeInMillis = (System.nanoTime() / NANO_TO_MILLI_DIVISOR) - startTimeInMillis
        return elapsedTimeInMillis >= MILLIS_TO_TRIGGER_FALLBACK
    }

    override fun resetFallbackStatus() {
        startTimeInMillis = System.nanoTime() / NANO_TO_MILLI_DIVISOR
    }

    override fun isFallbackEnabled(): Boolean {
        return fallbackEnabled
    }

    override fun onStop() {
        sensorManager?.unregisterListener(this)
        processingJob?.cancel()
        processingJob = null
        processor?.onStopProcessing()
    }

    // | Data Updater

    override fun updateImageFrame(imageFrame: ByteArray) {
        currentImageFrame = imageFrame
    }

    // | Sensors

    override fun onSensorChanged(event: SensorEvent) {
        val sensor = event.sensor
        when (sensor.type) {
            Sensor.TYPE_LINEAR_ACCELERATION -> {
                // Copies the three axes into a new array instead of keeping a reference to the
                // event's own values array.
                currentSensorData = arrayOf(event.values[0], event.values[1], event.values[2])
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }


    // | PROCESSING LISTENER

    override fun onStateChange(state: LivenessCameraState) {
        // postValue is used because these callbacks can come from the processing loop, which runs
        // off the main thread.
        this.state.postValue(state)
    }

    override fun onProgressChange(progress: Int) {
        livenessProgress.postValue(progress)
    }

    // | Private

    private fun getCurrentDataForProcessor(): LivenessData {
        // With no frame yet, the bitmap stays null and the processor still gets the sensor values,
        // which may also be null.
        var bitmap: Bitmap? = null
        currentImageFrame?.let {
            bitmap = BitmapUtils.getSubsampledBitmapFromByteArray(it, BITMAP_WIDTH)
        }
        return LivenessData(bitmap, currentSensorData)
    }


    fun isGooglePlayServicesOk(ok: Boolean) {
        if (!ok) {
            MILLIS_TO_TRIGGER_FALLBACK = 10_000
        }
    }

    @VisibleForTesting
    fun launchProcessingJob(): Job {
        return GlobalScope.launch {
            // Each tick waits 100 ms after the processor returns, so the real period is 100 ms
            // plus the processing time.
            delay(PROCESSING_JOB_DELAY)
            // The loop runs until onStart or onStop cancels the job; cancellation takes effect at
            // a delay call.
            while (true) {
                checkFallbackStatus()
                processor?.execute(getCurrentDataForProcessor())
                delay(PROCESSING_JOB_DELAY)
            }
        }
    }

    @VisibleForTesting
    fun getProcessor(): LivenessProcessor {
        // Passes this view model as the listener, so processor callbacks land in onStateChange and
        // onProgressChange.
        return LivenessProcessor(this)
    }
}
