/*
 * Logs one named event to Firebase Analytics with the application context; the parameter bundle is
 * optional, also for Java callers.
 */
package app.track

import android.os.Bundle
import app.core.base.AppContext
import com.google.firebase.analytics.FirebaseAnalytics

object Analytics {

    @JvmStatic
    @JvmOverloads
    fun logEvent(name: String, data: Bundle? = null) {
        FirebaseAnalytics.getInstance(AppContext.get()).logEvent(name, data)
    }
}
