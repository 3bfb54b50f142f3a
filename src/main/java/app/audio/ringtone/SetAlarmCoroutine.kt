/*
 * Sets the given file as the alarm sound. The file write runs on the IO dispatcher. Its Boolean
 * result then decides the failure dialog, the callback, the analytics event suffix and the success
 * toast.
 */
package app.audio.ringtone

import android.media.RingtoneManager
import androidx.fragment.app.FragmentActivity
import app.track.Analytics
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetAlarmCoroutine(
    private val activity: FragmentActivity,
    private val callback: (() -> Unit)?,
    private val file: File
) {
    suspend operator fun invoke() {
        // Only the file write leaves the caller's thread; the steps after it run back on the
        // caller's context.
        val result = withContext(Dispatchers.IO) {
            file.setActualRingtone(RingtoneManager.TYPE_ALARM)
        }
        if (!result) {
            showCantSetRingtoneDialog(activity)
            // The callback runs only on failure, after the dialog is requested.
            callback?.invoke()
        }
        Analytics.logEvent("SetToAlarm_${resultSuffix(result)}")
        result.toastIfSuccess()
    }
}
