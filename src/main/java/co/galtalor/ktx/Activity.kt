/*
 * Extensions that set this activity's result code to OK, cancelled, or the custom error code 2.
 */
package co.galtalor.ktx

import android.app.Activity

internal fun Activity.sendSuccessToListenerActivity() = setResult(Activity.RESULT_OK)

internal fun Activity.sendErrorToListenerActivity() = setResult(RESULT_NOT_OK)

internal fun Activity.sendCancelledToListenerActivity() = setResult(Activity.RESULT_CANCELED)

internal val Activity.RESULT_NOT_OK get() = 2
