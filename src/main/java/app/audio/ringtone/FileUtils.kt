/*
 * Small helpers for the ringtone code: a bare spinner dialog, directory creation and a recursive
 * file walk; none of them keeps state between calls.
 */
package app.audio.ringtone

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar
import java.io.File

object FileUtils {

    /** A spinner dialog that the back key can't close; the caller shows and dismisses it. */
    @JvmStatic
    fun showProgress(activity: Activity): Dialog = Dialog(activity).apply {
        setContentView(ProgressBar(activity))
        setCancelable(false)
        // The transparent window background leaves only the spinner visible, not the dialog's
        // frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    @JvmStatic
    fun ensureDirectory(dir: File) {
        if (!dir.isDirectory) dir.mkdirs()
    }

    /** Hands every file under [roots] to [action]. */
    @JvmStatic
    fun walkFiles(roots: Array<File>, action: (File) -> Unit) {
        // A root that is itself a file is handed over directly, and directories are walked
        // top-down at every depth. A missing root yields nothing, because the isFile filter drops
        // it.
        roots.forEach { root -> root.walk().filter { it.isFile }.forEach(action) }
    }
}
