/*
 * Keeps a day number and a click count in preferences. count() returns the stored count only while
 * the stored day is today, so a new day reads as zero.
 */
package app.ad

import app.ui.PreferenceProperty
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject
import java.util.TimeZone

/**
 * The ad clicks of today; ads stop for the day at [maxCount] (fun_ad_day_clicks.no_ad_limit).
 */
object AdClicks {
    private var adClickDay by PreferenceProperty(0L)
    private var adClickCount by PreferenceProperty(0)

    val maxCount: Int
        get() = runCatching {
            // Reads the remote-config JSON; a missing key or unparsable value falls back to 5.
            JSONObject(FirebaseRemoteConfig.getInstance().getString("fun_ad_day_clicks")).optInt("no_ad_limit", 5)
        }.getOrDefault(5)

    fun count(): Int = if (adClickDay == today()) adClickCount else 0

    fun increment() {
        val clicks = count() + 1
        adClickDay = today()
        adClickCount = clicks
    }

    /**
     * Local day number: the time-zone offset is added to the epoch millis before dividing by
     * 86,400,000 ms per day.
     */
    private fun today(): Long = System.currentTimeMillis().let { (it + TimeZone.getDefault().getOffset(it)) / 86_400_000L }
}
