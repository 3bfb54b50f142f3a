/*
 * Preloads the cutter's banner from remote config once the main thread goes idle, and supplies a
 * default frame config.
 */
package app.audio.editor.ad

import ad.loader.AdView
import android.os.Looper
import app.ad.AdManager
import app.ads.config.AdConfigLoader
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The cutter's banner: loaded while the picker is open, as the cutter shows it from the cache only.
 */
object PlaybackHolder {
    /** The frame of the cutter's banner. */
    val adStyle: AdView.FrameConfig
        get() = AdView.FrameConfig()

    /** Loads the banner once the picker is in front: a load needs the resumed activity. */
    fun prepare() = Looper.myQueue().addIdleHandler {
        // The ad gate is checked when the idle handler runs, not when prepare is called.
        if (AdManager.canShowAd()) AdConfigLoader.preloadAds(FirebaseRemoteConfig.getInstance().getString("ad_cut_top"))
        // Returning false removes the idle handler, so it runs only once.
        false
    }

    /** Called after the cutter finished; nothing is held here to drop. */
    fun clear() {}
}
