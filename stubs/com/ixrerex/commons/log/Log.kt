package com.ixrerex.commons.log

/**
 * Stand-in for the Ixrerex SDK's logger, which is not in this copy: writes to Android's log.
 */
object Log {

    private const val TAG = "Ixrerex"

    fun e(message: String) {
        android.util.Log.e(TAG, message)
    }

    fun d(tag: String, message: String) {
        android.util.Log.d(tag, message)
    }

    fun w(tag: String, message: String) {
        android.util.Log.w(tag, message)
    }
}
