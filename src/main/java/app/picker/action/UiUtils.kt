/*
 * Holds two picker helpers: one reads the front activity from the app's shared context, and one
 * hands the picked files to the next screen.
 */
package app.picker.action

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.core.base.AppContext
import com.selletra.audioeditor.audiopicker.AudioEntity

object UiUtils {
    /** The resumed activity, or null while none is in front. */
    @JvmStatic
    fun getCurrentActivity(): Activity? = AppContext.get().currentActivity
}

/** Opens [target] (the merge or mix screen) with the picked files, in their order, under "key_audios". */
fun FragmentActivity.startTarget(target: Class<*>, audios: Array<AudioEntity>) =
    startActivity(Intent(this, target).putExtra("key_audios", audios))
