/*
 * Records only the latest update, result and error from an extraction, with each callback
 * overwriting the previous value so callers read the fields once the run is done. Bitmaps that
 * arrive with the saveImage state are recycled as soon as they are received.
 */
package com.ixrerex.core.extraction

import android.graphics.Bitmap
import com.ixrerex.core.model.StaticModel
import com.ixrerex.core.model.SubscriberWithUpdate

internal class SubExtractionSubscriber(val mergeResults: (incoming: StaticModel, existing: StaticModel) -> StaticModel) :
    SubscriberWithUpdate<ExtractionUpdateInterface<*>, StaticModel> {

    var update: ExtractionUpdateInterface<*>? = null
    var result: StaticModel? = null
    var error: Throwable? = null

    override fun onError(error: Throwable) {
        this.error = error
    }

    override fun onResult(result: StaticModel?) {
        this.result = result
    }

    /**
     * The stored update still points at its data, so after a saveImage update the held Bitmap is
     * already recycled and must not be drawn or copied.
     */
    override fun onUpdate(update: ExtractionUpdateInterface<*>) {
        this.update = update
        // Images handed over for saving are not kept here, so free them right away
        if (update.state == ExtractionUpdateState.saveImage) {
            (update.data as Bitmap).recycle()
        }
    }
}
