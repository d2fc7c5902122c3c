package com.ixrerex.commons.camera

/**
 * Stand-in for the Ixrerex SDK's camera manager, which is not in this copy.
 */
interface CameraManagerInterface {
    fun reinitCamera()
}
