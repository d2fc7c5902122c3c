package com.ixrerex.core.views

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/**
 * Plain stand-in for the Ixrerex SDK's camera scan view, which is not in this copy: only the
 * view it draws its overlay on.
 */
open class CameraScanView(context: Context) : FrameLayout(context) {
    var drawView: View? = null
}
