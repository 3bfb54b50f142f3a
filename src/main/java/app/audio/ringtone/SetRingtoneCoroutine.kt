/*
 * Sets the given file as the phone ringtone in the same way as the alarm variant, with
 * TYPE_RINGTONE and its own analytics event name.
 */
package app.audio.ringtone

import android.media.RingtoneManager
import androidx.fragment.app.FragmentActivity
import app.track.Analytics
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetRingtoneCoroutine(
    private val callback: (() -> Unit)?,
    private val activity: FragmentActivity,
    private val file: File
) {
    suspend operator fun invoke() {
        val result = withContext(Dispatchers.IO) {
            file.setActualRingtone(RingtoneManager.TYPE_RINGTONE)
        }
        if (!result) {
            // On failure the callback is invoked before the dialog, the reverse of the alarm
            // variant's order.
            callback?.invoke()
            showCantSetRingtoneDialog(activity)
        }
        Analytics.logEvent("SetToRingtone_${resultSuffix(result)}")
        result.toastIfSuccess()
    }
}
