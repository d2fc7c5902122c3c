/*
 * Pairs one of six liveness camera stages with an error type string; both fields stay mutable.
 */
package co.galtalor.sdk.presentation.liveness.camera.viewmodels

data class LivenessCameraState(var value: Value, var errorType: String = "") {

    enum class Value {
        PREPARING,
        SEARCHING,
        HOLD_STEADY,
        NEUTRAL_CAPTURE,
        CHALLENGE_CAPTURE,
        SUCCESS
    }
}
