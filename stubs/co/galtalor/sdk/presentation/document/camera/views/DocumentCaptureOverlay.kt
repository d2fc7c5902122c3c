package co.galtalor.sdk.presentation.document.camera.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Stand-in for the Galtalor SDK's capture overlay, which is not in this copy: a dark mask over
 * the camera with a clear frame where the document goes, or the whole view masked when full.
 * It does not animate, so there is no animation to stop.
 */
class DocumentCaptureOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val mask = Paint().apply { color = Color.argb(160, 0, 0, 0) }
    private var full = false

    fun stopAnimation() {
    }

    fun isOverlayFull(full: Boolean) {
        this.full = full
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val path = Path().apply {
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            if (!full) addRect(RectF(width * 0.1f, height * 0.2f, width * 0.9f, height * 0.8f), Path.Direction.CW)
        }
        canvas.drawPath(path, mask)
    }
}
