/*
 * Checks when the app-open ad shows. Starting a main screen loads the registered ad into the
 * process-wide AdCache and makes that screen the ad's current activity. showOnResumedScreen then
 * marks the screen as excluded or not through its tag_activity_result view tag, optionally empties
 * the cache, and runs showAdIfAvailable through AdUtils.launch. A shown ad leaves the cache and
 * restarts the interval, while an excluded screen leaves both untouched.
 */
package com.library.ad.applovin

import ad.loader.AdCache
import android.os.Looper
import app.ad.applovin.showAdIfAvailable
import app.core.base.AppContext
import app.util.AdUtils
import com.selletra.audioeditor.main.MainActivity
import com.selletra.audioeditor.main.SplashActivity
import com.selletra.ringtone.mp3.editor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppLovinOpenAdTest {

    /**
     * AdCache outlives each test instance, so it is emptied before every test.
     */
    @Before
    fun clear() = AdCache.cache.clear()

    /** Starts a screen (the registered ad loads), then runs the show job as the app's return to the foreground does. */
    private fun showOnResumedScreen(excluded: Boolean, expired: Boolean = false): Pair<AppLovinOpenAd, MainActivity> {
        // ad_app_open (type "al") is registered when the app starts.
        val ad = AppContext.get().openAd as AppLovinOpenAd
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets the load started with the screen finish before the cache is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AdCache.isCached(ad.unitId))
        assertEquals(activity, ad.currentActivity)
        activity.window.decorView.setTag(R.id.tag_activity_result, excluded)
        // Emptying the cache after the load gives an ad that is gone by the time the show runs.
        if (expired) AdCache.cache.clear()
        AdUtils.launch(activity) { showAdIfAvailable(ad, activity) }
        // Moves the main looper's clock forward a second so that delayed steps of the show job
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return ad to activity
    }

    @Test
    fun showsOnTheResumedScreen() {
        val (ad, activity) = showOnResumedScreen(excluded = false)
        assertTrue(!AdCache.isCached(ad.unitId) && !ad.isIntervalElapsed())
        // The loading cover goes once the ad is dismissed.
        assertNull(activity.window.decorView.foreground)
    }

    @Test
    fun anAdGoneBeforeTheShowTakesTheLoadingCoverAway() {
        val (_, activity) = showOnResumedScreen(excluded = false, expired = true)
        assertNull(activity.window.decorView.foreground)
    }

    /** Dismiss notices and shows go to the app's latest screen: not an excluded one, and not lost when an older one goes. */
    @Test
    fun theCurrentScreenIsTheLatestStartedOneThatIsNotExcluded() {
        val ad = AppContext.get().openAd as AppLovinOpenAd
        val older = Robolectric.buildActivity(MainActivity::class.java).setup()
        val newer = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Destroying the older screen must not take the current activity away from the newer one.
        older.pause().stop().destroy()
        assertEquals(newer, ad.currentActivity)
        // This screen is only created and started; the current activity stays on newer, so this
        // screen is skipped.
        Robolectric.buildActivity(SplashActivity::class.java).create().start()
        assertEquals(newer, ad.currentActivity)
    }

    @Test
    fun excludedScreenGetsNoAd() {
        val (ad, _) = showOnResumedScreen(excluded = true)
        assertTrue(AdCache.isCached(ad.unitId) && ad.isIntervalElapsed())
    }
}
