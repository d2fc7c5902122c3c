package co.galtalor.sdk.domain.usecases

import android.graphics.Bitmap
import co.galtalor.sdk.data.repositories.FilesRepositoryImpl
import java.io.IOException

/**
 * Stand-in for the Galtalor SDK's use case, which is not in this copy: saves a captured picture
 * at the given path, or throws.
 */
class SaveFileUseCase(private val repository: FilesRepositoryImpl) {

    suspend fun execute(bitmap: Bitmap, filePath: String) {
        if (!repository.save(bitmap, filePath)) throw IOException("could not save $filePath")
    }
}
