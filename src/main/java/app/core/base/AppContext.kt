package app.core.base

import android.app.Activity
import android.app.Application
import app.config.RemoteConfigDefaults
import app.shared.base.lifecycle.ActivityLifecycleAdapter
import com.selletra.ringtone.mp3.editor.BuildConfig

/**
 * The application: one context for every reader, the debug flag, and the activity in front.
 */
class AppContext : Application() {

    /** The resumed activity, or null while none is in front. */
    var currentActivity: Activity? = null
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Loading the class pushes the defaults to Remote Config, so every reader sees them.
        RemoteConfigDefaults.INSTANCE
        registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
            }

            override fun onActivityPaused(activity: Activity) {
                if (currentActivity === activity) currentActivity = null
            }
        })
    }

    companion object {
        private lateinit var instance: AppContext

        @JvmStatic
        fun get(): AppContext = instance

        @JvmStatic
        fun isDebug(): Boolean = BuildConfig.DEBUG
    }
}
