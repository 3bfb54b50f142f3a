/*
 * MediaStore helpers for the ringtone screens. They find a file's content uri by path, use it to
 * set a default ringtone, write a contact's custom ringtone, and delete a file through MediaStore
 * with the system consent flow on Q and later. The file also holds the dialog that leads to the
 * write-settings screen and small helpers for event names and the success toast. queryMediaUri is
 * the first step of both setActualRingtone and deleteAsMedia, and each treats a null uri as a file
 * MediaStore does not know.
 */
package app.audio.ringtone

import android.app.Activity
import android.app.RecoverableSecurityException
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult
import androidx.appcompat.app.AlertDialog
import androidx.core.net.toFile
import androidx.fragment.app.FragmentActivity
import app.core.base.AppContext
import app.cutter.result.OperationSuccessToast
import app.track.Analytics
import app.ui.registerLauncher
import app.util.log
import app.util.resStr
import com.selletra.ringtone.mp3.editor.BuildConfig
import com.selletra.ringtone.mp3.editor.R
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Q and later name the primary external volume; older releases use "external".
 */
@JvmField
val collectionUri: Uri = MediaStore.Audio.Media.getContentUri(
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) MediaStore.VOLUME_EXTERNAL_PRIMARY else "external"
)

/**
 * Resolved once, when the file's top-level properties are initialized.
 */
@JvmField
val author = R.string.audio_author.resStr()

/**
 * False when the file has no MediaStore entry or the setting write throws; debug builds rethrow
 * instead.
 */
suspend fun File.setActualRingtone(type: Int): Boolean = suspendCancellableCoroutine { continuation ->
    val audioUri = queryMediaUri()
    if (audioUri != null) {
        try {
            // Without the write-settings permission the platform throws here, which gives false
            // outside debug builds. Every path resumes before the block returns, so the coroutine
            // never actually waits.
            RingtoneManager.setActualDefaultRingtoneUri(AppContext.get(), type, audioUri)
            continuation.resume(true)
        } catch (e: Exception) {
            if (AppContext.isDebug()) throw e
            continuation.resume(false)
        }
    } else {
        continuation.resume(false)
    }
}

/**
 * Writes the media uri as text into the contact's custom_ringtone column; any exception yields
 * false, and the outcome is logged either way.
 */
fun setContactRingtone(uri: Uri, mediaUri: Uri): Boolean {
    val values = ContentValues().apply {
        put("custom_ringtone", mediaUri.toString())
    }
    return try {
        // The returned row count is ignored, so an update that matches no row still counts as
        // success.
        AppContext.get().contentResolver.update(uri, values, null, null)
        true
    } catch (e: Exception) {
        false
    }.also {
        // Logs SetToContact_Success or SetToContact_Failure.
        Analytics.logEvent("SetToContact_${resultSuffix(it)}")
    }
}

/**
 * Matches the absolute path against the DATA column and takes the first row only; null when
 * nothing matches or the query returns null.
 */
fun File.queryMediaUri(): Uri? {
    // This is an exact match, so the absolute path must equal the stored DATA string.
    val selection = MediaStore.Audio.AudioColumns.DATA + "=?"
    val args = arrayOf(absolutePath)
    return AppContext.get().contentResolver.query(
        collectionUri,
        arrayOf(MediaStore.MediaColumns._ID),
        selection,
        args,
        null
    )?.use {
        if (it.moveToFirst()) {
            ContentUris.withAppendedId(collectionUri, it.getLong(it.getColumnIndex(MediaStore.MediaColumns._ID)))
        } else null
    }.also {
        log("queryInMedia", "queryInMedia uri:$it file:$this")
    }
}

/**
 * Files unknown to MediaStore are deleted straight from disk.
 */
suspend fun File.deleteAsMedia(activity: FragmentActivity): Boolean {
    // For a file not in MediaStore, File.delete's result is returned, and an exception from it
    // gives false.
    val audioUri = queryMediaUri() ?: return try {
        this.delete()
    } catch (e: Exception) {
        AppContext.isDebug()
        false
    }
    // On the consent path, the coroutine stays suspended until the launcher reports a result or
    // the launch fails.
    return suspendCancellableCoroutine { continuation ->
        val deleteAction = { AppContext.get().contentResolver.delete(audioUri, null, null) }
        try {
            // A file-scheme uri is deleted on disk rather than through the resolver.
            if(audioUri.scheme =="file"){
                continuation.resume(audioUri.toFile().delete())
            }else {
                // True when at least one row was removed.
                continuation.resume(deleteAction() > 0)
            }
        } catch (e: Exception) {
            // On Q and later this exception means the user must confirm; the coroutine resumes
            // only after the system dialog returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e is RecoverableSecurityException) {
                // The system's consent request comes with the exception, as a pending intent's
                // sender.
                val intentSender = e.userAction.actionIntent.intentSender
                // The user has to confirm the deletion first; retry once it is granted
                val onResult: (Int, Intent?) -> Unit = { resultCode, _ ->
                    continuation.resume(resultCode == Activity.RESULT_OK && deleteAction() > 0)
                }
                // The launcher serves this one request, and its result goes to onResult.
                val launcher = activity.registerLauncher(StartIntentSenderForResult()) { result: ActivityResult ->
                    onResult(result.resultCode, result.data)
                }
                try {
                    launcher.launch(IntentSenderRequest.Builder(intentSender).build(), null)
                } catch (launchError: Exception) {
                    // A launch that throws counts as a refusal and resumes with false.
                    onResult(Activity.RESULT_CANCELED, null)
                }
            } else {
                // Any other error, and any error before Q, ends with false.
                continuation.resume(false)
            }
        }
    }
}

/**
 * The dialog cannot be dismissed by back or by touching outside it, so the user must pick cancel
 * or OK. OK opens the write-settings screen for this app.
 */
fun showCantSetRingtoneDialog(activity: FragmentActivity) {
    AlertDialog.Builder(activity)
        .setTitle(android.R.string.dialog_alert_title)
        .setMessage(R.string.cant_set_ringtone)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok) { _, _ ->
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
            // The package: uri points the settings screen at this app's own entry.
            intent.data = Uri.parse("package:${BuildConfig.APPLICATION_ID}")
            activity.startActivity(intent)
        }.create().apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            show()
        }
}

/** The suffix of an event name: "Success" or "Failure". */
fun resultSuffix(success: Boolean) = if (success) "Success" else "Failure"

/** Shows the success toast of a setting that was applied. */
fun Boolean.toastIfSuccess() {
    // Only a true receiver shows the toast; false does nothing.
    if (this) OperationSuccessToast.INSTANCE.invoke()
}
