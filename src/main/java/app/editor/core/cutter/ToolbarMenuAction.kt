/*
 * Each tap hands a new ResultMenuAction for the tapped item to the result screen's onCompleteJob.
 */
package app.editor.core.cutter

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.cutter.result.ResultMenuAction
import com.selletra.audioeditor.cutter.CutterResultActivity

/** The result screen's toolbar items: each runs its ResultMenuAction once the file is there. */
class ToolbarMenuAction(private val activity: CutterResultActivity, private val toolbar: Toolbar) :
    MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        activity.onCompleteJob { ResultMenuAction(activity, toolbar, item).invoke() }
        // true reports the tap as handled right away, whatever onCompleteJob then does.
        return true
    }
}
