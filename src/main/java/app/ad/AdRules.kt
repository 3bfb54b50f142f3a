package app.ad

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject

/**
 * The click rule of fun_ad_blacklist: with "action" 2, ads stop once the day's clicks reach
 * "clicks".
 */
object AdRules {
    /** The rule, or null when the value is not a JSON object. */
    val config: JSONObject?
        get() = runCatching { JSONObject(FirebaseRemoteConfig.getInstance().getString("fun_ad_blacklist")) }.getOrNull()
}
