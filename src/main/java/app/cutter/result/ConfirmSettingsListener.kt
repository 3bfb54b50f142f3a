/*
 * Applies the setting chosen in the confirmation dialog once OK is pressed, keyed on the id of the
 * button that opened it; any other id does nothing. The default ringtone and alarm go to their own
 * coroutines. The notification and contact paths do their file work on Dispatchers.IO, then, back
 * in the activity's launch scope, show the failure dialog or a success toast.
 */
package app.cutter.result

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.media.RingtoneManager
import android.provider.ContactsContract
import android.view.View
import app.audio.ringtone.SetAlarmCoroutine
import app.audio.ringtone.SetRingtoneCoroutine
import app.audio.ringtone.queryMediaUri
import app.audio.ringtone.resultSuffix
import app.audio.ringtone.setActualRingtone
import app.audio.ringtone.setContactRingtone
import app.audio.ringtone.showCantSetRingtoneDialog
import app.audio.ringtone.toastIfSuccess
import app.track.Analytics
import app.ui.launchIntentSafely
import app.ui.requestPermissionsWithFallback
import app.util.launch
import com.selletra.audioeditor.cutter.CutterResultActivity
import com.selletra.ringtone.mp3.editor.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * OK of the "settings_confirm" dialog: sets [file] as what the clicked button ([view]) names, the
 * default ringtone, notification sound or alarm, or the ringtone of a contact the user picks.
 */
class ConfirmSettingsListener(
    private val activity: CutterResultActivity,
    private val view: View,
    private val file: File
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (view.id) {
            R.id.default_ringtone -> activity.launch { SetRingtoneCoroutine(null, activity, file)() }
            R.id.alarm -> activity.launch { SetAlarmCoroutine(activity, null, file)() }
            R.id.notification -> activity.launch {
                val result = withContext(Dispatchers.IO) { file.setActualRingtone(RingtoneManager.TYPE_NOTIFICATION) }
                if (!result) showCantSetRingtoneDialog(activity)
                Analytics.logEvent("SetToNotification_${resultSuffix(result)}")
                result.toastIfSuccess()
            }
            R.id.contacts -> activity.requestPermissionsWithFallback(arrayOf(Manifest.permission.WRITE_CONTACTS)) {
                // This block runs only from the permission helper's callback. A cancelled pick, or
                // a result without a contact URI, then ends silently with no dialog or toast.
                activity.launchIntentSafely(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)) { _, data ->
                    val contact = data?.data ?: return@launchIntentSafely
                    activity.launch {
                        val result = withContext(Dispatchers.IO) {
                            // When the file has no media URI the result is false, which shows the
                            // cannot-set dialog like any other failure.
                            file.queryMediaUri()?.let { setContactRingtone(contact, it) } ?: false
                        }
                        if (!result) showCantSetRingtoneDialog(activity)
                        result.toastIfSuccess()
                    }
                }
            }
        }
    }
}
