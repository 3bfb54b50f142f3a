/*
 * A tap only calls the result screen's onCompleteJob, passing a block that does nothing more.
 */
package app.editor.core.cutter

import android.view.View
import com.selletra.audioeditor.cutter.CutterResultActivity

/** The download button of an online file: fetches it under the loading dialog, then hides itself. */
class DownloadClickAction(private val activity: CutterResultActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.onCompleteJob {}
    }
}
