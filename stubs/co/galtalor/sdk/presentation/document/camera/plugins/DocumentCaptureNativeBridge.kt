package co.galtalor.sdk.presentation.document.camera.plugins

/**
 * Plain stand-in for the Galtalor SDK's bridge to its native quality engine (libgaltalor-sdk),
 * which is not in this copy and would not load on the JVM: it answers as the missing library
 * does.
 */
object DocumentCaptureNativeBridge {
    fun unavailable(): Nothing = throw UnsatisfiedLinkError("libgaltalor-sdk is not in this copy of the SDK")
}
