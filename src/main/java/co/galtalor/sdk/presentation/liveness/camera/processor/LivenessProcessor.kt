/*
 * Runs a face liveness capture as a state machine. Frames passed to execute go into a conflated
 * channel, and a loop started by onStartProcessing hands the newest frame to the pipeline mapped
 * to the current state. That pipeline reports back through onSuccess or onFailure, which advance
 * or reset the state and notify the Listener. The processing flag keeps one frame in flight at a
 * time. setupProcessor must run first so the face detection plugins exist before the loop starts,
 * and toggleFallback moves every state onto a sensor-only pipeline.
 */
package co.galtalor.sdk.presentation.liveness.camera.processor

import co.galtalor.sdk.core.utils.log.GaltalorLogger
import co.galtalor.sdk.data.repositories.FilesRepositoryImpl
import co.galtalor.sdk.domain.processor.GaltalorPipeline
import co.galtalor.sdk.domain.processor.GaltalorPipelineImpl
import co.galtalor.sdk.domain.processor.GaltalorPipelineListener
import co.galtalor.sdk.domain.usecases.SaveLivenessFileUseCase
import co.galtalor.sdk.presentation.liveness.camera.plugins.FaceDetectorPlugin
import co.galtalor.sdk.presentation.liveness.camera.plugins.LivenessFaceDetector
import co.galtalor.sdk.presentation.liveness.camera.plugins.SensorPlugin
import co.galtalor.sdk.presentation.liveness.camera.viewmodels.LivenessCameraState
import co.galtalor.toolkit.R

import com.google.mlkit.vision.face.FaceDetector

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.Channel

/**
 * Each pipeline is given this instance as its GaltalorPipelineListener, so their verdicts come
 * back to onSuccess and onFailure.
 */
internal class LivenessProcessor(
    private val listener: Listener,
    private val saveLivenessFileUseCase: SaveLivenessFileUseCase = SaveLivenessFileUseCase(FilesRepositoryImpl)
): GaltalorPipelineListener, CoroutineScope {

    /**
     * With an empty context, launch uses Dispatchers.Default and there is no parent job, so
     * cancelling livenessJob is the only way the loop is stopped.
     */
    override val coroutineContext: CoroutineContext = EmptyCoroutineContext

    private var pipeline: GaltalorPipelineImpl<LivenessData> = GaltalorPipelineImpl(this)
    private var challengePipeline: GaltalorPipelineImpl<LivenessData> = GaltalorPipelineImpl(this)
    private var fallbackPipeline: GaltalorPipelineImpl<LivenessData> = GaltalorPipelineImpl(this)
    private var currentState: LivenessCameraState.Value = LivenessCameraState.Value.PREPARING
    private var neutralPicturesTaken: Int = 0
    private var challengePicturesTaken: Int = 0
    /**
     * SUCCESS has no entry, so frames that arrive after the capture finishes are received and
     * dropped.
     */
    private var pipelines = mutableMapOf<LivenessCameraState.Value, GaltalorPipeline<LivenessData>>()

    /**
     * Milliseconds from System.nanoTime when HOLD_STEADY began, or -1 when it is not being timed.
     */
    private var holdSteadyStartTime: Long = -1
    /**
     * A conflated channel holds only the latest frame, so send never suspends and unread older
     * frames are replaced.
     */
    private val channel = Channel<LivenessData>(Channel.CONFLATED)
    private var lastInput: LivenessData? = null
    private var processing = false
    private var livenessJob: Job? = null
    /**
     * Guards onStartProcessing so a second call does not launch another loop until
     * onStopProcessing clears it.
     */
    private var startedProcessing: Boolean = false

    private var fallbackEnabled = false

    /**
     * Only sensor plugins are added here; the face detector plugins are added later by
     * setupProcessor.
     */
    init {
        pipeline.addPlugin(SensorPlugin(pipeline))
        challengePipeline.addPlugin(SensorPlugin(challengePipeline))

        // Default Pipeline config
        pipelines[LivenessCameraState.Value.PREPARING] = pipeline
        pipelines[LivenessCameraState.Value.SEARCHING] = pipeline
        pipelines[LivenessCameraState.Value.HOLD_STEADY] = pipeline
        pipelines[LivenessCameraState.Value.NEUTRAL_CAPTURE] = pipeline
        // Challenge capture uses its own pipeline because only that pipeline's face plugin is told
        // to require a smile.
        pipelines[LivenessCameraState.Value.CHALLENGE_CAPTURE] = challengePipeline
    }

    private var faceDetector: FaceDetector? = null

    /**
     * Restores the default pipeline map, zeroes the picture counters and reports PREPARING with
     * progress 0.
     */
    fun reset() {
        toggleFallback(false)
        clearState()
        currentState = LivenessCameraState.Value.PREPARING
        listener.onProgressChange(0)
        listener.onStateChange(LivenessCameraState(LivenessCameraState.Value.PREPARING))
    }

    fun setupProcessor() {
        setupFallbackPipeline()
        // Plugins are added only when no detector is set yet, so a detector given earlier through
        // setFaceDetector means no FaceDetectorPlugin is added here.
        launch {
            if (faceDetector == null) {
                faceDetector = LivenessFaceDetector.getInstance()
                pipeline.addPlugin(FaceDetectorPlugin(faceDetector!!, pipeline))

                val challengePlugin = FaceDetectorPlugin(faceDetector!!, challengePipeline)
                challengePlugin.hasToBeSmiling(true)
                challengePipeline.addPlugin(challengePlugin)
            }

            GaltalorLogger.log("Liveness Camera", R.string.galtalor_sdk_debug_liveness_is_ready)
            onStartProcessing()
        }
    }

    /**
     * Launches the single consumer loop and immediately reports PREPARING to the listener.
     */
    fun onStartProcessing() {
        if (startedProcessing) {
            return
        }

        startedProcessing = true
        currentState = LivenessCameraState.Value.PREPARING

        livenessJob?.cancel()
        livenessJob = null

        livenessJob = launch {
            // Polls without suspending; cancellation is checked only on an empty channel and after
            // each frame.
            while (true) {

                if (channel.isEmpty) {
                    ensureActive()
                    continue
                }

                // While a pipeline is busy, newer frames wait in the channel, and only the latest
                // one is kept.
                if (processing) {
                    continue
                }

                // Cleared again only by onSuccess, clearState or the NON_SMILING_ERROR branch of
                // onFailure; a pipeline that reports neither success nor failure leaves the loop
                // stalled here. A state with no pipeline drops the frame and sets nothing.
                processing = pipelines[currentState] != null
                pipelines[currentState]?.let {
                    it.execute(channel.receive())
                } ?: channel.receive()
                ensureActive()
            }
        }
        listener.onStateChange(LivenessCameraState(currentState))
    }

    /**
     * Cancels the loop, allows a later restart, and then resets the state and counters.
     */
    fun onStopProcessing() {
        livenessJob?.cancel()
        livenessJob = null
        startedProcessing = false
        reset()
    }

    /**
     * lastInput is stored before the send, so pictures saved later use the newest frame, which may
     * be newer than the one the pipeline judged.
     */
    suspend fun execute(inputData: LivenessData) {
        lastInput = inputData
        channel.send(inputData)
    }

    /**
     * Each success moves at most one step. For example, if HOLD_STEADY starts at 10 000 ms, a
     * success at 11 500 keeps it, and a success at 12 001 moves to NEUTRAL_CAPTURE.
     */
    override fun onSuccess() {
        when (currentState) {
            LivenessCameraState.Value.PREPARING -> {
                currentState = LivenessCameraState.Value.SEARCHING
                listener.onStateChange(LivenessCameraState(currentState))
            }
            LivenessCameraState.Value.SEARCHING -> {
                currentState = LivenessCameraState.Value.HOLD_STEADY
                listener.onStateChange(LivenessCameraState(currentState))
                holdSteadyStartTime = System.nanoTime() / 1000000
            }
            LivenessCameraState.Value.HOLD_STEADY -> {
                if (heldEnough()) {
                    currentState = LivenessCameraState.Value.NEUTRAL_CAPTURE
                    listener.onStateChange(LivenessCameraState(currentState))
                    holdSteadyStartTime = -1
                }
            }
            LivenessCameraState.Value.NEUTRAL_CAPTURE -> {
                // Successes in this state save neutral pictures with indices 0 to 7, and the ninth
                // success moves to the challenge.
                if (neutralPicturesTaken == 8) {
                    currentState = LivenessCameraState.Value.CHALLENGE_CAPTURE
                    listener.onStateChange(LivenessCameraState(currentState))
                } else {
                    // runBlocking holds the calling thread until the save, including any fallback
                    // delay, has finished.
                    runBlocking(Dispatchers.IO) {
                        saveNeutralPicture()
                    }
                }
            }
            LivenessCameraState.Value.CHALLENGE_CAPTURE -> {
                if (challengePicturesTaken == 2) {
                    currentState = LivenessCameraState.Value.SUCCESS
                    listener.onStateChange(LivenessCameraState(currentState))
                } else {
                    runBlocking(Dispatchers.IO) {
                        saveChallengePicture()
                    }
                }
            }
            else -> throw IllegalArgumentException("Invalid state: ${currentState.name}")
        }
        // Clearing the flag after the state change lets the loop send the next frame to the new
        // state's pipeline.
        processing = false
    }

    /**
     * In PREPARING, any failure other than the two listed counts as a success and moves to
     * SEARCHING. The two listed keep PREPARING and only free the loop.
     */
    override fun onFailure(type: String) {
        when (currentState) {
            LivenessCameraState.Value.PREPARING -> {
                if (type in arrayOf("NO_FACE_DETECTOR", "NULL_BITMAP")) {
                    clearState()
                } else {
                    onSuccess()
                }
            }
            else -> {
                // A missing smile keeps the state and counters, so the challenge retries on the
                // next frame.
                if (type == "NON_SMILING_ERROR") {
                    processing = false
                    return
                }
                // Any other failure discards the counted pictures and restarts at SEARCHING,
                // passing the failure type along with the state.
                clearState()
                currentState = LivenessCameraState.Value.SEARCHING
                listener.onProgressChange(0)
                listener.onStateChange(LivenessCameraState(LivenessCameraState.Value.SEARCHING, type))
            }
        }
    }

    /**
     * Leaves currentState and holdSteadyStartTime unchanged; callers set the state themselves.
     */
    private fun clearState() {
        neutralPicturesTaken = 0
        challengePicturesTaken = 0
        processing = false
    }

    /**
     * Called by the save methods when the last frame has no bitmap. It does the same reset as the
     * public overload, but without a failure type.
     */
    private fun onFailure() {
        when (currentState) {
            LivenessCameraState.Value.PREPARING -> {
                onSuccess()
            }
            else -> {
                clearState()
                currentState = LivenessCameraState.Value.SEARCHING
                listener.onProgressChange(0)
                listener.onStateChange(LivenessCameraState(LivenessCameraState.Value.SEARCHING))
            }
        }
    }

    private suspend fun saveChallengePicture() {
        // In fallback mode each capture waits first: 8 × 250 ms + 2 × 1500 ms adds 5 s over a full
        // run.
        if (fallbackEnabled) {
            delay(FALLBACK_CHALLENGE_DELAY)
        }

        val bitmap = lastInput?.bitmap
        if (bitmap == null) {
            onFailure()
            return
        }
        // The post-increment passes the count before the save, so challenge files get indices 0
        // and 1.
        saveLivenessFileUseCase.execute(bitmap, false, challengePicturesTaken++)
        updateProgress()
    }

    private suspend fun saveNeutralPicture() {
        if (fallbackEnabled) {
            delay(FALLBACK_NEUTRAL_DELAY)
        }

        val bitmap = lastInput?.bitmap
        if (bitmap == null) {
            onFailure()
            return
        }
        // Neutral files get indices 0 to 7 in the same way.
        saveLivenessFileUseCase.execute(bitmap, true, neutralPicturesTaken++)
        updateProgress()
    }

    /**
     * Progress is the total number of pictures saved, from 0 up to 10 at success.
     */
    private fun updateProgress() {
        listener.onProgressChange(neutralPicturesTaken + challengePicturesTaken)
    }

    private fun setupFallbackPipeline() {
        fallbackPipeline.addPlugin(SensorPlugin(fallbackPipeline))
    }

    /**
     * The comparison is strict, so exactly 2000 ms is not yet enough.
     */
    private fun heldEnough(): Boolean {
        return System.nanoTime() / 1000000 - holdSteadyStartTime > HOLD_STEADY_MILLIS
    }

    /**
     * Only the mapping changes; currentState and the counters are kept, so later frames in the
     * current step go to the other pipeline.
     */
    fun toggleFallback(enabled: Boolean) {
        fallbackEnabled = enabled
        if (fallbackEnabled) {
            pipelines[LivenessCameraState.Value.PREPARING] = fallbackPipeline
            pipelines[LivenessCameraState.Value.SEARCHING] = fallbackPipeline
            pipelines[LivenessCameraState.Value.HOLD_STEADY] = fallbackPipeline
            pipelines[LivenessCameraState.Value.NEUTRAL_CAPTURE] = fallbackPipeline
            pipelines[LivenessCameraState.Value.CHALLENGE_CAPTURE] = fallbackPipeline
        } else {
            pipelines[LivenessCameraState.Value.PREPARING] = pipeline
            pipelines[LivenessCameraState.Value.SEARCHING] = pipeline
            pipelines[LivenessCameraState.Value.HOLD_STEADY] = pipeline
            pipelines[LivenessCameraState.Value.NEUTRAL_CAPTURE] = pipeline
            pipelines[LivenessCameraState.Value.CHALLENGE_CAPTURE] = challengePipeline
        }
    }

    /**
     * The default mapping is applied whatever fallbackEnabled holds; the fallback pipeline is only
     * used after toggleFallback(true).
     */
    fun setPipelines(
        pipeline: GaltalorPipelineImpl<LivenessData>,
        challengePipeline: GaltalorPipelineImpl<LivenessData>,
        fallbackPipeline: GaltalorPipelineImpl<LivenessData>
    ) {
        this.pipeline = pipeline
        this.challengePipeline = challengePipeline
        this.fallbackPipeline = fallbackPipeline

        pipelines[LivenessCameraState.Value.PREPARING] = pipeline
        pipelines[LivenessCameraState.Value.SEARCHING] = pipeline
        pipelines[LivenessCameraState.Value.HOLD_STEADY] = pipeline
        pipelines[LivenessCameraState.Value.NEUTRAL_CAPTURE] = pipeline
        pipelines[LivenessCameraState.Value.CHALLENGE_CAPTURE] = challengePipeline
    }

    fun setFaceDetector(faceDetector: FaceDetector) {
        this.faceDetector = faceDetector
    }

    /**
     * Runs the pipeline on the caller's thread, bypassing the channel and the processing flag.
     */
    fun executeWithoutChannel(inputData: LivenessData) {
        lastInput = inputData
        pipelines[currentState]?.let {
            it.execute(inputData)
        }
    }

    /**
     * Receives progress from 0 to 10 and every state change, including failures that carry a type.
     */
    interface Listener {
        fun onProgressChange(progress: Int)
        fun onStateChange(state: LivenessCameraState)
    }

    companion object {
        /**
         * HOLD_STEADY_MILLIS must be exceeded before neutral capture starts; the two delays apply
         * only in fallback mode.
         */
        internal const val HOLD_STEADY_MILLIS = 2000
        internal const val FALLBACK_NEUTRAL_DELAY = 250L
        internal const val FALLBACK_CHALLENGE_DELAY = 1500L
    }
}
