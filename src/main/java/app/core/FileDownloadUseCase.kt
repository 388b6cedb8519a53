/*
 * Downloads a file from a URL given at call time and saves the response body through
 * DocumentRepository under the given name and FileType. The whole operation completes as one
 * Completable.
 */
package app.core

import app.core.UseCase.CompletableUseCase
import io.reactivex.Completable
import okhttp3.ResponseBody

class FileDownloadUseCase(threadExecutor: ThreadExecutor) : CompletableUseCase<FileDownloadUseCase.Params>(threadExecutor) {

    override fun execute(params: Params): Completable {
        val repository = DocumentRepository
        val fileUrl = params.fileUrl
        val fileName = params.fileName
        val fileMimeType = params.fileMimeType
        // A failed download errors the Completable before anything is saved.
        return repository.dataSource.api.downloadFileWithDynamicUrl(fileUrl)
            .map(ResponseBodyMapper)
            .flatMapCompletable { body: ResponseBody -> repository.saveFile(fileName, fileMimeType, body) }
    }

    /**
     * Holds the inputs for one download: fileUrl is fetched, and fileName and fileMimeType are
     * passed to saveFile with the body.
     */
    data class Params(val fileUrl: String, val fileName: String, val fileMimeType: FileType)

}
