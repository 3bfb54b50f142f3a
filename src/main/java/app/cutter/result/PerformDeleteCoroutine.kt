/*
 * Deletes a result audio file through deleteAsMedia. On success it shows a confirm dialog whose
 * action clears the activity's file and closes the screen; on failure it shows an error. An
 * analytics event suffixed with the outcome is logged either way.
 */
package app.cutter.result

import app.audio.ringtone.deleteAsMedia
import app.audio.ringtone.resultSuffix
import app.track.Analytics
import app.util.showError
import com.selletra.audioeditor.cutter.CutterResultActivity
import java.io.File

class PerformDeleteCoroutine(private val file: File, private val activity: CutterResultActivity) {
    suspend operator fun invoke() {
        val deleted = file.deleteAsMedia(activity)
        if (deleted) {
            activity.showConfirmDialog(ClearResultAction(activity))
        } else {
            showError()
        }
        Analytics.logEvent("ResultDelete_${resultSuffix(deleted)}")
    }

    // 清空文件并关闭界面
    class ClearResultAction(private val activity: CutterResultActivity) : () -> Unit {
        override fun invoke() {
            activity.audioFile = null
            activity.finish()
        }
    }
}
