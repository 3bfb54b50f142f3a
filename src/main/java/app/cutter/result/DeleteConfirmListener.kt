/*
 * Starts PerformDeleteCoroutine for the file in the activity's launch scope. Which button fired is
 * not checked, so every click routed here deletes.
 */
package app.cutter.result

import android.content.DialogInterface
import app.util.launch
import com.selletra.audioeditor.cutter.CutterResultActivity
import java.io.File

/** OK of the delete confirmation: deletes [file] in the screen's scope. */
class DeleteConfirmListener(private val activity: CutterResultActivity, private val file: File) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.launch { PerformDeleteCoroutine(file, activity)() }
    }
}
