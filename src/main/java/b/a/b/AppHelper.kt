/*
 * Holds the build's version code and the update prompt. The prompt waits for the first other
 * activity to resume, using a one-off lifecycle callback on the Application.
 */
package b.a.b

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import app.shared.base.lifecycle.ActivityLifecycleAdapter
import com.selletra.ringtone.mp3.editor.BuildConfig
import com.selletra.ringtone.mp3.editor.R

object AppHelper {

    @JvmStatic
    fun getVersionCode(): Int = BuildConfig.VERSION_CODE

    /**
     * Shows the "new version" dialog on the next activity that resumes, since [activity] (the
     * splash screen) finishes at once.
     */
    @JvmStatic
    fun showUpdateDialog(activity: Activity) {
        val app = activity.application
        app.registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityResumed(resumed: Activity) {
                // The splash itself may still resume before it finishes, so it is skipped.
                if (resumed === activity) return
                // Unregistered before the dialog is built, so only one activity ever gets the
                // prompt.
                app.unregisterActivityLifecycleCallbacks(this)
                AlertDialog.Builder(resumed)
                    .setTitle(R.string.update_available)
                    .setMessage(R.string.update_message)
                    .setPositiveButton(R.string.update) { _, _ ->
                        val store = Uri.parse("market://details?id=" + resumed.packageName)
                        // runCatching swallows the failure when no installed app handles the
                        // market: uri, so the tap then does nothing.
                        runCatching { resumed.startActivity(Intent(Intent.ACTION_VIEW, store)) }
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        })
    }
}
