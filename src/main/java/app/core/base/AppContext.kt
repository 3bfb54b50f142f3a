/*
 * Keeps the single Application object for static access, tracks which activity is in front, and at
 * start registers one app-open ad built from Firebase Remote Config. onCreate sets instance before
 * anything else, so get works for all later code. It loads the defaults before registerOpenAd
 * reads the config, and it registers the front-activity tracker before the ad callbacks.
 */
package app.core.base

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import app.config.RemoteConfigDefaults
import app.shared.base.lifecycle.ActivityLifecycleAdapter
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.library.ad.admob.AdmobOpenAd
import com.library.ad.applovin.AppLovinOpenAd
import com.selletra.audioeditor.main.SplashActivity
import com.selletra.ringtone.mp3.editor.BuildConfig
import org.json.JSONObject

/**
 * The application: one context for every reader, the debug flag, and the activity in front.
 */
class AppContext : Application() {

    /** The resumed activity, or null while none is in front. */
    var currentActivity: Activity? = null
        private set

    /** The app-open ad registered at start, or null when the config enables none. */
    var openAd: ActivityLifecycleCallbacks? = null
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
                // Only the recorded activity is cleared, so a pause that arrives after another
                // activity has resumed leaves the newer one in place.
                if (currentActivity === activity) currentActivity = null
            }
        })
        registerOpenAd()
    }

    /** ad_app_open's type picks the network: "al" is its own AppLovin unit, else ad_am_app_open's AdMob unit. */
    private fun registerOpenAd() {
        // Parses a key's string as a JSON object. Any parse failure becomes null, which later
        // makes registerOpenAd return without an ad.
        val config = { key: String -> runCatching { JSONObject(FirebaseRemoteConfig.getInstance().getString(key)) }.getOrNull() }
        val appLovin = config("ad_app_open")?.optString("type") == "al"
        // Example: ad_app_open {"type":"al","enable":true} uses that same object's fields, while
        // type "am" reads ad_am_app_open instead. A missing or false enable returns here and
        // leaves openAd null.
        val unit = config(if (appLovin) "ad_app_open" else "ad_am_app_open")?.takeIf { it.optBoolean("enable") } ?: return
        val loading = ColorDrawable(Color.WHITE)
        val unitId = unit.optString("unitId")
        // Minutes from the config become milliseconds, e.g. 30 gives 1,800,000; a missing field
        // gives 0.
        val interval = unit.optLong("intervalMinute") * 60_000
        val cache = unit.optLong("cacheMinute") * 60_000
        val excluded = arrayOf<Class<*>>(SplashActivity::class.java)
        val ad = if (appLovin) AppLovinOpenAd(loading, unitId, interval, cache, excluded)
        else AdmobOpenAd(loading, unitId, interval, cache, excluded)
        registerActivityLifecycleCallbacks(ad)
        openAd = ad
    }

    companion object {
        /**
         * Set in onCreate; calling get() before then throws UninitializedPropertyAccessException.
         */
        private lateinit var instance: AppContext

        @JvmStatic
        fun get(): AppContext = instance

        @JvmStatic
        fun isDebug(): Boolean = BuildConfig.DEBUG
    }
}
