/*
 * Runs a camera screen where the user photographs a document by hand: tapping the shutter view
 * takes a full-size picture, which is converted to a bitmap and handed to the view model to write
 * to the path passed in the launching intent. The view model reports success or failure through
 * pictureSaved, and on success the activity opens the preview screen for that same path. The
 * isTakingPicture flag, set on tap and cleared only by that LiveData callback, keeps one capture
 * in flight at a time. The camera is configured on each post-resume once the camera permission is
 * granted.
 */
package co.galtalor.sdk.presentation.document.manual.views

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import co.galtalor.sdk.core.base.BaseDocumentCaptureActivity
import co.galtalor.sdk.metrics.events.GaltalorEventsManager
import co.galtalor.sdk.presentation.document.camera.views.DocumentCaptureOverlay
import co.galtalor.sdk.presentation.document.manual.viewmodels.ManualDocumentCaptureViewModel
import co.galtalor.sdk.presentation.document.manual.viewmodels.ManualDocumentCaptureViewModelImpl
import co.galtalor.sdk.presentation.document.preview.view.DocumentPreviewActivity
import co.galtalor.toolkit.R
import co.galtalor.toolkit.core.DocType

import com.otaliastudios.cameraview.BitmapCallback
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.size.AspectRatio
import com.otaliastudios.cameraview.size.SizeSelectors

class ManualDocumentCaptureActivity: BaseDocumentCaptureActivity() {

    /**
     * Built directly instead of through a ViewModelProvider, so a new instance is made with each
     * onCreate.
     */
    private var viewModel: ManualDocumentCaptureViewModel? = null
    /**
     * Guards the shutter: true from the tap until the view model reports a result, including
     * across a snapshot retry.
     */
    private var isTakingPicture = false
    /**
     * Destination of the saved image and the path handed to the preview; read from the "file_path"
     * extra that getIntent writes.
     */
    private var filePath: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setUpLayout()
        GaltalorEventsManager.registerFlowStatusEvent("Start", "Document")
        setupToolbar()

        viewModel = ManualDocumentCaptureViewModelImpl()
        // LiveData delivers values posted from the IO thread on the main thread, and only while
        // this activity is at least started. Success opens the preview; the flag is cleared in
        // both cases so a failed save lets the user tap again.
        viewModel?.pictureSaved?.observe(this, Observer {
            if (it){
                onPictureSaved()
            }

            isTakingPicture = false
        })

        filePath = intent?.getStringExtra("file_path") ?: ""
    }

    override fun onResume() {
        super.onResume()

        GaltalorEventsManager.registerScreenViewEvent(this.javaClass.simpleName)
    }

    private fun setUpLayout() {
        setContentView(R.layout.activity_manual_document_capture)

        findViewById<DocumentCaptureOverlay>(R.id.galtalorDocumentOverlay)?.stopAnimation()

        findViewById<ImageView>(R.id.galtalorObturador).setOnClickListener {

            // Taps while a capture is in flight are ignored, so repeated taps do not queue extra
            // pictures.
            if (!isTakingPicture) {
                isTakingPicture = true

                findViewById<CameraView>(R.id.galtalorManualDocumentCamera)?.takePicture()
            }
        }
        handlingDocumentType()

        // Keep the screen turned on
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    }

    override fun onPostResume() {

        super.onPostResume()

        // Request the camera permission if it has not been granted yet
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 tags this request; in this method the camera is set up only when
            // permission is already granted.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1)
        }
        else {
            setupCamera()
        }
    }

    private fun setupCamera() {

        findViewById<DocumentCaptureOverlay>(R.id.galtalorDocumentOverlay)?.isOverlayFull(false)

        // Binding the camera to the activity lifecycle lets the library open and close it as the
        // activity resumes and pauses.
        findViewById<CameraView>(R.id.galtalorManualDocumentCamera).setLifecycleOwner(this)

        val maxPictureSize = SizeSelectors.and(
            SizeSelectors.maxWidth(1440),
            SizeSelectors.maxHeight(2560)
        )
        val ratioZero = SizeSelectors.aspectRatio(AspectRatio.of(9, 16), 0F)
        val ratioTen = SizeSelectors.aspectRatio(AspectRatio.of(9, 16), 0.1F)

        // SizeSelectors.or uses the first selector that yields any size, so the entries act as a
        // fallback chain: a 1080x1920 size fits the 1440x2560 limit and wins at the first step, a
        // device offering only larger 9:16 sizes falls through to ratioZero, and biggest applies
        // only when no size is within 0.1 of 9:16.
        val minimumQuality = SizeSelectors.or(
            // Try to get a size matching the 9:16 ratio (no delta allowed).
            SizeSelectors.and(ratioZero, maxPictureSize),

            // Then, try to get a size matching the 9:16 ratio (0.1 delta allowed).
            SizeSelectors.and(ratioTen, maxPictureSize),

            // Then, accept the 9:16 ratio regardless of the size limits.
            ratioZero,
            ratioTen,

            // When we reach this, we take what is biggest.
            SizeSelectors.biggest()
        )

        findViewById<CameraView>(R.id.galtalorManualDocumentCamera).setPictureSize(minimumQuality)

        // setupCamera runs on every post-resume, so old listeners are removed first; otherwise
        // each resume would add another listener and one picture would be saved several times.
        findViewById<CameraView>(R.id.galtalorManualDocumentCamera).clearCameraListeners()
        findViewById<CameraView>(R.id.galtalorManualDocumentCamera).addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {

                // Decoding at the result's own width and height keeps the full captured
                // resolution.
                result.toBitmap(result.size.width, result.size.height, BitmapCallback { bitmap ->

                    if (bitmap != null){
                        this@ManualDocumentCaptureActivity.viewModel?.savePicture(bitmap, filePath )
                    } else {
                        // When decoding yields no bitmap, a snapshot is taken instead; its result
                        // comes back through this same listener while isTakingPicture stays set.
                        findViewById<CameraView>(R.id.galtalorManualDocumentCamera).takePictureSnapshot()
                    }
                })
            }
        })
    }

    private fun onPictureSaved() {
        val intent =  Intent(this, DocumentPreviewActivity::class.java).apply {
            putExtra("imageToShow", filePath)
        }
        // Request code 1001 tags the preview launch; the preview gets the saved file's path under
        // "imageToShow".
        startActivityForResult(intent, 1001)
    }

    /**
     * Sets up the toolbar with an up button and no title
     */
    private fun setupToolbar() {
        val toolbar: Toolbar = findViewById(R.id.galtalorValidationToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
    }

    /**
     * Returns true for every item, so all menu selections count as handled; only the up button
     * acts, by going back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return true
    }

    companion object {

        /**
         * Builds the launch intent; the "file_path" key must match the one read in onCreate.
         */
        fun getIntent(filePicturePath: String,
                      docType: DocType,
                      context: Context
        ) =
            Intent(context, ManualDocumentCaptureActivity::class.java).apply {
                putExtra("file_path", filePicturePath)
                putExtra("document_type", docType)
            }
    }
}
