/*
 * Keeps a rolling set of face frames from a liveness session as JPEG files on disk, with their
 * descriptions held in memory. Callers switch capture on with setActive and feed camera images
 * through addSync, which admits at most one frame every 500 ms while active. Each admitted frame
 * is mapped, bounds-checked, turned into a bitmap by CameraUtils and written with the session key
 * into the data directory. Its ImageData is prepended to a list capped at maxFrames, and the
 * oldest file is deleted on overflow. finish switches capture off and returns up to numberOfFrames
 * entries, while reset empties the list and restarts file numbering.
 */
package com.ixrerex.core.extraction.liveness.extraction

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import com.ixrerex.commons.camera.CameraUtils
import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.camera.ImageData
import com.ixrerex.commons.camera.PreviewProperties
import com.ixrerex.commons.log.Log
import com.ixrerex.core.environment.Environment
import com.ixrerex.core.models.AuthorizationModel
import com.ixrerex.jvision.jvcorejava.swig.ImageSource
import java.io.File
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * numberOfFrames is how many entries finish returns, and zero makes addSync ignore every image;
 * maxFrames bounds how many saved files are kept at once.
 */
internal class FaceManualSequenceCache(
    context: Context,
    private val sessionKey: AuthorizationModel.SessionKey,
    private val numberOfFrames: Int,
    private val maxFrames: Int
) {

    private var active: Boolean = false
    private val dataDirectory = Environment.getDataDirectory(context)
    /**
     * Never filled in this class; reset only clears it.
     */
    private val pendingFrames: ConcurrentLinkedQueue<Any?> = ConcurrentLinkedQueue()
    /**
     * Newest first: saveFrame adds at the head and evicts from the tail.
     */
    private val frames = LinkedList<ImageData>()
    /**
     * Starts at 0, so the first active call passes the 500 ms throttle.
     */
    private var lastExtractionTime: Long = 0L
    /**
     * reset sets this back to 0, so later files reuse earlier names such as tmp_0000.
     */
    private var frameCounter: Int = 0

    @Synchronized
    fun isActive() = active

    @Synchronized
    fun setActive(active: Boolean) {
        this.active = active
    }

    init {
        reset()
    }

    /**
     * Runs synchronously
     */
    fun addSync(
        image: ImageSource,
        previewProperties: PreviewProperties,
        metaData: Frame.MetaData,
        extractionArea: Rect
    ) {
        try {
            if (numberOfFrames != 0 && !extractionArea.isEmpty) {
                val now = System.currentTimeMillis()
                // Example: with a frame admitted at 1000 ms, a call at 1300 ms is dropped (300 ms
                // elapsed) and one at 1600 ms is admitted (600 ms).
                if (now - lastExtractionTime >= 500) {
                    if (active) {
                        // The timestamp moves only when a frame is actually taken, so time spent
                        // inactive does not delay the next capture.
                        lastExtractionTime = now
                        saveFrame(image, previewProperties, metaData, extractionArea)
                    }
                }
            }
        } catch (e: OutOfMemoryError) {
            Log.printStackTrace(e)
            // we create a bitmap here... let's see whether it's really a good idea to do a GC here, although performance drops a bit
            System.gc()
        }
    }

    private fun saveFrame(
        image: ImageSource,
        previewProperties: PreviewProperties,
        metaData: Frame.MetaData,
        area: Rect
    ) {
        if (!area.isEmpty) {
            // Converts the on-screen rectangle into camera image coordinates so it can be compared
            // with the image size.
            val mappedArea = CameraUtils.surfaceToCamera(previewProperties, metaData, area)

            // roundOut widens the fractional rectangle to whole pixels, covering every partly
            // touched pixel.
            val tmpArea = Rect().apply { mappedArea.roundOut(this) }
            // the mapped area has to lie within the image bounds
            val isInsideImage = tmpArea.left in 0..image.Width() &&
                tmpArea.top in 0..image.Height() &&
                tmpArea.width() in 0..image.Width() &&
                tmpArea.height() in 0..image.Height()

            if (isInsideImage) {
                try {
                    // Locale.ENGLISH keeps the digits ASCII; counter 7 gives tmp_0007, and the
                    // counter advances even if the bitmap or save step then fails.
                    val name = String.format(Locale.ENGLISH, "tmp_%04d", (frameCounter++))

                    // A null bitmap skips the frame without storing or evicting anything.
                    CameraUtils.yuv2bitmap(image, previewProperties, metaData, area, 640)
                        ?.let { bitmap ->
                            val file = File(dataDirectory, name)
                            CameraUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 70, sessionKey)

                            ImageData().apply {
                                path = file.absolutePath
                                size.width = bitmap.width
                                size.height = bitmap.height
                                mimeType = "image/jpeg"
                                fileType = "JPG"
                            }.also {
                                frames.addFirst(it)
                            }

                            // Example: with maxFrames 3, a fourth frame evicts the oldest entry
                            // and deletes its file.
                            if (frames.size > maxFrames) {
                                val removedFile = frames.removeLast()
                                File(removedFile.path).delete()
                            }

                            System.gc()
                        }
                } catch (e: Exception) {
                    Log.printStackTrace(e)
                } catch (e: OutOfMemoryError) {
                    Log.printStackTrace(e)
                }
            }
        }
    }

    fun reset() {
        pendingFrames.clear()
        frames.clear()
        System.gc()
        frameCounter = 0
    }

    /**
     * frames is newest first, so reversing yields oldest first; with five frames f4..f0 and
     * numberOfFrames 2, takeLast gives [f1, f0] and the result is [f0, f1].
     */
    fun finish(): Array<ImageData> {
        active = false
        return if (frames.size <= numberOfFrames) {
            frames.reversed()
        } else {
            frames.takeLast(numberOfFrames).reversed()
        }.toTypedArray()
    }


}
