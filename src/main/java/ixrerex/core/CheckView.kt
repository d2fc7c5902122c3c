/*
 * Container layout into which credential part images are rendered, carrying a corner radius that
 * renderers read when drawing. The radius starts at defaultCornerRadius and is replaced by the
 * ixrerex_cornerRadius dimension when the view is inflated with attributes.
 */
package ixrerex.core

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.ixrerex.commons.utils.ScreenUtil
import com.ixrerex.core.R

/**
 * CheckView is the view in which a [CredentialPartRenderer] displays the requested credential parts.
 */
abstract class CheckView<I : CheckHandlerAware> @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) :
  RelativeLayout(context, attrs, defStyle) {

  var cornerRadius: Int = defaultCornerRadius()

  init {
    applyAttributes(context, attrs)
  }

  private fun applyAttributes(context: Context?, attrs: AttributeSet?) {
    if (attrs == null) {
      return
    }
    var array: TypedArray? = null
    if (context != null) {
      array = context.obtainStyledAttributes(attrs, R.styleable.CheckView, 0, 0)
    }
    if (array != null) {
      try {
        cornerRadius =
          array.getDimensionPixelSize(R.styleable.CheckView_ixrerex_cornerRadius, ScreenUtil.dpToPx(getContext(), 0))
      } finally {
        // Recycling in finally returns the typed array even if reading the dimension throws.
        array.recycle()
      }
    }
  }

  internal fun detach() {
    removeAllViews()
  }

  fun defaultCornerRadius(): Int {
    return ScreenUtil.dpToPx(getContext(), 0)
  }
}
