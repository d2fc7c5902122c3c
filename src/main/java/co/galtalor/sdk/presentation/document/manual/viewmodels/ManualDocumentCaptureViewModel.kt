/*
 * Contract for the capture screen's view model: save a bitmap to a path and publish whether the
 * save succeeded.
 */
package co.galtalor.sdk.presentation.document.manual.viewmodels

import android.graphics.Bitmap

import androidx.lifecycle.MutableLiveData

interface ManualDocumentCaptureViewModel {
    val pictureSaved: MutableLiveData<Boolean>
    fun savePicture(bitmap: Bitmap, filePath: String)
}
