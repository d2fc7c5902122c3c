/*
 * Provides the shared base for document-capture screens: camera-permission checks and requests,
 * error alert dialogs, window setup and reading the document type from the launching intent.
 * Save-state callbacks toggle a flag that suppresses dialogs after the state is saved. A
 * successful result from the capture screen started with the capture request code closes this
 * screen with RESULT_OK as well.
 */
package co.galtalor.sdk.core.base

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import co.galtalor.toolkit.R
import co.galtalor.toolkit.core.DocType

abstract class BaseDocumentCaptureActivity : GaltalorSdkActivity() {

  protected var docType: DocType? = null
  /**
   * Set true in onSaveInstanceState and reset on restore or post-resume. While it is true,
   * showAlertDialog shows nothing.
   */
  private var alreadySavedInstance = false

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only the capture request with RESULT_OK passes the success on and finishes. Other codes or a
    // cancel leave the screen open.
    if (requestCode == CAPTURE_VIEW_REQUEST && resultCode == Activity.RESULT_OK) {
      setResult(Activity.RESULT_OK)
      finish()
    }
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    if (requestCode == REQUEST_CAMERA_PERMISSION) {
      // Anything but exactly one permission with exactly one granted result counts as a denial, so
      // an empty result also closes the screen.
      if (grantResults.size != 1 || permissions.size != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        Toast.makeText(this, getString(R.string.no_permission), Toast.LENGTH_SHORT).show()
        finish()
      }
    }
  }

  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)
    // Reset here and in onPostResume so that dialogs are allowed again once the activity is back
    // in a usable state.
    alreadySavedInstance = false
  }

  override fun onPostResume() {
    super.onPostResume()
    alreadySavedInstance = false
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    alreadySavedInstance = true
  }

  fun checkPermissions() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
      != PackageManager.PERMISSION_GRANTED
    ) {
      // When permission is already granted, no request is made. A refusal is handled in
      // onRequestPermissionsResult.
      showRequestPermission()
    }
  }

  fun showWithoutFreeSpaceErrorMessage() {
    showAlertDialog(R.string.galtalor_empty_storage_title, R.string.galtalor_empty_storage_message)
  }

  fun showSaveErrorMessage() {
    showAlertDialog(R.string.galtalor_save_image_error_title, R.string.galtalor_save_image_error_message)
  }

  protected open fun handlingDocumentType() {
    // The cast throws if the "document_type" extra is missing or is not a DocType, so callers must
    // supply it.
    docType = intent?.getSerializableExtra("document_type") as DocType
  }

  protected fun setUpWindow() {
    window.setFlags(
      WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
    // Fullscreen and keep-screen-on are both set on this window's flags.
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
  }

  protected open fun showAlertDialog(title: Int, message: Int) {
    showAlertDialog(title, message, R.string.galtalor_ok_button,
      DialogInterface.OnClickListener { dialog, _ ->
        dialog.dismiss()
      })
  }

  open fun showAlertDialog(
    title: Int,
    message: Int,
    buttonText: Int,
    onPositiveClick: DialogInterface.OnClickListener
  ) {

    // If the state is already saved, the dialog is dropped rather than shown.
    if (!alreadySavedInstance) {
      val alertDialogBuilder = getAlertDialogBuilder()
      alertDialogBuilder.setMessage(message)
        .setTitle(title)
        .setPositiveButton(buttonText, onPositiveClick)
      alertDialogBuilder
        .create()
        .show()
    }
  }

  /**
   * Open so that subclasses can supply a builder with their own theme.
   */
  protected open fun getAlertDialogBuilder() = AlertDialog.Builder(this)

  protected open fun launchAccessibilityJob() {}

  fun showRequestPermission() {
    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
  }

  companion object {
    /**
     * Value 1 is used only for the camera permission request, and 1001 only for the capture screen
     * result, so the two callbacks never mix them up.
     */
    const val REQUEST_CAMERA_PERMISSION = 1
    const val FILE_PATH_EXTRA = "file_path"
    const val IMAGE_TEST_EXTRA = "image_test"
    const val CAPTURE_VIEW_REQUEST = 1001
  }
}
