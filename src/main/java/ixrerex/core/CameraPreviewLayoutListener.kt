/*
 * Reacts to global layout passes of a camera preview view by comparing its size and the display
 * rotation with the values stored on the previous pass, then storing the new values. detach
 * unregisters the listener and drops the view and the camera manager.
 */
package ixrerex.core

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import com.ixrerex.commons.camera.CameraManagerInterface

class CameraPreviewLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
  var view: View? = null
  var previousWidth = 0
  var previousHeight = 0
  var previousRotation = 0
  var cameraManager: CameraManagerInterface? = null

  fun detach() {
    view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    view = null
    cameraManager = null
  }

  override fun onGlobalLayout() {
    val view = view ?: return
    var rotation = 0
    try {
      val window = view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
      rotation = window.defaultDisplay.rotation
    } catch (e: Exception) {
      //ignore
    }
    // A size change takes precedence over rotation, and it counts only when width and height both
    // differ.
    if (view.height != previousHeight && view.width != previousWidth) {
      view.requestLayout()
    } else if (rotation != previousRotation) {
      cameraManager?.reinitCamera()
    }
    previousWidth = view.width
    previousHeight = view.height
    previousRotation = rotation
  }
}
