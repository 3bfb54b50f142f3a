/*
 * Shows the audio picker's interstitial only to users who are not pro and are under the click
 * limits, and only when the remote-config value for its key is enabled. Before the ad is
 * requested, a progress dialog shows for 1.6 seconds. onDismissed then runs before the ad is
 * requested, so the caller carries on without waiting for the ad to close.
 */
package app.ad

import androidx.fragment.app.FragmentActivity
import app.audio.ringtone.FileUtils
import app.billing.PremiumStatus
import app.ads.config.AdConfigLoader
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.delay

/**
 * 音频选择页的插页广告。
 */
object AudioPickerAdInterstitial {

    suspend fun show(activity: FragmentActivity, onDismissed: () -> Unit) {
        if (!clickGateOpen()) {
            onDismissed()
            return
        }
        val key: String = FirebaseRemoteConfig.getInstance().getString("ad_audio_picker_interstitial")
        //define config enable
        if (!AdConfigLoader.hasEnabledKey(key)) {
          onDismissed()
          return
        }
        val dialog = FileUtils.showProgress(activity)
        dialog.show()
        delay(1_600)
        dialog.dismiss()
        // Called before showFromConfig, so the caller's next step happens while the ad may still
        // be on screen.
        onDismissed()
        val config = FirebaseRemoteConfig.getInstance().getString("ad_audio_picker_interstitial")
        AdConfigLoader.showFromConfig(config, null, callback = AdCoordinator.listener.value)
    }

    private fun clickGateOpen(): Boolean {
        if (PremiumStatus.isPro()) return false
        val rules = AdRules.config
        val clicks = AdClicks.count()
        // 如果配置中来自远程配置的内容. 并且当前广告点击次数  大于configAd中的click config
        val clicksCapReached =
            clicks >= (rules?.optInt("clicks", 20) ?: 20) &&
                (rules?.optInt("action", 0) == 2)
        // The remote click cap counts only when action is 2. For example, with clicks 20, action 2
        // and a count of 20, the gate closes. With action 0, only maxCount applies.
        if (clicksCapReached) return false
        return AdClicks.count() < AdClicks.maxCount
    }
}
