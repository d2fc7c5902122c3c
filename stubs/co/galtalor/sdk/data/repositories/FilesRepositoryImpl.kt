package co.galtalor.sdk.data.repositories

import android.content.Context
import android.graphics.Bitmap
import androidx.startup.Initializer
import co.galtalor.sdk.data.datasources.LocalFilesDataSource
import co.galtalor.sdk.data.datasources.LocalFilesDataSourceImpl
import java.io.File

/**
 * Stand-in for the Galtalor SDK's files repository, which is not in this copy: the captured
 * pictures, saved to and read from the app's files through the SDK copy's
 * LocalFilesDataSourceImpl. It is set up when the process starts (see Initializer below).
 */
object FilesRepositoryImpl {

    private lateinit var localFiles: LocalFilesDataSource

    suspend fun save(image: Bitmap, path: String): Boolean = localFiles.save(image, path)

    fun getBitmap(path: String): Bitmap = localFiles.getBitmap(path)

    fun getFile(name: String): File = localFiles.getFile(name)

    /** Registered with androidx.startup in the manifest. */
    class Initializer : androidx.startup.Initializer<Unit> {
        override fun create(context: Context) {
            localFiles = LocalFilesDataSourceImpl(context.applicationContext)
        }

        override fun dependencies(): List<Class<out androidx.startup.Initializer<*>>> = emptyList()
    }
}
