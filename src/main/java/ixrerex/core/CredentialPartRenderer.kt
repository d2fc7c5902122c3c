/*
 * Holds bitmaps of credential parts and draws them into CheckViews. attach binds the renderer to a
 * scan part's handler, addBitmap fills the map, and renderPart adds a CredentialPartView for a
 * requested part. clear empties the rendered views and recycles every stored bitmap, and detach
 * also drops the handler. The renderer owns its bitmaps, so they cannot be drawn after clear.
 */
package ixrerex.core

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.Shader
import android.widget.RelativeLayout
import com.ixrerex.commons.log.Log
import com.ixrerex.sdk.enums.IxrerexCredentialPart
import com.ixrerex.sdk.enums.IxrerexScanStep
import com.ixrerex.sdk.scanpart.IxrerexScanPart

abstract class CredentialPartRenderer<I : CheckHandlerAware> {
  /**
   * Insertion-ordered, so parts come out in the order they were first added, and re-adding a part
   * replaces its bitmap without moving it.
   */
  private val bitmaps = LinkedHashMap<IxrerexCredentialPart, Bitmap>()
  var checkInterface: I? = null
  private val renderedViews = ArrayList<CheckView<*>>()

  internal fun addBitmap(part: IxrerexCredentialPart, bitmap: Bitmap) {
    bitmaps[part] = bitmap
  }

  fun attach(scanPart: IxrerexScanPart) {
    try {
      checkInterface = scanPart.getScanPart() as I
      checkInterface?.setCheckHandler(this)
    } catch (e: Exception) {
      Log.printStackTrace(e)
    }
  }

  internal fun clear() {
    for (v in renderedViews) {
      v.detach()
    }
    renderedViews.clear()
    bitmaps.forEach { (_, bitmap) ->
      bitmap.recycle()
    }
    bitmaps.clear()
  }

  internal fun detach() {
    clear()
    checkInterface = null
  }

  val parts: List<IxrerexCredentialPart>
    get() = bitmaps.keys.toList()

  fun hasPart(part: IxrerexCredentialPart): Boolean {
    return bitmaps.containsKey(part)
  }

  internal abstract fun isValidForScanStep(scanStep: IxrerexScanStep?): Boolean

  fun renderPart(part: IxrerexCredentialPart, view: CheckView<out CheckHandlerAware>) {
    // Parts without a bitmap are skipped silently.
    if (!bitmaps.containsKey(part)) return
    val credentialPartView = CredentialPartView(view.context)
    credentialPartView.layoutParams =
      RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
    val bitmap = bitmaps[part]
    val radius: Float = view.cornerRadius.toFloat()
    credentialPartView.bitmapWidth = bitmap!!.width
    credentialPartView.bitmapHeight = bitmap.height
    credentialPartView.cornerRadius = radius
    credentialPartView.matrix = Matrix()
    credentialPartView.sourceRect = RectF(
      0f,
      0f,
      credentialPartView.bitmapWidth.toFloat(),
      credentialPartView.bitmapHeight.toFloat()
    )
    val destinationRect = RectF(0f, 0f, credentialPartView.width.toFloat(), credentialPartView.height.toFloat())
    // CENTER keeps the aspect ratio: a 200x100 bitmap in a 400x400 rect scales by 2 and sits 100
    // px from the top.
    credentialPartView.matrix.setRectToRect(credentialPartView.sourceRect, destinationRect, Matrix.ScaleToFit.CENTER)
    // CLAMP repeats the edge pixels outside the bitmap instead of tiling it.
    val shader: Shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    credentialPartView.paint.shader = shader
    credentialPartView.requestLayout()
    credentialPartView.invalidate()
    view.addView(credentialPartView)
    renderedViews.add(view)
  }
}
