/*
 * Each tap retries with a fresh CategoryLoadDataCoroutine, run on the activity through app.util's
 * launch.
 */
package app.category

import android.view.View
import app.util.launch
import com.mimevan.ringtone.CategoryActivity

/** Tapping the empty view hides it and loads the categories again. */
class EmptyStateClickListener(private val activity: CategoryActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The empty view is hidden before the load begins, not after it ends.
        activity.vb.empty.visibility = View.GONE
        activity.launch { CategoryLoadDataCoroutine(activity).invokeSuspend() }
    }
}
