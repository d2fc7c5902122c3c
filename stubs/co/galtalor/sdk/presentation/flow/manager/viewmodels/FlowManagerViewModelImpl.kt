package co.galtalor.sdk.presentation.flow.manager.viewmodels

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.galtalor.sdk.domain.entities.GaltalorDocumentStep
import co.galtalor.toolkit.flow.core.Flow

/**
 * Stand-in for the Galtalor SDK's flow view model, which is not in this copy: the steps of a
 * flow in order, the document first (unless the flow is liveness only), then liveness (in the
 * complete flow), then sending, then done.
 */
class FlowManagerViewModelImpl(
    private val flow: Flow,
    override var documentStep: GaltalorDocumentStep?
) : ViewModel(), FlowManagerViewModel {

    override val state = MutableLiveData(
        if (flow == Flow.LIVENESS) FlowManagerState.LIVENESS_STEP else FlowManagerState.DOCUMENT_STEP
    )

    override fun onCurrentStepComplete() {
        state.value = when (state.value) {
            FlowManagerState.DOCUMENT_STEP ->
                if (flow == Flow.COMPLETE) FlowManagerState.LIVENESS_STEP else FlowManagerState.SEND_STEP
            FlowManagerState.LIVENESS_STEP -> FlowManagerState.SEND_STEP
            else -> FlowManagerState.COMPLETE
        }
    }

    override fun updateDocumentStep(step: GaltalorDocumentStep) {
        documentStep = step
    }

    class Factory(
        private val flow: Flow,
        private val documentStep: GaltalorDocumentStep?,
        private val context: Context
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            FlowManagerViewModelImpl(flow, documentStep) as T
    }
}
