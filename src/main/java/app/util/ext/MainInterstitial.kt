/*
 * Checks ad availability and a remote config key before any dialog appears. It then shows the ad
 * from the activity's lifecycle scope, so if the activity is destroyed during the wait, no ad is
 * shown.
 */
package app.util.ext

import androidx.fragment.app.FragmentActivity
import app.ad.AdCoordinator
import app.ad.AdManager
import app.ads.config.AdConfigLoader
import app.audio.ringtone.FileUtils
import app.util.launch
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.delay

/**
 * Shows the ad_main_interstitial interstitial over this activity, gated like the screens'
 * interstitials: a 1.6 s progress dialog, then the ad. Nothing waits for it to close.
 */
fun FragmentActivity.showInterstitialAd() {
    val config = FirebaseRemoteConfig.getInstance().getString("ad_main_interstitial")
    // Both checks run first, so a disabled key shows no progress dialog at all.
    if (!AdManager.canShowAd() || !AdConfigLoader.hasEnabledKey(config)) return
    launch {
        val dialog = FileUtils.showProgress(this@showInterstitialAd)
        dialog.show()
        delay(1_600)
        dialog.dismiss()
        AdConfigLoader.showFromConfig(config, null, callback = AdCoordinator.listener.value)
    }
}
