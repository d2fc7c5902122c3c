/*
 * Holds the log tag and the two barcode formats the scanner can request.
 */
package ixrerex.barcode_vision

import com.google.mlkit.vision.barcode.common.Barcode

object BarcodeConstants {
    const val TAG = "b"
    val FORMATS = intArrayOf(Barcode.FORMAT_PDF417, Barcode.FORMAT_QR_CODE)
}
