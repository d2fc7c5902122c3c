/*
 * Saves a captured bitmap to a file off the main thread and reports the outcome as a Boolean on
 * pictureSaved.
 */
package co.galtalor.sdk.presentation.document.manual.viewmodels

import android.graphics.Bitmap

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import co.galtalor.sdk.data.repositories.FilesRepositoryImpl
import co.galtalor.sdk.domain.usecases.SaveFileUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ManualDocumentCaptureViewModelImpl(
    private var saveFileUseCase: SaveFileUseCase = SaveFileUseCase(FilesRepositoryImpl)
) : ViewModel(), ManualDocumentCaptureViewModel {

    override val pictureSaved = MutableLiveData<Boolean>()

    override fun savePicture(bitmap: Bitmap, filePath: String) {

        viewModelScope.launch(Dispatchers.IO) {

            try {
                saveFileUseCase.execute(bitmap, filePath)

                // postValue is needed because this runs on an IO thread; any exception from the
                // save becomes false instead of escaping the coroutine.
                pictureSaved.postValue(true)
            } catch (e: Exception) {
                pictureSaved.postValue(false)
            }
        }
    }
}
