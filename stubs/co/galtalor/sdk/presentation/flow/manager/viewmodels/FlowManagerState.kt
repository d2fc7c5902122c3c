package co.galtalor.sdk.presentation.flow.manager.viewmodels

/**
 * Stand-in for the Galtalor SDK's flow steps, which are not in this copy.
 */
enum class FlowManagerState {
    DOCUMENT_STEP,
    LIVENESS_STEP,
    SEND_STEP,
    COMPLETE
}
