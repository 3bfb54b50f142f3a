/*
 * Exercises AdConfigLoader against the remote-config defaults: a banner shown into a layout, an
 * interstitial from preload to close, and the parsing of unit lists. Ad callbacks arrive through
 * AdEventHandler, so the tests wait on latches with timeouts. eventsDelivered posts a countdown
 * behind the queued events to learn when they have all been handed out.
 */
package app.ads.config

import ad.loader.AdCache
import ad.loader.AdEventHandler
import ad.loader.AdView
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ad.AdClickListener
import com.applovin.mediation.ads.MaxAdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selletra.audioeditor.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdConfigLoaderTest {

    /** The ad events sent so far have reached their listeners. */
    private fun eventsDelivered() = assertTrue(CountDownLatch(1).also { AdEventHandler.INSTANCE.post(it::countDown) }.await(5, TimeUnit.SECONDS))

    /** The cutter's banner: preloaded from the defaults, then shown into the screen's container, below the screen at first. */
    @Test
    fun preloadedBannerFillsTheContainerAndReportsItsShowOnScreen() {
        AdCache.cache.clear()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val config = FirebaseRemoteConfig.getInstance().getString("ad_cut_top")
        AdConfigLoader.preloadAds(config)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AdConfigLoader.hasEnabledKey(config))

        val above = View(activity)
        val container = FrameLayout(activity)
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // A 5000 px view above keeps the container off screen at first.
            addView(above, ViewGroup.LayoutParams.MATCH_PARENT, 5000)
            addView(container)
        })
        val shown = CountDownLatch(1)
        AdConfigLoader.showFromConfig(config, container, AdView.FrameConfig(), callback = object : AdClickListener() {
            override fun onAdShown(key: String) = shown.countDown()
        })
        shadowOf(Looper.getMainLooper()).idle()

        // The loader wraps the banner view in an AdContainer that it places as the container's
        // first child.
        val adContainer = container.getChildAt(0) as AdView<*>.AdContainer
        assertTrue(adContainer.getChildAt(0) is MaxAdView)
        eventsDelivered()
        // With every event delivered, the show is still unreported while the banner sits off
        // screen.
        assertEquals(1L, shown.count)
        // Shrinking the spacer to zero brings the container on screen after the next layout.
        above.layoutParams.height = 0
        above.requestLayout()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown.await(5, TimeUnit.SECONDS))
        // Each load may be shown once.
        assertFalse(AdConfigLoader.hasEnabledKey(config))
    }

    /** ad_main_interstitial puts its AdMob unit first: it loads, shows and reports its close. */
    @Test
    fun admobInterstitialShowsAndReportsItsClose() {
        AdCache.cache.clear()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val config = FirebaseRemoteConfig.getInstance().getString("ad_main_interstitial")
        AdConfigLoader.preloadAds(config)
        shadowOf(Looper.getMainLooper()).idle()
        // Preloading caches the interstitial under its unit id.
        assertTrue(AdCache.isCached("YOUR_ADMOB_UNIT_ID_2"))

        val closed = CountDownLatch(1)
        // The interstitial is shown here without any container.
        AdConfigLoader.showFromConfig(config, null, callback = object : AdClickListener() {
            override fun onAdClosed(key: String) = closed.countDown()
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(closed.await(5, TimeUnit.SECONDS))
    }

    @Test
    fun parseConfigsKeepsOnlyEnabledCompleteUnits() {
        // Traced: a is kept with no enable field, b is disabled, c lacks source, the fourth lacks
        // unitId, e lacks type and f is enabled, so only a and f remain.
        val units = AdConfigLoader.parseConfigs(
            """[{"source":"al","unitId":"a","type":"banner"},
            {"source":"al","unitId":"b","type":"banner","enable":false},
            {"unitId":"c","type":"banner"},{"source":"al","type":"banner"},{"source":"am","unitId":"e"},
            {"source":"am","unitId":"f","type":"interstitial","enable":true}]"""
        )
        assertEquals(listOf("a", "f"), units!!.map { it.unitId })
        // Input that does not parse as a list gives null, not an empty list.
        assertNull(AdConfigLoader.parseConfigs("{not a list}"))
    }
}
