/*
 * Callback that asks the scan view's drawView, when present, to redraw.
 */
package ixrerex.core

import com.ixrerex.core.views.CameraScanView

internal class DrawViewInvalidator(val view: CameraScanView) : () -> Unit {
    override fun invoke() {
        view.drawView?.invalidate()
    }
}
