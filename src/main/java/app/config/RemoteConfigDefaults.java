/*
 * Builds a table of default Remote Config values, each a JSON string, and pushes it to
 * FirebaseRemoteConfig once, when the class is first initialized. The static block fills the
 * public defaults map, copies every entry into a String-to-String map and passes that map to
 * setDefaultsAsync. Most keys starting with ad_ hold JSON arrays of slot entries, while the fun_
 * keys hold single JSON objects of feature settings. Because the push runs during static
 * initialization, the default FirebaseApp has to exist before anything touches this class, or
 * getInstance throws IllegalStateException.
 */
package app.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 集中式默认值配置。
 */
public final class RemoteConfigDefaults {

  public static final RemoteConfigDefaults INSTANCE = null;

  /**
   * Keys are parameter names and values are JSON text; a second put with an existing key replaces
   * the earlier value. Entries added after class initialization are not part of the copy pushed to
   * Remote Config.
   */
  public static final HashMap<String, Object> defaults = new HashMap<>();

  static {
    // Slot arrays hold one object per source key (am, vg, al and so on) with unitId, type,
    // priority and enable fields; in this one two entries share priority 1 and the vg entry is
    // disabled.
    defaults.put("ad_convert_bottom", "[{\"source\":\"am\",\"unitId\":\"YOUR_ADMOB_UNIT_ID_1\",\"type\":\"banner\",\"priority\":1,\"enable\":true},{\"source\":\"vg\",\"unitId\":\"YOUR_VUNGLE_PLACEMENT_ID_1\",\"type\":\"banner\",\"priority\":1,\"enable\":false},{\"source\":\"al\",\"unitId\":\"YOUR_APPLOVIN_UNIT_ID_1\",\"type\":\"banner\",\"priority\":2,\"enable\":true}]");
    defaults.put("fun_main_ad", "{\"isBottomAd\":false}");
    defaults.put("ad_main_interstitial", "[{\"source\":\"am\",\"unitId\":\"YOUR_ADMOB_UNIT_ID_2\",\"type\":\"interstitial\",\"priority\":3,\"enable\":true},{\"source\":\"vg\",\"unitId\":\"YOUR_VUNGLE_PLACEMENT_ID_2\",\"type\":\"interstitial\",\"priority\":1,\"enable\":false},{\"source\":\"al\",\"unitId\":\"YOUR_APPLOVIN_UNIT_ID_2\",\"type\":\"interstitial\",\"priority\":2,\"enable\":true}]");
    // Unlike the slot arrays, ad_mix_rewards is a single object: a unitId plus intervalHour 24 and
    // maxFreeTimes 2.
    defaults.put("ad_mix_rewards", "{\"unitId\":\"YOUR_ADMOB_UNIT_ID_3\", \"intervalHour\":24, \"maxFreeTimes\":2}");
    // Every entry of this array has enable false; the same holds for ad_cut_result_delete_rename,
    // ad_my_audio_interstitial and ad_main_bottom.
    defaults.put("ad_cut_result_back", "[{\"source\":\"am\",\"unitId\":\"YOUR_ADMOB_UNIT_ID_4\",\"type\":\"interstitial\",\"priority\":3,\"enable\":false},{\"source\":\"fb\",\"unitId\":\"YOUR_FACEBOOK_PLACEMENT_ID\",\"type\":\"interstitial\",\"priority\":2,\"enable\":false},{\"source\":\"mp\",\"unitId\":\"YOUR_MOPUB_UNIT_ID\",\"type\":\"interstitial\",\"priority\":1,\"enable\":false}]");
    defaults.put("fun_online_category", "{\"url\":\"https://content.example/down/mp3/category.zip\",\"md5\":\"c3f2fdd91ef8209938b04973219be11f\",\"pwd\":\"YOUR_ARCHIVE_PASSWORD\"}");
    // Here type holds a source key (al) instead of banner or interstitial, next to intervalMinute
    // 210 and cacheMinute 240; ad_am_app_open repeats the timing without a type field.
    defaults.put("ad_app_open", "{\"unitId\":\"YOUR_APPLOVIN_UNIT_ID_3\", \"type\":\"al\", \"intervalMinute\":210,\"cacheMinute\":240,\"enable\":true}");
    defaults.put("ad_audio_picker_interstitial", "[{\"source\":\"am\",\"unitId\":\"YOUR_ADMOB_UNIT_ID_5\",\"type\":\"interstitial\",\"priority\":3,\"enable\":false},{\"source\":\"vg\",\"unitId\":\"YOUR_VUNGLE_PLACEMENT_ID_3\",\"type\":\"interstitial\",\"priority\":1,\"enable\":false},{\"source\":\"al\",\"unitId\":\"YOUR_APPLOVIN_UNIT_ID_4\",\"type\":\"interstitial\",\"priority\":2,\"enable\":true}]");
    defaults.put("ad_cut_result_delete_rename", "[{\"source\":\"am\",\"unitId\":\"YOUR_ADMOB_UNIT_ID_4\",\"type\":\"interstitial\",\"priority\":3,\"enable\":false},{\"source\":\"vg\",\"unitId\":\"YOUR_VUNGLE_PLACEMENT_ID_4\",\"type\":\"interstitial\",\"priority\":1,\"enable\":false},{\"source\":\"mp\",\"unitId\":\"YOUR_MOPUB_UNIT_ID\",\"type\":\"interstitial\",\"priority\":2,\"enable\":false}]");
    defaults.put("ad_cut_result_top", "[{\"source\":\"am\",\"unitId\":\"YOUR_ADMOB_UNIT_ID_6\",\"type\":\"banner\",\"priority\":1,\"enable\":true},{\"source\":\"vg\",\"unitId\":\"YOUR_VUNGLE_PLACEMENT_ID_5\",\"type\":\"banner\",\"priority\":1,\"enable\":false},{\"source\":\"al\",\"unitId\":\"YOUR_APPLOVIN_UNIT_ID_5\",\"type\":\"banner\",\"priority\":2,\"enable\":true}]");
    defaults.put("fun_my_audio_interstitial", "{\"enableForFirstLaunch\":false}");
    defaults.put("fun_ad_cut_result_back", "{\"enableFromMyAudio\": false}");
    defaults.put("ad_cut_top", "[{\"source\":\"am\",\"unitId\":\"YOUR_ADMOB_UNIT_ID_7\",\"type\":\"banner\",\"priority\":3,\"enable\":false},{\"source\":\"vg\",\"unitId\":\"YOUR_VUNGLE_PLACEMENT_ID_1\",\"type\":\"banner\",\"priority\":1,\"enable\":false},{\"source\":\"al\",\"unitId\":\"YOUR_APPLOVIN_UNIT_ID_6\",\"type\":\"banner\",\"priority\":2,\"enable\":true}]");
    // The single entry here has no enable field, unlike the entries of every other slot array.
    defaults.put("ad_main_merge_interstitial", "[{\"source\":\"am\",\"unitId\":\"YOUR_ADMOB_UNIT_ID_8\",\"type\":\"interstitial\",\"priority\":1}]");
    defaults.put("ad_cut_result_interstitial", "[{\"source\":\"am\",\"unitId\":\"YOUR_ADMOB_UNIT_ID_4\",\"type\":\"interstitial\",\"priority\":3,\"enable\":false},{\"source\":\"vg\",\"unitId\":\"YOUR_VUNGLE_PLACEMENT_ID_4\",\"type\":\"interstitial\",\"priority\":1,\"enable\":false},{\"source\":\"al\",\"unitId\":\"YOUR_APPLOVIN_UNIT_ID_7\",\"type\":\"interstitial\",\"priority\":2,\"enable\":true}]");
    defaults.put("ad_family_list", "{\"maxTimes\":-1}");
    defaults.put("ad_my_audio_interstitial", "[{\"source\":\"am\",\"unitId\":\"YOUR_ADMOB_UNIT_ID_8\",\"type\":\"interstitial\",\"priority\":3,\"enable\":false},{\"source\":\"vg\",\"unitId\":\"YOUR_VUNGLE_PLACEMENT_ID_2\",\"type\":\"interstitial\",\"priority\":1,\"enable\":false},{\"source\":\"al\",\"unitId\":\"YOUR_APPLOVIN_UNIT_ID_2\",\"type\":\"interstitial\",\"priority\":2,\"enable\":false}]");
    // The am entry carries an extra string, unClickable:title, which no other default has.
    defaults.put("ad_main_top", "[{\"source\":\"am\",\"unitId\":\"YOUR_ADMOB_UNIT_ID_9\",\"type\":\"banner\",\"priority\":3,\"extra\":\"unClickable:title\",\"enable\":false},{\"source\":\"vg\",\"unitId\":\"YOUR_VUNGLE_PLACEMENT_ID_6\",\"type\":\"banner\",\"priority\":1,\"enable\":false},{\"source\":\"al\",\"unitId\":\"YOUR_APPLOVIN_UNIT_ID_6\",\"type\":\"banner\",\"priority\":2,\"enable\":true}]");
    defaults.put("fun_update_info", "{\"versionCode\":34,\"versionName\":\"1.0.50.00\",\"maxTimes\":1,\"forceUpdate\":false}");
    // threshold is one comma-separated string rather than a JSON array.
    defaults.put("fun_ad_day_clicks", "{\"threshold\":\"5,10,15\",\"no_ad_limit\":5}");
    defaults.put("fun_ad_blacklist", "{\"ids\":\"\",\"clicks\":10,\"action\":2}");
    defaults.put("fun_rate_guide", "{\"isLegacyStyle\":true,\"minRateStars\":4}");
    defaults.put("ad_am_app_open", "{\"unitId\":\"YOUR_ADMOB_UNIT_ID_10\",\"intervalMinute\":210,\"cacheMinute\":240,\"enable\":true}");
    defaults.put("fun_self_ad", "{\"adFlags\":[\"wifi\",\"video\",\"qr\",\"file\",\"mp3\"],\"maxTimes\":5,\"intervalHours\":24}");
    defaults.put("ad_main_bottom", "[{\"source\":\"am\",\"unitId\":\"YOUR_ADMOB_UNIT_ID_11\",\"type\":\"banner\",\"priority\":1, \"enable\": false}]");

    // 将默认值推送到 FirebaseRemoteConfig
    FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

    // setDefaultsAsync also accepts Object values; this copy turns every default into a String.
    // All values put above are Strings, so toString returns them unchanged; a byte array would be
    // decoded with the platform default charset, and a null value would throw
    // NullPointerException.
    Map<String, String> stringDefaults = new HashMap<>();
    for (Map.Entry<String, Object> entry : defaults.entrySet()) {
      Object value = entry.getValue();
      if (value instanceof byte[]) {
        stringDefaults.put(entry.getKey(), new String((byte[]) value));
      } else {
        stringDefaults.put(entry.getKey(), value.toString());
      }
    }

    // The returned Task is not awaited, so the defaults are applied asynchronously after class
    // initialization finishes.
    firebaseRemoteConfig.setDefaultsAsync(stringDefaults);
  }
}
