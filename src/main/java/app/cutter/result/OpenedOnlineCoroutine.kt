/*
 * Gets a local copy of an online category file, downloading it if needed. An existing localFile is
 * returned at once. Otherwise any leftover file at localPath is deleted, and the URL is downloaded
 * there with OkDownload while the coroutine stays suspended until the task ends. It returns the
 * downloaded file on success and null otherwise.
 */
package app.cutter.result

import android.net.Uri
import app.category.CategoryLoader
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.kotlin.execute
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class OpenedOnlineCoroutine(private val info: CategoryLoader.FileInfo) {
    suspend fun invoke(): File? {
        val file = info.localFile
        if (file.exists()) {
            return file
        }
        val path = info.localPath
        val url = info.url
        val success = suspendCancellableCoroutine<Boolean> { continuation ->
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
            val task = DownloadTask.Builder(url, Uri.fromFile(file))
                .setAutoCallbackToUIThread(false)
                .build()
            // Success needs both a COMPLETED end cause and the file existing afterwards; because
            // UI-thread callbacks are turned off, resume runs on the download's own callback
            // thread.
            task.execute { _, cause, _ ->
                continuation.resume(cause == EndCause.COMPLETED && file.exists())
            }
        }
        // A failed download may leave a partial file, which the check above would take as complete.
        if (!success) File(path).delete()
        return File(path).takeIf { success }
    }
}
