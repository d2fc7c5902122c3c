/*
 * Collects decoded barcodes as pairs of a format name and raw bytes. When a request is built, it
 * adds them under "barcodes" as a JSON array of objects, each with the format and the
 * Base64-encoded data.
 */
package ixrerex.barcode_vision

import android.util.Base64

import com.ixrerex.commons.PersistWith
import com.ixrerex.core.models.DocumentDataModel
import com.ixrerex.core.models.ScanPartModel

import org.json.JSONArray
import org.json.JSONObject

@PersistWith("BarcodeDataModel")
class BarcodeDataModel : DocumentDataModel() {
    val barcodes = ArrayList<Pair<String, ByteArray>>()

    override fun fillRequest(request: JSONObject, scanPart: ScanPartModel) {
        super.fillRequest(request, scanPart)

        // With no barcodes, the request holds only what the parent class filled in.
        if (barcodes.isEmpty()) return

        val barcodeList = barcodes.map { (format, data) ->
            JSONObject().apply {
                put("format", format)
                // NO_WRAP keeps each Base64 value on a single line without line breaks.
                put("data",
                    Base64.encodeToString(data, Base64.NO_WRAP)
                )
            }
        }

        appendValue(request, "barcodes", JSONArray(barcodeList))
    }

}
