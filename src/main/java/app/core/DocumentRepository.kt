/*
 * saveFile reads the response body's stream and copies it to a Downloads entry. The entry is a
 * MediaStore row from API 29 (Q) on, or a plain file below. Both paths reach the app context
 * through helper(), and so does dataSource.
 */
package app.core

import android.content.ContentValues
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import io.reactivex.Completable
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Downloads documents from their URLs and stores them in the public Downloads folder. From Android
 * 10 on the file goes through MediaStore; below, it is written directly, which needs the storage
 * permissions the prescription screen asks for.
 */
object DocumentRepository {

    /**
     * Each read builds a new source on the current helper's file API and throws if the SDK is not
     * set up.
     */
    val dataSource: RemoteDocumentSource
        get() = RemoteDocumentSource(helper().apiClient.files)

    /**
     * Nothing is written until the Completable is subscribed, and any IOException thrown inside
     * reaches onError.
     */
    fun saveFile(name: String, mimeType: FileType, body: ResponseBody): Completable = Completable.fromAction {
        // use closes the body stream on both paths, also when writing fails.
        body.byteStream().use { input ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                    put(MediaStore.MediaColumns.MIME_TYPE, mimeType.mimeType)
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                }
                val resolver = helper().context.contentResolver
                // A null Uri means MediaStore refused the row, which ends the Completable with an
                // error.
                val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                    ?: throw IOException("Cannot create $name in Downloads")
                (resolver.openOutputStream(uri) ?: throw IOException("Cannot write $name")).use { input.copyTo(it) }
            } else {
                val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                // A failed mkdirs is an error only if the folder still does not exist afterwards.
                if (!folder.exists() && !folder.mkdirs()) throw IOException("Cannot create $folder")
                // An existing file with the same name is overwritten.
                FileOutputStream(File(folder, name)).use { input.copyTo(it) }
            }
        }
    }

    /**
     * Fails with IllegalStateException while DoctorHelper.instance is null.
     */
    private fun helper(): DoctorHelper =
        DoctorHelper.instance ?: throw IllegalStateException("SeldaNoClient is not initialised")
}
