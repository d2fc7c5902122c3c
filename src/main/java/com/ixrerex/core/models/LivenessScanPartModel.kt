/*
 * Face scan part that counts as complete only when its liveness data holds at least one frame;
 * null data or frames count as incomplete.
 */
package com.ixrerex.core.models

import com.ixrerex.commons.PersistWith
import com.ixrerex.core.data.ScanMode

@PersistWith("LivenessScanPartModel")
class LivenessScanPartModel(mode: ScanMode) : FaceScanPartModel(mode) {
    override fun isComplete(): Boolean = livenessData?.frames?.isNotEmpty() ?: false
}
