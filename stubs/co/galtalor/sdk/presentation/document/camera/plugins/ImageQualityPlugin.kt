package co.galtalor.sdk.presentation.document.camera.plugins

import co.galtalor.sdk.core.ImageQualityMetrics
import co.galtalor.sdk.domain.processor.GaltalorPluginListener
import co.galtalor.sdk.presentation.document.camera.processor.DocumentCaptureData

/**
 * Plain stand-in for the Galtalor SDK's image-quality plugin, whose checks run in its native
 * engine: every check fails as that engine's missing library does. The preview only calls it
 * once OpenCV and the engine have loaded, which they cannot here.
 */
class ImageQualityPlugin(
    private val bridge: DocumentCaptureNativeBridge,
    private val listener: GaltalorPluginListener
) {
    fun execute(data: DocumentCaptureData): Unit = bridge.unavailable()

    fun getQualityMetrics(data: DocumentCaptureData): ImageQualityMetrics = bridge.unavailable()
}
