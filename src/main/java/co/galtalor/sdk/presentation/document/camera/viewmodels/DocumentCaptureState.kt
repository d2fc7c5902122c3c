/*
 * Holds a capture step value plus an optional error type, both mutable after construction.
 */
package co.galtalor.sdk.presentation.document.camera.viewmodels

class DocumentCaptureState(
    var value: Value,
    var errorType: String? = null
) {
    enum class Value {
        CHECKING_QUALITY,
        HOLD_STEADY,
        FALLBACK,
        SAVING,
        SUCCESS
    }
}
