/*
 * Stores document images as JPEG files in the app's private files directory and hands them back as
 * File queues or mutable bitmaps. save compresses on the IO dispatcher after checking free space
 * on the data partition. getFiles only builds expected paths, while getAllSavedFiles lists the
 * files that actually exist in the same directory that clear empties.
 */
package co.galtalor.sdk.data.datasources

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.Log

import co.galtalor.sdk.domain.exceptions.DocumentNotFoundException
import co.galtalor.sdk.domain.exceptions.WithoutFreeSpaceException
import co.galtalor.toolkit.core.DocType

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.LinkedList
import java.util.Queue

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocalFilesDataSourceImpl(private val context: Context) : LocalFilesDataSource {

    /**
     * Touches no disk: for docName X and a count of 3 the paths are X-0, X-1 and X-2, and a zero
     * or negative count gives an empty queue.
     */
    override fun getFiles(docType: DocType, numberOfFiles: Int): Queue<File> {
        val files: Queue<File> = LinkedList()
        val rootDirectory = getRootDirectory()

        for (i in 0 until numberOfFiles) {
            files.add(File(rootDirectory, "${docType.docName}-$i"))
        }

        return files
    }

    override fun getBitmap(filePath: String): Bitmap {
        val options = BitmapFactory.Options()
        // Mutable, so callers can change the decoded pixels in place.
        options.inMutable = true

        return try {
            BitmapFactory.decodeFile(filePath, options)
        } catch (e: Exception) {
            Log.d("Document", e.message)

            throw DocumentNotFoundException()
        }
    }

    /**
     * The name is opened as given, not resolved against the root directory, so it must already be
     * a full path such as one from getFile. A space shortfall throws WithoutFreeSpaceException out
     * of the coroutine rather than returning false.
     */
    override suspend fun save(image: Bitmap, name: String): Boolean =
        withContext(Dispatchers.IO) {
            if (sizeOf(image) > remainingLocalStorage()) {
                throw WithoutFreeSpaceException()
            }

            var out: FileOutputStream? = null
            try {
                out = FileOutputStream(File(name))
                out.write(getByteArray(image))
                out.flush()
                // Closing again in finally is harmless; that second close covers a write that
                // threw.
                out.close()
            } catch (e: IOException) {
                e.printStackTrace()
                Log.d("TAG", "Não foi possível salvar a imagem")
                Log.d("TAG", e.message)
                return@withContext false
            } finally {
                try {
                    out?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            return@withContext true
        }

    override fun getFile(name: String): File = File(getRootDirectory(), name)

    /**
     * map runs every delete before all checks the results, so one failed delete does not stop the
     * rest; an empty directory yields true.
     */
    override fun clear(): Boolean =
        getRootDirectory()
            .listFiles()
            .map { it.delete() }
            .all { it }

    override fun getAllSavedFiles(docType: DocType): Queue<File> {
        val files: Queue<File> = LinkedList()

        // Matches by name prefix, in whatever order listFiles returns.
        getRootDirectory()
            .listFiles()
            .filter { it.name.startsWith(docType.docName) }
            .forEach { files.add(it) }

        return files
    }

    private fun getByteArray(image: Bitmap): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // Quality 90 JPEG; these are the bytes save writes.
        image.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream)
        return byteArrayOutputStream.toByteArray()
    }

    private fun remainingLocalStorage(): Long {
        val stat = StatFs(Environment.getDataDirectory().path)

        stat.restat(Environment.getDataDirectory().path)
        // Both factors widen to Long before multiplying: 4096-byte blocks times 1,000,000 free
        // blocks is 4,096,000,000, past Int's range.
        return stat.blockSize.toLong() * stat.availableBlocks.toLong()
    }

    private fun getRootDirectory(): File = context.getFileStreamPath("")

    /**
     * Measures pixel memory, not the compressed JPEG; a 1000x1000 ARGB_8888 bitmap counts
     * 4,000,000 bytes, and save compares this figure with free space.
     */
    @SuppressLint("ObsoleteSdkInt")
    fun sizeOf(data: Bitmap): Int =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            data.byteCount
        } else {
            data.allocationByteCount
        }
}
