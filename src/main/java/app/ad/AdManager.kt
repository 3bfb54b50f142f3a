/*
 * Decides whether ads may show by combining premium status with two daily click caps, and preloads
 * the result screen's banner while ads are allowed.
 */
package app.ad

import app.ads.config.AdConfigLoader
import app.billing.PremiumStatus
import app.ui.PreferenceProperty
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The ad gate of the screens, and the ads loaded ahead of the screen that shows them.
 */
object AdManager {
    /** The ad chances counted by the screens (a finished mix adds one). */
    var showCount by PreferenceProperty(0)

    /** Not premium, and below both click caps (the same gate as the interstitials'). */
    fun canShowAd(): Boolean {
        if (PremiumStatus.isPro()) return false
        val rules = AdRules.config
        // The blacklist cap only counts when its action is 2. For example, with clicks 20 and
        // action 2, 20 clicks today closes the gate, while with action 0 the cap is ignored.
        val capReached = AdClicks.count() >= (rules?.optInt("clicks", 20) ?: 20) && rules?.optInt("action", 0) == 2
        return !capReached && AdClicks.count() < AdClicks.maxCount
    }

    /** The name dialog leads to the result screen, whose banner shows from the cache only. */
    fun onRenameShown() {
        // preloadAds gets the remote-config unit string as it is. Nothing is preloaded once the
        // gate is closed.
        if (canShowAd()) AdConfigLoader.preloadAds(FirebaseRemoteConfig.getInstance().getString("ad_cut_result_top"))
    }
}
