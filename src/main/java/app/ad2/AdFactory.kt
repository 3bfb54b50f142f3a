/*
 * Extension helpers on AdUnitConfig: one checks the unit id through AdUtils, and the other maps
 * the source and type strings to a concrete loader and copies the configured priority onto it.
 */
package app.ad2

import ad.loader.AdLoader
import app.ad.admob.AdmobBannerAd
import app.ad.admob.AdmobInterstitialAd
import app.ad.applovin.AppLovinBannerAd
import app.ad.applovin.AppLovinInterstitialAd
import app.ads.config.AdUnitConfig
import app.util.AdUtils
import com.applovin.mediation.MaxAdFormat
import com.google.android.gms.ads.AdSize

fun AdUnitConfig.isEnabled() = AdUtils.isValidKey(unitId)

fun AdUnitConfig.createAd(amSize: AdSize, alSize: MaxAdFormat): AdLoader<*>? {
    // Only "am" and "al" sources with "banner" or "interstitial" types give a loader; any other
    // pair returns null. AppLovin banners only test alSize against MREC.
    val ad: AdLoader<*>? = when (source) {
        "am" -> {
            when (type) {
                "banner" -> AdmobBannerAd(unitId, amSize)
                "interstitial" -> AdmobInterstitialAd(unitId)
                else -> null
            }
        }

        "al" -> when (type) {
            "banner" -> AppLovinBannerAd(unitId, alSize == MaxAdFormat.MREC)
            "interstitial" -> AppLovinInterstitialAd(unitId)
            else -> null
        }

        else -> null
    }
    if (ad != null) {
        // The priority is read by the property's name; optInt gives 0 when the key is missing.
        ad.priority = rootJson.optInt(AdUnitConfig::priority.name)
    }
    return ad
}
