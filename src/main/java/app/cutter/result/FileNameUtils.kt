/*
 * Builds its AppCompatDialog at construction; show fills it and opens it. Both buttons share
 * onClick, which reads the field, dismisses the dialog and calls callback once per click. The name
 * handed back carries no extension.
 */
package app.cutter.result

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.FragmentActivity
import com.selletra.ringtone.mp3.editor.R
import java.io.File

/**
 * The file-name dialog (layout dialog_rename_file), filled with [file]'s name without extension:
 * [callback] gets the sanitized name on confirm, null on cancel or when nothing usable is left.
 */
class FileNameUtils(
    private val activity: FragmentActivity,
    private val file: File,
    private val callback: (String?) -> Unit
) : View.OnClickListener {

    private val dialog = AppCompatDialog(activity)

    fun show() {
        dialog.setContentView(R.layout.dialog_rename_file)
        dialog.setCanceledOnTouchOutside(false)
        dialog.findViewById<EditText>(R.id.file_alias)!!.run {
            setText(file.nameWithoutExtension)
            // Puts the cursor after the last character.
            setSelection(length())
        }
        dialog.findViewById<View>(R.id.cancel)!!.setOnClickListener(this)
        dialog.findViewById<View>(R.id.confirm)!!.setOnClickListener(this)
        dialog.show()
    }

    override fun onClick(v: View) {
        val name = sanitize(dialog.findViewById<EditText>(R.id.file_alias)!!.text.toString())
        dialog.dismiss()
        // Cancel gives null even for a valid name, and confirm gives null when sanitizing left
        // nothing. The file's extension is not put back.
        callback(if (v.id == R.id.confirm && name.isNotEmpty()) name else null)
    }

    /**
     * Characters are removed first and the result is trimmed after, e.g. "  my:song?  " becomes
     * "mysong"; inner spaces stay.
     */
    companion object {
        /** Drops the characters a file name can't hold (\ / : * ? " < > | and control characters). */
        @JvmStatic
        fun sanitize(name: String): String = name.replace(Regex("[\\\\/:*?\"<>|\\p{Cntrl}]"), "").trim()
    }
}
