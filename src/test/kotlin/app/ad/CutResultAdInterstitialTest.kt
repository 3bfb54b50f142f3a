/*
 * Checks when CutResultAdInterstitial runs the block it is given: after a shown ad closes, or at
 * once when the user is premium or has reached the click cap. Each test starts from a fresh
 * MainActivity and a preloaded unit. Each test ends by clearing premium, because setProForTest
 * sets state outside the test.
 */
package app.ad

import ad.loader.AdCache
import ad.loader.AdEventHandler
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import app.ads.config.AdConfigLoader
import app.billing.PremiumStatus
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selletra.audioeditor.main.MainActivity
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CutResultAdInterstitialTest {
    private lateinit var activity: MainActivity
    private val config get() = FirebaseRemoteConfig.getInstance().getString("ad_cut_result_interstitial")
    private var ran = false

    /** The result screen preloads its interstitial, as CutterResultActivity does when idle. */
    @Before
    fun preload() {
        AdCache.cache.clear()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AdConfigLoader.preloadAds(config)
        // Idling the main looper lets the preload finish before the enabled check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AdConfigLoader.hasEnabledKey(config))
    }

    @After
    fun notPremium() = PremiumStatus.setProForTest(false)

    private fun show() {
        // ran is reset so that each show is judged by its own block.
        ran = false
        activity.lifecycleScope.launch { CutResultAdInterstitial.show(activity) { ran = true } }
    }

    @Test
    fun blockRunsOnlyAfterTheAdCloses() {
        // Ad events wait on AdEvent-Thread until the test lets them through.
        val events = shadowOf(AdEventHandler.INSTANCE.looper)
        events.pause()
        try {
            show()
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            // The progress wait ends, the ad shows and reports its close.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_600))
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            // The shown ad used up its load, yet the block still waits, because the close event is
            // held on the paused looper.
            assertFalse(AdConfigLoader.hasEnabledKey(config))
            assertFalse(ran)
            events.idle()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(ran)
        } finally {
            // Unpausing in finally keeps a failed assertion from leaving ad events stuck for later
            // tests.
            events.unPause()
        }
    }

    @Test
    fun premiumOrClickCapSkipsTheAdAndRunsTheBlock() {
        PremiumStatus.setProForTest(true)
        show()
        // No idling is needed here, because lifecycleScope starts the coroutine at once on the
        // main thread and the block ran within show.
        assertTrue(ran)
        PremiumStatus.setProForTest(false)
        // Clicks on shown ads count toward the day's cap.
        repeat(AdClicks.maxCount) { AdCoordinator.listener.value.onAdClick("ad") }
        show()
        assertTrue(ran)
        // The unit is still enabled, so the capped show used up no ad.
        assertTrue(AdConfigLoader.hasEnabledKey(config))
    }
}
