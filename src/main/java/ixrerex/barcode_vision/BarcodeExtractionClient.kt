/*
 * Runs ML Kit barcode scanning on camera frames and gathers the decoded barcodes into one
 * BarcodeDataModel. configure builds the scanner, and init clears earlier results. process crops
 * each frame into a bitmap and submits it to the scanner. The scanner's listeners then add new
 * barcodes, publish updates and results, release the frame and call setResult. A lock guards the
 * scanner so that destroy cannot close it while process is submitting a frame.
 */
package ixrerex.barcode_vision

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.ixrerex.commons.camera.CameraUtils
import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.camera.PreviewProperties
import com.ixrerex.commons.log.Log
import com.ixrerex.core.extraction.ExtractionClient
import com.ixrerex.core.extraction.ExtractionUpdateInterface
import com.ixrerex.core.extraction.ExtractionUpdateState
import com.ixrerex.core.model.StaticModel
import com.ixrerex.core.models.PhysicalIdScanPartModel
import com.ixrerex.core.persistence.DataManager
import com.ixrerex.core.util.getQA
import com.ixrerex.jvision.jvcorejava.swig.ImageSource

class BarcodeExtractionClient(context: Context) : ExtractionClient(context) {
    private val lock = Object()
    /**
     * Null until configure succeeds and again after destroy; shouldFeed and process both check it.
     */
    private var scanner : BarcodeScanner? = null
    /**
     * Kept across frames, so barcodes build up until init clears them.
     */
    private val results = BarcodeDataModel()

    init {
        setCenterCropExtractionArea(true)
    }

    override fun configure(dataManager: DataManager, configurationModel: StaticModel) {
        super.configure(dataManager, configurationModel)
        try {
            // Reconfiguring closes the existing scanner through destroy before a new one is built.
            scanner?.let {
                destroy()
            }

            if (configurationModel !is PhysicalIdScanPartModel) {
                throw IllegalArgumentException(
                    "Configuration model should be an instance of ScanPartModel".toString()
                )
            }

            // PDF417 is always scanned; sub-extractions additionally look for QR codes
            val formats =
                if (isSubExtraction) BarcodeConstants.FORMATS.copyOfRange(1, 2) else intArrayOf(0)

            // setBarcodeFormats takes one format and then a vararg, so FORMATS[0] goes first and
            // the chosen array is spread after it.
            val options = BarcodeScannerOptions.Builder()
                .setBarcodeFormats(BarcodeConstants.FORMATS[0], *formats)
                .build()
            scanner = BarcodeScanning.getClient(options)

        } catch (e: Exception) {
            Log.printStackTrace(e)
            // Any failure, including a wrong model type, leaves the client marked unconfigured and
            // may leave the scanner null.
            isConfigured = false
        }
    }

    /**
     * Closes and clears the scanner under the lock. A process call already holding the lock
     * finishes submitting first, and later frames find null and are dropped.
     */
    override fun destroy() {
        super.destroy()
        synchronized(lock) {
            scanner?.close()
            scanner = null
        }
    }

    /**
     * Empties the gathered barcodes so a new run starts with none, while the scanner is kept.
     */
    override fun init() {
        super.init()
        results.barcodes.clear()
    }

    override fun process(
        imageSource: ImageSource,
        previewProperties: PreviewProperties,
        metaData: Frame.MetaData,
        extractionArea: Rect
    ) {
        // Held while the frame is converted and submitted, so destroy cannot close the scanner
        // mid-submission.
        synchronized(lock) {
            // Set by the success listener and read by the complete listener, which passes it to
            // setResult; if the scan fails, it stays false.
            var result = false
            try {
                // Crops the frame to extractionArea and converts it to a Bitmap; null means the
                // conversion failed.
                val bitmap = CameraUtils.yuv2bitmap(imageSource, previewProperties,
                    metaData, extractionArea,
                    -1)
                if (bitmap == null) {
                    imageSource.delete()
                    setResult(false)
                    return
                }

                // Rotation 0 means the bitmap is scanned exactly as it is oriented.
                val image = InputImage.fromBitmap(bitmap, 0)
                // If destroy() already cleared the scanner, the frame is dropped without calling
                // setResult, and its snapshot and bitmap are released.
                val scanner = this.scanner
                if (scanner == null) {
                    imageSource.delete()
                    bitmap.recycle()
                    return
                }
                // From here the listeners, not this method, release the snapshot and bitmap.
                scanner.process(image)
                    ?.addOnSuccessListener {
                        result = processBarcodes(it, bitmap)

                        // processBarcodes returns true only for a main extraction whose frame had
                        // barcodes, so getQA runs only then.
                        if (!isSubExtraction && result) {
                            getQA()
                        }
                    }
                    ?.addOnFailureListener { onScanFailure(imageSource, bitmap, this, it) }
                    ?.addOnCompleteListener { onScanComplete(imageSource, this, result, it) }

            } catch (e: Exception) {
                // Covers failures during conversion or submission and reports no result for the
                // frame.
                Log.e(BarcodeConstants.TAG, e)
                setResult(false)
            }
        }
    }

    override fun shouldFeed(): Boolean {
        return scanner != null
    }

    /**
     * Adds new barcodes to results and publishes them. Returns false when the frame has none or
     * processing throws, true for a main extraction, and false for a sub-extraction. The bitmap is
     * recycled unless it is handed on with saveImage.
     */
    private fun processBarcodes(barcodes: List<Barcode>, bitmap: Bitmap): Boolean {
        try {
            if (barcodes.isEmpty()) {
                bitmap.recycle()
                return false
            }
            for (barcode in barcodes) {
                // Barcodes without raw bytes are skipped. A frame whose barcodes all lack bytes
                // still publishes the unchanged results.
                val barcodeBytes = barcode.rawBytes ?: continue

                val format = when (barcode.format) {
                    Barcode.FORMAT_PDF417 -> "PDF417"
                    Barcode.FORMAT_QR_CODE -> "QR"
                    else -> "UNKNOWN"
                }

                val entry = format to barcodeBytes
                // ByteArray equality is identity, so contentEquals is needed. For example, one
                // PDF417 seen in five frames is stored once.
                if (!results.barcodes.any { it.first == entry.first && it.second.contentEquals(entry.second) }) {
                    results.barcodes.add(entry)
                }
            }

            // Logs the total gathered since init, not this frame's count.
            Log.d("Barcodes found: " + results.barcodes.size)
        } catch (e: Exception) {
            bitmap.recycle()
            return false
        }

        System.gc()

        // A main extraction reports the shot and hands the bitmap on; a sub-extraction only frees
        // it.
        if (!isSubExtraction) {
            publishUpdate(
                ExtractionUpdateInterface.build(ExtractionUpdateState.shotTaken, null)
            )
            publishUpdate(
                ExtractionUpdateInterface.build(ExtractionUpdateState.saveImage, bitmap)
            )
        } else {
            bitmap.recycle()
        }
        // The same results instance is published each time, holding everything found since init.
        publishResult(this.results)
        return !isSubExtraction
    }

    companion object {
        /**
         * Logs the failure, frees the snapshot and bitmap, and reports no result.
         */
        private fun onScanFailure(snapshot: ImageSource, bitmap: Bitmap, cli: BarcodeExtractionClient, e: Exception) {
            Log.d(BarcodeConstants.TAG, "Barcode scanner failed: " + e.localizedMessage)
            snapshot.delete()
            bitmap.recycle()
            cli.setResult(false)
        }

        /**
         * Runs after success or failure, frees the snapshot, and reports the outcome set by the
         * success listener.
         */
        private fun onScanComplete(snapshot: ImageSource, cli : BarcodeExtractionClient, result: Boolean, t: Task<*>) {
            snapshot.delete()
            cli.setResult(result)
        }
    }
}
