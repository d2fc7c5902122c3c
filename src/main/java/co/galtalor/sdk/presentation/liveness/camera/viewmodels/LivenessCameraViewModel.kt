/*
 * Declares what a liveness camera screen drives: observable state and progress, ambient setup,
 * start and stop, fallback control, and passing in camera frames.
 */
package co.galtalor.sdk.presentation.liveness.camera.viewmodels

import androidx.lifecycle.MutableLiveData

interface LivenessCameraViewModel {

    var state: MutableLiveData<LivenessCameraState>
    var livenessProgress: MutableLiveData<Int>

    fun prepareAmbient()

    fun clearStatus()

    fun onStart()

    fun resetFallbackStatus()

    fun isFallbackEnabled(): Boolean

    fun onStop()

    fun updateImageFrame(imageFrame: ByteArray)
}
