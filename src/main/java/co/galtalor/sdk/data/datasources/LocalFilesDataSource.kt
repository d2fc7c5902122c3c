/*
 * Contract for keeping captured document images as local files: saving bitmaps, listing files per
 * document type, decoding a stored file back into a bitmap, and wiping everything stored.
 */
package co.galtalor.sdk.data.datasources

import android.graphics.Bitmap

import co.galtalor.sdk.domain.exceptions.DocumentNotFoundException
import co.galtalor.toolkit.core.DocType

import java.io.File
import java.util.Queue

interface LocalFilesDataSource {

    suspend fun save(image: Bitmap, name: String): Boolean
    fun getFiles(docType: DocType, numberOfFiles: Int): Queue<File>
    fun getFile(name: String): File
    fun getAllSavedFiles(docType: DocType): Queue<File>
    @Throws(DocumentNotFoundException::class)
    fun getBitmap(filePath: String): Bitmap
    fun clear(): Boolean
}
