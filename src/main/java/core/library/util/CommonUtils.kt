/*
 * Registers an activity with the ad host before it is used.
 */
package core.library.util

import androidx.appcompat.app.AppCompatActivity
import app.base.AdExcludableActivity
import com.library.ad.AdHost

object CommonUtils {

    /** Hands the activity to [AdHost], which drops it again when an activity is destroyed. */
    @JvmStatic
    fun prepareActivity(activity: AppCompatActivity) {
        // Only activities of that type become the cached instance; every activity gets the
        // lifecycle observer.
        if (activity is AdExcludableActivity) AdHost.cachedInstance = activity
        activity.lifecycle.addObserver(AdHost.INSTANCE)
    }
}
