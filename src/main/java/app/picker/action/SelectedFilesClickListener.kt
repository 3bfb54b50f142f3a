/*
 * Handles a click on the picker's confirm control. It takes the adapter's host, target and current
 * selection, then launches a coroutine on the host that shows the picker interstitial. Navigating
 * to the target with the selection is passed in as the action the ad flow runs.
 */
package app.picker.action

import android.view.View
import app.ad.AudioPickerAdInterstitial
import app.util.launch
import com.selletra.audioeditor.audiopicker.MultiAdapter

class SelectedFilesClickListener(private val adapter: MultiAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        val host = adapter.host
        val target = adapter.target
        // Copying to an array fixes the selection at click time, so later changes in the adapter
        // do not alter what is sent.
        val selected = adapter.selected.toTypedArray()
        val action = { host.startTarget(target, selected) }
        // 先走广告流程,结束后再跳转到目标页面
        host.launch { AudioPickerAdInterstitial.show(host, action) }
    }
}
