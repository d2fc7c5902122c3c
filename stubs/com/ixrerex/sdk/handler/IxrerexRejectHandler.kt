package com.ixrerex.sdk.handler

import com.ixrerex.sdk.views.IxrerexRejectView

/**
 * Stand-in for the identity-check SDK's handler of rejected parts, which is not in this copy:
 * the parts to show again, and how one is drawn into its view.
 */
interface IxrerexRejectHandler {
    val parts: List<Any>

    fun renderPart(part: Any, view: IxrerexRejectView)
}
