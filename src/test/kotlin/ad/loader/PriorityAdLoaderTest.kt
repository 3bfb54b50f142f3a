/*
 * Checks that PriorityAdLoader starts requests one priority group at a time, highest first, and
 * moves on only after every request in a group has failed. It also checks that cached entries
 * expire both by time and by show count. Request counts its loadAd calls. clear empties the shared
 * static cache and registries so that no test sees another test's requests.
 */
package ad.loader

import android.app.Activity
import app.ad.applovin.InterstitialViewHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PriorityAdLoaderTest {

    /** A network request that answers only when the test says so, or fails at once as one with no screen does. */
    private class Request(key: String, priority: Int, val failsAtOnce: Boolean = false) : AdLoader<String>(key, InterstitialViewHandler::class.java) {
        var loads = 0

        init {
            this.priority = priority
        }

        override fun loadAd(activity: Activity?) {
            loads++
            if (failsAtOnce) fail("no_activity", null)
        }
    }

    @Before
    fun clear() {
        AdCache.cache.clear()
        RequestRegistry.requests().clear()
        RequestRegistry.loaders().clear()
    }

    @Test
    fun lowerPriorityStartsOnlyAfterTheWholeHigherGroupFailed() {
        val a = Request("a", 2)
        val b = Request("b", 2)
        val c = Request("c", 1)
        // The arguments are given out of order, yet c still waits, so the order comes from
        // priority and not from position.
        PriorityAdLoader(c, a, b).apply { bindDisabled = true }.load(null, null, null)
        assertEquals(listOf(1, 1, 0), listOf(a.loads, b.loads, c.loads))
        a.fail("network_failure", null)
        assertEquals(0, c.loads)
        b.fail("network_failure", null)
        assertEquals(1, c.loads)
        c.success("network_success", "ad")
        assertTrue(AdCache.isCached("c"))
    }

    @Test
    fun aRequestFailingAtOnceLeavesTheNextGroupWaitingForItsOwnGroup() {
        val x = Request("x", 3)
        val a = Request("a", 2, failsAtOnce = true)
        val b = Request("b", 2)
        val c = Request("c", 1)
        PriorityAdLoader(x, a, b, c).apply { bindDisabled = true }.load(null, null, null)
        x.fail("network_failure", null)
        // a failed inside its load, yet c waits until b, the rest of its group, fails too.
        assertEquals(listOf(1, 1, 0), listOf(a.loads, b.loads, c.loads))
        b.fail("network_failure", null)
        assertEquals(1, c.loads)
    }

    @Test
    fun cacheEntryExpiresAndStopsAfterItsShowCount() {
        // This entry expires a minute from now and allows two shows; after the second show the key
        // is no longer cached.
        val entry = AdCacheEntry("k", "ad", null, null, System.currentTimeMillis() + 60_000, 2)
        assertTrue(AdCache.put(entry))
        entry.show(null, null)
        assertTrue(AdCache.isCached("k"))
        entry.show(null, null)
        assertFalse(AdCache.isCached("k"))

        assertTrue(AdCache.put(AdCacheEntry("k", "ad", null, null, System.currentTimeMillis() + 100, 1)))
        // Sleeping past the 100 ms expiry makes get return null.
        Thread.sleep(150)
        assertNull(AdCache.get("k"))
    }
}
