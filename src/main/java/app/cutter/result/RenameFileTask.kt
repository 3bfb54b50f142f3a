/*
 * Renames a media file by updating its MediaStore display name on the IO dispatcher, then hands
 * the renamed file to the result activity. If no media URI is found, or the update fails or
 * changes no rows, nothing changes and no dialog is shown.
 */
package app.cutter.result

import android.content.ContentValues
import android.provider.MediaStore
import app.audio.ringtone.queryMediaUri
import app.audio.ringtone.resultSuffix
import app.core.base.AppContext
import app.track.Analytics
import app.util.log
import com.selletra.audioeditor.cutter.CutterResultActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal class RenameFileTask(val file: File, val newName: String, val activity: CutterResultActivity) {
    suspend fun run() {
        var newFile =withContext(Dispatchers.IO) {
            val uri = file.queryMediaUri()
            if (uri != null) {
                // The new name keeps the original folder and extension, so "song.aac" renamed to
                // "clip" becomes "clip.aac".
                val renameFile = File(file.parent, "$newName.${file.extension}")

                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, renameFile.name)
                val result = try {
                    val updateCount = AppContext.get().contentResolver.update(uri, values, null, null)
                    // Zero updated rows is treated like an exception: the result is null and the
                    // analytics event records failure.
                    if (updateCount > 0) {
                        log("AudioFile", "renameAsMedia成功，原文件：${file.absolutePath} 新文件:${renameFile.absolutePath}")
                        renameFile
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    log("AudioFile", "renameAsMedia失败，原文件：${file.absolutePath} 新文件:${renameFile.absolutePath}")
                    null
                }
                Analytics.logEvent("ResultRename_" + resultSuffix(result != null))
                result
            }else null
        }
        if (newFile != null) {
            // The activity's audioFile and displayed name change only inside the callback given to
            // showConfirmDialog.
            activity.showConfirmDialog {
                activity.audioFile = newFile!!
                activity.binding.result.text = newFile!!.name
            }
        }
    }
}
