/*
 * A local request that succeeds at once with Unit, and a view that reports it as shown without
 * adding anything to the container.
 */
package app.ads.core.empty

import ad.loader.AdView
import android.app.Activity
import android.view.ViewGroup
import app.sdk.ad.local.AbsLocalRequest

/**
 * The empty ad: it keeps the ad's place when no unit is cached and the caller asks for showEmpty.
 */
class EmptyLoader : AbsLocalRequest<Unit, EmptyAdView>("empty", EmptyAdView::class.java) {
    /**
     * As an AbsLocalRequest, it is loaded with no network check.
     */
    override fun loadAd(activity: Activity?) = success("local_success", Unit)
}

class EmptyAdView : AdView<Unit>() {
    /**
     * Always true, so finish binds it instead of caching it, unless binding is disabled.
     */
    override fun show(container: ViewGroup?, adData: Unit, config: FrameConfig?) = true
}
