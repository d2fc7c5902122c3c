/*
 * Hosts a tutorial chosen by document type. It reads the capture intent and document type from its
 * own launching intent, fills the toolbar title and a paged layout list from that type, and on
 * continue launches the capture intent for a result. A RESULT_OK from capture finishes this screen
 * with RESULT_OK too, passing success back to whoever started it; any other result leaves the
 * tutorial open. The launching intent must carry EXTRA_CAPTURE_INTENT, a DocType under
 * "document_type" and, for a result to arrive, a non-negative "requestCode".
 */
package co.galtalor.sdk.presentation.tutorial

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager2.widget.ViewPager2
import co.galtalor.circleindicator.CircleIndicator
import co.galtalor.sdk.core.base.GaltalorSdkActivity
import co.galtalor.toolkit.R
import co.galtalor.toolkit.core.DocType

internal class TutorialActivity : GaltalorSdkActivity() {

    /**
     * Assigned in onCreate before the continue button can be pressed; continueToCapture reads it.
     */
    private lateinit var captureIntent: Intent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.galtalor_fragment_tutorial)

        if (intent.extras != null && intent.hasExtra(EXTRA_CAPTURE_INTENT)) {
            val maybeCaptureIntent = intent.getParcelableExtra<Intent>(EXTRA_CAPTURE_INTENT)
            // A present but null extra falls back to an empty Intent, so the lateinit field is
            // still initialised.
            captureIntent = maybeCaptureIntent ?: Intent()
        } else {
            Log.e(javaClass.kotlin.simpleName.toString(), "Capture intent not found.")
            finish()
        }

        setSupportActionBar(findViewById(R.id.galtalorTutorialToolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // The cast requires a non-null DocType under this key; both helpers below branch on it.
        val documentType = intent.getSerializableExtra("document_type") as DocType

        setToolbarTitleFromDocType(documentType)
        setViewPagerAdapterFromDocType(documentType)

        findViewById<CircleIndicator>(R.id.galtalorTutorialIndicator).setViewPager(
            findViewById(R.id.galtalorTutorialViewPager)
        )

        // One page needs no indicator: RG_BACK has a single layout, so itemCount is 1 and the
        // indicator is hidden, while three-page types show it. A null adapter gives a null count,
        // which is not 1, so the indicator stays visible.
        findViewById<CircleIndicator>(R.id.galtalorTutorialIndicator).visibility =
            if (findViewById<ViewPager2>(R.id.galtalorTutorialViewPager).adapter?.itemCount == 1) {
                View.GONE
            } else View.VISIBLE

        findViewById<AppCompatButton>(R.id.galtalorTutorialContinueButton).setOnClickListener {
            continueToCapture()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only success closes the tutorial; a cancelled or failed capture returns here with the
        // continue button still available. The request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            close()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow behaves exactly like the back button.
            android.R.id.home -> {
                this.onBackPressed()
                true
            }
            else -> false
        }
    }

    private fun setViewPagerAdapterFromDocType(docType: DocType) {
        val viewPager = findViewById<ViewPager2>(R.id.galtalorTutorialViewPager)

        // Each supported type maps to its ordered page layouts; any other type yields null,
        // leaving the pager with no pages.
        val adapter = when (docType) {
            DocType.CNH -> TutorialViewPagerAdapter(
                listOf(
                    R.layout.galtalor_cnh_tutorial_page1,
                    R.layout.galtalor_cnh_tutorial_page2,
                    R.layout.galtalor_cnh_tutorial_page3
                )
            )
            DocType.RG_FRONT -> TutorialViewPagerAdapter(
                listOf(
                    R.layout.galtalor_rg_front_tutorial_page1,
                    R.layout.galtalor_rg_front_tutorial_page2,
                    R.layout.galtalor_rg_front_tutorial_page3
                )
            )
            DocType.RG_BACK -> TutorialViewPagerAdapter(listOf(R.layout.galtalor_rg_back_tutorial_page1))
            DocType.CRLV -> TutorialViewPagerAdapter(
                listOf(
                    R.layout.galtalor_crlv_tutorial_page1,
                    R.layout.galtalor_crlv_tutorial_page2,
                    R.layout.galtalor_crlv_tutorial_page3
                )
            )
            DocType.LIVENESS_FRAME_SERIOUS -> TutorialViewPagerAdapter(
                listOf(
                    R.layout.galtalor_liveness_tutorial_page1,
                    R.layout.galtalor_liveness_tutorial_page2,
                    R.layout.galtalor_liveness_tutorial_page3
                )
            )
            else -> null
        }

        viewPager.adapter = adapter
    }

    private fun setToolbarTitleFromDocType(docType: DocType) {
        val toolbarTitleTextView = findViewById<AppCompatTextView>(R.id.galtalorTutorialToolbarTitle)

        when (docType) {
            DocType.CNH -> {
                toolbarTitleTextView.contentDescription =
                    getString(R.string.galtalor_talkback_cnh_tutorial_toolbar_title)
                toolbarTitleTextView.text =
                    getString(R.string.galtalor_cnh_tutorial_toolbar_title)
            }
            DocType.RG_FRONT -> {
                toolbarTitleTextView.contentDescription =
                    getString(R.string.galtalor_talkback_rg_front_tutorial_toolbar_title)
                toolbarTitleTextView.text =
                    getString(R.string.galtalor_rg_front_tutorial_toolbar_title)
            }
            DocType.RG_BACK -> {
                toolbarTitleTextView.contentDescription =
                    getString(R.string.galtalor_talkback_rg_back_tutorial_toolbar_title)
                toolbarTitleTextView.text =
                        getString(R.string.galtalor_rg_back_tutorial_toolbar_title)
            }
            DocType.CRLV -> {
                toolbarTitleTextView.contentDescription =
                    getString(R.string.galtalor_talkback_crlv_tutorial_toolbar_title)
                toolbarTitleTextView.text =
                    getString(R.string.galtalor_crlv_tutorial_toolbar_title)
            }
            // Unlike the other types, no accessibility description is set here for liveness, only
            // the visible text.
            DocType.LIVENESS_FRAME_SERIOUS -> {
                toolbarTitleTextView.text = getString(R.string.galtalor_liveness_tutorial_toolbar_title)
            }
            else -> {
                // NOT APPLICABLE
            }
        }
    }

    private fun continueToCapture() {
        // The request code comes from the launching intent; under the Android contract a negative
        // value, including the -1 default, returns no result, so onActivityResult and close()
        // would not run.
        startActivityForResult(captureIntent, intent.getIntExtra("requestCode", -1))
    }

    private fun close() {
        // Reports success to the caller before finishing.
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        const val EXTRA_CAPTURE_INTENT = "capture_intent"
    }
}
