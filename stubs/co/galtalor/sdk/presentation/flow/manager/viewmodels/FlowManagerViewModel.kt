package co.galtalor.sdk.presentation.flow.manager.viewmodels

import androidx.lifecycle.LiveData
import co.galtalor.sdk.domain.entities.GaltalorDocumentStep

/**
 * Stand-in for the Galtalor SDK's flow view model, which is not in this copy.
 */
interface FlowManagerViewModel {
    val state: LiveData<FlowManagerState>
    val documentStep: GaltalorDocumentStep?

    fun onCurrentStepComplete()

    fun updateDocumentStep(step: GaltalorDocumentStep)
}
