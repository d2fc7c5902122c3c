package co.galtalor.sdk.core.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

/**
 * Stand-in for the Galtalor SDK's bitmap helpers, which are not in this copy.
 */
object BitmapUtils {

    /**
     * A copy with rounded corners, their radius the given fraction of the longer side, inside a
     * white border of the given width.
     */
    fun getRoundedCornersBitmap(bitmap: Bitmap, degree: Float, borderWidth: Int): Bitmap {
        val rounded = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(rounded)
        val radius = degree * maxOf(bitmap.width, bitmap.height)
        val bounds = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        canvas.drawRoundRect(bounds, radius, radius, paint)
        val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = borderWidth.toFloat()
            color = Color.WHITE
        }
        bounds.inset(borderWidth / 2f, borderWidth / 2f)
        canvas.drawRoundRect(bounds, radius, radius, border)
        return rounded
    }
}
