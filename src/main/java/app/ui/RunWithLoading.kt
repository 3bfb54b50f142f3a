/*
 * Wraps a suspending job in a loading dialog timed by DelayedShow. The latest dialog is kept in a
 * file-level field, so hideProgress can close it from anywhere.
 */
package app.ui

import android.app.Dialog
import androidx.fragment.app.FragmentActivity
import app.audio.ringtone.FileUtils
import app.util.launch
import kotlinx.coroutines.CoroutineScope

/**
 * Holds only the newest run's dialog; each run overwrites it.
 */
private var loadingDialog: Dialog? = null

/**
 * Runs [block] in the activity's scope; the loading dialog, titled [message], shows only if the
 * block takes longer than half a second and then stays at least half a second.
 */
fun FragmentActivity.runWithLoading(message: String, block: suspend CoroutineScope.() -> Unit) = launch {
    val dialog = FileUtils.showProgress(this@runWithLoading).apply { setTitle(message) }
    loadingDialog = dialog
    val state = DelayedShow(dialog, 500L, 500L)
    try {
        delayedShowTask(state) { block() }
    } finally {
        // cancelled with the screen: no late show on a closed activity
        if (!state.dismissed) {
            DelayedShow.cancel(state)
            state.hideHost()
        }
        // Cleared only if no later run has replaced it, so hideProgress can still reach that run's
        // dialog.
        if (loadingDialog === dialog) loadingDialog = null
    }
}

/** Dismisses the loading dialog if one is showing. */
fun hideProgress() {
    loadingDialog?.takeIf { it.isShowing }?.dismiss()
}
