package co.galtalor.sdk.domain.usecases

import android.graphics.Bitmap
import co.galtalor.sdk.data.repositories.FilesRepositoryImpl

/**
 * Stand-in for the Galtalor SDK's use case, which is not in this copy: reads a saved picture.
 */
class GetBitmapUseCase(private val repository: FilesRepositoryImpl) {

    fun execute(filePath: String): Bitmap = repository.getBitmap(filePath)
}
