/*
 * Plugin for barcode extraction: it reports a fixed version string and builds a center-cropping
 * JVisionOverlay and a BarcodeExtractionClient from the given MobileContext. The usability check,
 * preloading and unloading pass straight through to the ExtractionPlugin defaults.
 */
package com.ixrerex.core.extraction.barcode.vision

import com.ixrerex.core.Controller
import com.ixrerex.core.MobileContext
import com.ixrerex.core.extraction.ExtractionClient
import com.ixrerex.core.models.ScanPartModel
import com.ixrerex.core.overlay.JVisionOverlay
import com.ixrerex.core.overlay.Overlay
import com.ixrerex.core.plugins.ExtractionPlugin
import ixrerex.barcode_vision.BarcodeExtractionClient

class BarcodeVisionPlugin : ExtractionPlugin {

    override val version = "4.8.1 (5)"

    override fun getOverlay(mobileContext: MobileContext): Overlay {
        return JVisionOverlay(mobileContext).apply { useCenterCrop = true }
    }

    override fun getExtractionClient(mobileContext: MobileContext): ExtractionClient = BarcodeExtractionClient(mobileContext)

    /**
     * These overrides only forward to the interface defaults, so they behave the same as not
     * overriding them.
     */
    override fun isUsable(controller: Controller, model: ScanPartModel?): Boolean = super.isUsable(controller, model)

    override fun preload(controller: Controller) = super.preload(controller)

    override fun unload() = super.unload()

}
