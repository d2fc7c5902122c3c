package com.ixrerex.defaultui.view

import androidx.fragment.app.Fragment

/**
 * Stand-in for the base of the identity-check SDK's screens, which is not in this copy.
 */
open class BaseFragment : Fragment()
