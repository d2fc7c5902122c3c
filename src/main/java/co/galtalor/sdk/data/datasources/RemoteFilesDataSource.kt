/*
 * Contract for sending files remotely, with progress and outcome reported through a
 * RequestResponse.
 */
package co.galtalor.sdk.data.datasources

import co.galtalor.sdk.domain.entities.GaltalorFile
import co.galtalor.toolkit.core.RequestResponse

interface RemoteFilesDataSource {
    fun sendFiles(files: List<GaltalorFile>, progressListener: RequestResponse)
}
