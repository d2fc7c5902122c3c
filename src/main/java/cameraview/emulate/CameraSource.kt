/*
 * Declares a camera contract: open, close, start or stop preview, and capture a bitmap through a
 * callback.
 */
package cameraview.emulate

import android.graphics.Bitmap

interface CameraSource {
  fun open(): Boolean
  fun close()
  fun startPreview()
  fun stopPreview()
  fun capture(callback: (bitmap: Bitmap) -> Unit)

  companion object {
    const val LOG_TAG = "camera"
  }
}
