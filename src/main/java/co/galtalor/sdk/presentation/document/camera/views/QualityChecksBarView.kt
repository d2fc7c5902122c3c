/*
 * Shows document-capture feedback as a tip line above a bar of check steps. The host reports each
 * failed check through onCheckFail, which moves the bar's steps up to that check and writes a tip
 * in the warning color. Every constructor inflates camera_tips into this view, and later methods
 * look up galtalorTestBar and txtTip inside it. Each check setter makes one QualityCheckView call,
 * so the order of setters in onCheckFail decides the bar's final state. setMessageByDocType and
 * the two save messages change the tip without touching the bar.
 */
package co.galtalor.sdk.presentation.document.camera.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import co.galtalor.sdk.presentation.document.camera.processor.DocumentCaptureError
import co.galtalor.toolkit.R
import co.galtalor.toolkit.core.DocType

class QualityChecksBarView : LinearLayout {

    private val TAG = "QualityChecksBarView"
    private var checkView: QualityCheckView? = null

    constructor(context: Context?) : super(context) {
        inflateView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflateView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflateView()
    }

    /**
     * Resolves text through the view's own context, so strings follow its current locale and
     * configuration.
     */
    private fun getString(resId: Int): String {
        return context.getString(resId)
    }

    /**
     * Every constructor calls this, so checkView and txtTip exist before any public method runs;
     * checkView stays null if the layout has no galtalorTestBar, and every later call on it is then
     * skipped.
     */
    private fun inflateView() {
        val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.camera_tips, this)
        checkView = findViewById(R.id.galtalorTestBar)
        checkView?.resetChecks()
    }

    /**
     * Forwards to setTipText, so every message in this class passes through one place.
     */
    private fun setTipMessage(tipMessage: String) {
        setTipText(tipMessage)
    }

    private fun setTipText(tipText: String) {
        // txtTip is looked up again on each call rather than cached. A missing txtTip makes this
        // line throw, because the local is declared non-null.
        val txtTip: TextView = findViewById(R.id.txtTip)
        txtTip.text = tipText
        // Each tip text is also written to the debug log under TAG.
        Log.d(TAG, tipText);
    }

    private fun setTipTextColor(colorRes: Int) {
        val txtTip: TextView = findViewById(R.id.txtTip)
        // Takes an R.color resource id, not a color value, and resolves it through the view's
        // resources.
        txtTip.setTextColor(resources.getColor(colorRes))
    }

    /**
     * Passing true calls positionReady. Passing false calls resetChecks, the same call inflateView
     * makes at start.
     */
    private fun setPositionCheck(check: Boolean) {
        if (check) {
            checkView?.positionReady();
        } else {
            checkView?.resetChecks();
        }
    }

    /**
     * This setter and the next two map false to the ready call of the step before them: brightness
     * false gives positionReady, blur false gives lightReady and reflection false gives
     * sharpnessReady.
     */
    private fun setBrightnessCheck(check: Boolean) {
        if (check) {
            checkView?.lightReady();
        } else {
            checkView?.positionReady();
        }
    }

    private fun setBlurCheck(check: Boolean) {
        if (check) {
            checkView?.sharpnessReady();
        } else {
            checkView?.lightReady();
        }
    }

    /**
     * Passing true calls brightnessReady, which no other setter calls.
     */
    private fun setReflectionCheck(check: Boolean) {
        if (check) {
            checkView?.brightnessReady();
        } else {
            checkView?.sharpnessReady();
        }
    }
    /**
     * Reads the current tip text aloud through accessibility. It does nothing if the layout has no
     * txtTip.
     */
    fun announceTipForScreenReader() {
        val count = findViewById<AppCompatTextView>(R.id.txtTip)
        if (count != null) {
            count.announceForAccessibility(findViewById<AppCompatTextView>(R.id.txtTip)?.text)
        }
    }
    /**
     * Only the bar is updated; the tip text and its color stay as they were.
     */
    fun updateChecksToHoldSteady() {
        checkView?.updateChecksForHoldSteady()
    }

    fun updateChecksToTakePicture() {
        checkView?.updateChecksForTakingPicture()
    }

    private fun showPositionFailedMessage() {
        setTipMessage(getString(R.string.position_error_doc0))
        setTipTextColor(R.color.galtalorDarkWarningPrimary)
    }

    private fun showBlurrinessFailMessage() {
        setTipMessage(getString(R.string.blurriness_error))
        setTipTextColor(R.color.galtalorDarkWarningPrimary)
    }

    private fun showReflectionFailedMessage() {
        setTipMessage(getString(R.string.brightspot_error))
        setTipTextColor(R.color.galtalorDarkWarningPrimary)
    }

    private fun showDarkBrightnessFailMessage() {
        setTipMessage(getString(R.string.txt_dark_brightness_error))
        setTipTextColor(R.color.galtalorDarkWarningPrimary)
    }

    private fun showBrightBrightnessFailMessage() {
        setTipMessage(getString(R.string.txt_clear_brightness_error))
        setTipTextColor(R.color.galtalorDarkWarningPrimary)
    }

    fun showReadyToSaveMessage() {
        setTipMessage(getString(R.string.txt_saving_image_wait))
        setTipTextColor(R.color.galtalorDarkPrimary)
    }

    fun showSavingImageMessage() {
        setTipMessage(getString(R.string.txt_saving_image))
        setTipTextColor(R.color.galtalorDarkSuccessPrimary)
    }

    /**
     * Checks before the failed one are set true and the failed one false. Example: SHARPNESS_ERROR
     * gives positionReady, lightReady, then lightReady again from setBlurCheck(false), and shows
     * the blurriness tip.
     */
    fun onCheckFail(fail: DocumentCaptureError) {
        // Any error not listed falls to else and leaves both the bar and the tip unchanged.
        when (fail) {
            DocumentCaptureError.POSITION_ERROR -> {
                setPositionCheck(false)
                showPositionFailedMessage()
            }
            // Both brightness errors make the same bar calls, positionReady twice, and differ only
            // in tip text.
            DocumentCaptureError.TOO_BRIGHT_ERROR -> {
                setPositionCheck(true)
                setBrightnessCheck(false)
                showBrightBrightnessFailMessage()
            }
            DocumentCaptureError.TOO_DARK_ERROR -> {
                setPositionCheck(true)
                setBrightnessCheck(false)
                showDarkBrightnessFailMessage()
            }
            DocumentCaptureError.SHARPNESS_ERROR -> {
                setPositionCheck(true)
                setBrightnessCheck(true)
                setBlurCheck(false)

                showBlurrinessFailMessage()
            }
            DocumentCaptureError.REFLECTION_ERROR -> {
                // The calls here run positionReady, sharpnessReady, lightReady, then
                // sharpnessReady again, so the last bar call is sharpnessReady.
                setPositionCheck(true)
                setBlurCheck(true)
                setBrightnessCheck(true)
                setReflectionCheck(false)

                showReflectionFailedMessage()
            }
            else -> {
                //DO NOTHING
            }
        }
    }

    /**
     * Gives the same result as a POSITION_ERROR: the bar is reset and the doc0 position tip
     * appears in the warning color.
     */
    fun clearTipMenu() {
        setPositionCheck(false)
        showPositionFailedMessage()
    }

    /**
     * Sets the positioning tip for the given document type
     */
    fun setMessageByDocType(docType: DocType?) {
        // Only the text changes, so the color from the last message stays. A null docType, or any
        // type not listed, throws IllegalArgumentException; for null, the message ends in "null".
        when (docType) {
            DocType.RG_FRONT,
            DocType.PROOF_OF_ADDRESS_FRONT,
            DocType.TYPIFIED_FRONT,
            DocType.GENERIC_FRONT -> {
                setTipMessage(getString(R.string.position_error_doc1))
            }
            DocType.GENERIC_BACK,
            DocType.RG_BACK,
            DocType.PROOF_OF_ADDRESS_BACK,
            DocType.TYPIFIED_BACK -> {
                setTipMessage(getString(R.string.position_error_doc2))
            }
            DocType.CNH,
            DocType.PROOF_OF_ADDRESS,
            DocType.GENERIC,
            DocType.CRLV,
            DocType.TYPIFIED -> {
                setTipMessage(getString(R.string.position_error_doc0))
            }
            else -> {
                throw IllegalArgumentException("Invalid doctype: ${docType?.name}")
            }
        }
    }
}
