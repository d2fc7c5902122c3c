package co.galtalor.sdk.presentation.flow.manager.router

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import co.galtalor.sdk.data.repositories.FilesRepositoryImpl
import co.galtalor.sdk.domain.entities.GaltalorDocumentStep
import co.galtalor.sdk.presentation.document.manual.views.ManualDocumentCaptureActivity
import co.galtalor.sdk.presentation.tutorial.TutorialActivity
import co.galtalor.toolkit.core.DocType
import co.galtalor.toolkit.flow.core.Flow

/**
 * Stand-in for the Galtalor SDK's flow router, which is not in this copy: the document step goes
 * through the tutorial to the manual capture (its result comes back as request 3). The liveness
 * and sending screens, and the document chooser, are not in this copy either: those steps say so,
 * and with no document chosen a CNH is captured.
 */
class FlowManagerRouter(private val activity: Activity) {

    fun goToDocumentCaptureView(step: GaltalorDocumentStep?) {
        val docType = if (step == GaltalorDocumentStep.RG) DocType.RG_FRONT else DocType.CNH
        val capture = ManualDocumentCaptureActivity.getIntent(
            FilesRepositoryImpl.getFile(docType.docName).path, docType, activity
        )
        activity.startActivityForResult(
            Intent(activity, TutorialActivity::class.java)
                .putExtra(TutorialActivity.EXTRA_CAPTURE_INTENT, capture)
                .putExtra("document_type", docType),
            DOCUMENT_REQUEST
        )
    }

    fun goToLiveness() = unavailable("A prova de vida")

    fun goToSendView(flow: Flow, step: GaltalorDocumentStep?) = unavailable("O envio")

    private fun unavailable(what: String) {
        Toast.makeText(activity, "$what não está nesta cópia do SDK.", Toast.LENGTH_LONG).show()
    }

    companion object {
        const val DOCUMENT_REQUEST = 3
    }
}
