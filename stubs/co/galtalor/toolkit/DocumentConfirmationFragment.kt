package co.galtalor.toolkit

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import co.galtalor.sdk.presentation.document.preview.view.DocumentPreviewActivity

/**
 * Stand-in for the Galtalor toolkit's confirmation dialog, which is not in this copy: it asks
 * whether to send a document the quality checks warned about and, if so, records the metrics and
 * accepts it. Whether the fallback capture is allowed is kept, but this copy has no fallback to
 * offer.
 */
class DocumentConfirmationFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage("Enviar o documento mesmo assim?")
            .setPositiveButton("Enviar") { _, _ ->
                val preview = requireActivity() as DocumentPreviewActivity
                preview.registerImageQualityMetrics()
                preview.setResult(Activity.RESULT_OK)
                preview.finish()
            }
            .setNegativeButton("Voltar", null)
            .create()

    companion object {
        fun newInstance(allowDocumentFallback: Boolean) = DocumentConfirmationFragment().apply {
            arguments = Bundle().apply { putBoolean("allowDocumentFallback", allowDocumentFallback) }
        }
    }
}
