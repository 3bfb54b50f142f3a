package app.picker.action

import android.app.Activity
import app.core.base.AppContext

object UiUtils {
    /** The resumed activity, or null while none is in front. */
    @JvmStatic
    fun getCurrentActivity(): Activity? = AppContext.get().currentActivity
}
