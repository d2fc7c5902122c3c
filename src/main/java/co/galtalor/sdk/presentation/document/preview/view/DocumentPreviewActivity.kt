/*
 * Shows a captured document image and lets the user accept it or retake it, returning RESULT_OK or
 * RESULT_CANCELED to the caller. The image path and a fallback flag arrive as intent extras, which
 * the companion's getIntent builds. onCreate asks the view model to load the bitmap from that
 * path, and to run quality checks on the same path once OpenCV loads. Every quality warning
 * LiveData reveals its own warning card and swaps the send panel for a send-anyway panel.
 * Accepting logs a completion event and quality metrics before finishing.
 */
package co.galtalor.sdk.presentation.document.preview.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import co.galtalor.components.ImagePreview
import co.galtalor.ktx.loadOpenCV
import co.galtalor.sdk.core.base.GaltalorSdkActivity
import co.galtalor.sdk.core.utils.BitmapUtils
import co.galtalor.sdk.metrics.events.GaltalorEventsManager
import co.galtalor.sdk.presentation.document.preview.viewmodels.DocumentPreviewViewModel
import co.galtalor.toolkit.DocumentConfirmationFragment
import co.galtalor.toolkit.R

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DocumentPreviewActivity : GaltalorSdkActivity() {

    /**
     * Lazy so ViewModelProvider is first touched inside onCreate, after the activity is attached
     * to its Application; an activity's view model store is not available before that.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[DocumentPreviewViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.galtalor_activity_document_preview)
        setUpToolbar()
        setUpButtons()

        // Show the "analysis complete" title for a few seconds, then switch to the confirmation prompt
        lifecycleScope.launch {
            findViewById<AppCompatTextView>(R.id.documentImageAnalysisTitle).apply {
                text = getString(R.string.galtalor_document_image_analysis_complete_title)
                setTextColor(
                    ContextCompat.getColor(
                        this@DocumentPreviewActivity,
                        R.color.galtalorSuccessPrimary
                    )
                )

                // This delay suspends inside lifecycleScope, so if the activity is destroyed
                // during these 3000 ms the coroutine is cancelled and the confirm text is never
                // set.
                delay(3000)

                text = getString(R.string.txt_confirm_capture)
                setTextColor(
                    ContextCompat.getColor(
                        this@DocumentPreviewActivity,
                        R.color.galtalorTextSecondary
                    )
                )
            }
        }

        // Loading the preview bitmap does not wait for OpenCV, so the image can appear even if the
        // quality checks never run.
        loadImage()

        // The quality checks run only when OpenCV loads and read the same path extra as loadImage.
        // On failure only a log is written, so no warning card appears and the normal send panel
        // stays.
        loadOpenCV(
            onSuccess = {
                viewModel.checkQualityImagePreview(intent?.getStringExtra(FILE_PATH_EXTRA))
            }, onFailure = {
                Log.e(this@DocumentPreviewActivity::class.simpleName, "FAIL TO LOAD THE PREVIEW CHECKS")
            }
        )

        // A null bitmap is only logged, which leaves the preview container empty while the buttons
        // still work.
        viewModel.getDocumentBitmapObserver().observe(this@DocumentPreviewActivity, {
            it?.let { bitmap ->
                showDocument(bitmap)
            } ?: kotlin.run {
                Log.e(this::class.simpleName, "FAIL TO LOAD IMAGE FOR PREVIEW SCREEN")
            }
        })

        // The emitted value is ignored, so any emission shows the card. The five checks each
        // reveal only their own card and nothing hides them again, so several cards can be visible
        // at once.
        viewModel.getBrightnessWarnObserver().observe(this@DocumentPreviewActivity, {
            val warn = findViewById<ConstraintLayout>(R.id.warnBrightnessDocument)
            showCheckWarn(warn)
        })

        viewModel.getDarknessWarnObserver().observe(this@DocumentPreviewActivity, {
            val warn = findViewById<ConstraintLayout>(R.id.warnDarkDocument)
            showCheckWarn(warn)
        })

        viewModel.getPositionWarnObserver().observe(this@DocumentPreviewActivity, {
            val warn = findViewById<ConstraintLayout>(R.id.warnDocumentPosition)
            showCheckWarn(warn)
        })

        viewModel.getReflectionWarnObserver().observe(this@DocumentPreviewActivity, {
            val warn = findViewById<ConstraintLayout>(R.id.warnReflexDocument)
            showCheckWarn(warn)
        })

        viewModel.getSharpnessWarnObserver().observe(this@DocumentPreviewActivity, {
            val warn = findViewById<ConstraintLayout>(R.id.warnSharpnessDocument)
            showCheckWarn(warn)
        })
    }

    private fun setUpToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.galtalorValidationToolbar)
        setSupportActionBar(toolbar)
        // The null check wraps safe calls, so the toolbar is configured only when
        // setSupportActionBar actually produced an action bar.
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
    }

    private fun setUpButtons() {
        findViewById<AppCompatButton>(R.id.acceptButtonPreview).setOnClickListener {
            finishWithSuccess()
        }

        findViewById<RelativeLayout>(R.id.cancelButtonPreview).setOnClickListener {
            goBackToCameraView()
        }

        findViewById<RelativeLayout>(R.id.tryAnotherTimeButton).setOnClickListener {
            goBackToCameraView()
        }

        findViewById<AppCompatButton>(R.id.sendAnywayButton).setOnClickListener {
            // A missing extra reads as false, and the flag is passed unchanged to the confirmation
            // dialog.
            val allowDocumentFallback = intent.getBooleanExtra(DOCUMENT_FALLBACK_ENABLED, false)
            val dialog = DocumentConfirmationFragment.newInstance(allowDocumentFallback)
            dialog.show(supportFragmentManager, "")
        }
    }

    private fun showDocument(documentBitmap: Bitmap) {
        findViewById<ImagePreview>(R.id.imagePreviewContainer).apply {
            val degree = 0.03f
            setPreviewImage(BitmapUtils.getRoundedCornersBitmap(documentBitmap, degree, 2))
        }
    }

    /**
     * The result must be set before finish() so the calling activity receives RESULT_OK.
     */
    private fun finishWithSuccess() {
        setResult(RESULT_OK)
        val allowDocumentFallback = intent.getBooleanExtra(DOCUMENT_FALLBACK_ENABLED, false)
        GaltalorEventsManager.registerFlowStatusEvent(
            status = "Completed",
            step = "Document",
            metadata = mutableMapOf("fallbackEnabled" to allowDocumentFallback)
        )
        // Quality metrics are recorded on accept but not on retake, where goBackToCameraView logs
        // only an action event.
        viewModel.registerQualityMetrics()
        finish()
    }

    private fun goBackToCameraView() {
        GaltalorEventsManager.registerActionEvent("RetakeDocument")
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Repeated calls set the same visibilities again, so calling this once per failed check is
     * harmless.
     */
    private fun showCheckWarn(warn: View) {
        findViewById<View>(R.id.layoutWarningChecks).apply {
            visibility = View.VISIBLE
        }
        findViewById<View>(R.id.layoutSendDocument).apply {
            visibility = View.GONE
        }
        findViewById<View>(R.id.layoutSendAnywayDocument).apply {
            visibility = View.VISIBLE
        }
        warn.visibility = View.VISIBLE

        // The scroll is posted 1000 ms later so the newly visible panels have been laid out before
        // scrolling to the bottom, where the warnings appear.
        findViewById<NestedScrollView>(R.id.scrollable).postDelayed({
            findViewById<NestedScrollView>(R.id.scrollable).fullScroll(View.FOCUS_DOWN)
        }, 1000)
    }

    private fun loadImage() {
        val imagePath = intent?.getStringExtra(FILE_PATH_EXTRA)
        viewModel.loadDocument(imagePath)
    }

    /**
     * Records the same metrics as accepting does, but without setting a result or finishing the
     * activity.
     */
    fun registerImageQualityMetrics() {
        viewModel.registerQualityMetrics()
    }

    /**
     * The toolbar's up arrow behaves like retake: it logs the retake event and returns
     * RESULT_CANCELED.
     */
    override fun onSupportNavigateUp(): Boolean {
        goBackToCameraView()
        return true
    }

    companion object {
        const val DOCUMENT_FALLBACK_ENABLED = "documentFallbackEnabled"
        const val FILE_PATH_EXTRA = "imageToShow"

        /**
         * The path may be null; onCreate then passes null to both loadDocument and the quality
         * check. Both extras use the constants that onCreate reads back.
         */
        fun getIntent(context: Context, filePath: String?, fallbackEnabled: Boolean): Intent {
            return Intent(context, DocumentPreviewActivity::class.java).apply {
                putExtra(FILE_PATH_EXTRA, filePath)
                putExtra(DOCUMENT_FALLBACK_ENABLED, fallbackEnabled)
            }
        }
    }
}
