package com.jallelor.sdk.renderer

import android.graphics.SurfaceTexture
import com.jallelor.sdk.cameray.PreviewConfig
import com.jallelor.sdk.cameray.PreviewSink
import com.jallelor.sdk.coroutine.PreviewUpdater
import com.jallelor.sdk.camerainfo.CameraInfo
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/** Sink that accepts textures provided by the camera and puts them into a flow */
class PreviewTextureScope(
    private val rendererTexture: MutableSharedFlow<SurfaceTexture?>,
    override val cameraInfo: CameraInfo,
    defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : PreviewSink, BaseCoroutineScope(defaultDispatcher) {

    /**
     * These members throw NotImplementedError if called, so this sink relies on callers using only
     * pushTexture and clearTexture.
     */
    override fun pause(): Unit = TODO("Not used")

    override fun resume(): Unit = TODO("Not used")

    /**
     * Each texture is emitted from its own coroutine, started undispatched in the caller's thread,
     * so the caller never suspends and pushes and clears reach the flow in the order they are made.
     */
    override fun pushTexture(previewSurfaceTexture: SurfaceTexture) {
        launch(start = CoroutineStart.UNDISPATCHED) {
            PreviewUpdater.onLaunch(this)
            rendererTexture.emit(previewSurfaceTexture)
        }
    }

    /**
     * The callback is ignored; clearing only emits null so collectors drop the current texture.
     */
    override fun clearTexture(callback: Runnable?) {
        launch(start = CoroutineStart.UNDISPATCHED) {
            rendererTexture.emit(null)
        }
    }

    override fun setEnabled(enable: Boolean): Unit = TODO("Not used")

    override val previewConfig: PreviewConfig
        get() = TODO("Not used")
}
