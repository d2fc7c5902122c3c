/*
 * An image view that draws a fixed frame background and stretches its picture to fill its bounds.
 * The first picture comes from the galtalorPreviewImage layout attribute, and either
 * setPreviewImage overload can replace it later with a bitmap or a drawable.
 */
package co.galtalor.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

class ImagePreview @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

  init {
    val attrReference =
      context.obtainStyledAttributes(attrs, R.styleable.ImagePreview, 0, 0)
    this.layoutParams = ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    )
    // FIT_XY ignores aspect ratio, so a 100×50 bitmap in a 200×200 view is stretched twice as much
    // vertically.
    this.scaleType = ScaleType.FIT_XY
    this.background = ContextCompat.getDrawable(context, R.drawable.galtalor_frame)
    // The finally block recycles the typed array even if reading the drawable throws.
    try {
      this.setImageDrawable(attrReference.getDrawable(R.styleable.ImagePreview_galtalorPreviewImage))
    } finally {
      attrReference.recycle()
    }
  }

  fun setPreviewImage(bitmap: Bitmap) {
    this.setImageDrawable(
      BitmapDrawable(this.resources, bitmap)
    )
  }

  fun setPreviewImage(drawable: Drawable) {
    this.setImageDrawable(drawable)
  }
}
