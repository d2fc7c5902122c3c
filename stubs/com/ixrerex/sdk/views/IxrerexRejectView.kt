package com.ixrerex.sdk.views

import android.content.Context
import android.widget.FrameLayout

/**
 * Stand-in for the identity-check SDK's view of a rejected part, which is not in this copy.
 */
open class IxrerexRejectView(context: Context) : FrameLayout(context)
