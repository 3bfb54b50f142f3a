/*
 * Ignores shows and closes, and adds one to today's click count on each click; open for subclasses
 * such as AdCoordinator's.
 */
package app.ad

import ad.loader.AdEventListener

/**
 * Listens to a shown ad and counts its clicks in [AdClicks].
 */
open class AdClickListener : AdEventListener {
    override fun onAdShown(key: String) {}

    override fun onAdClosed(key: String) {}

    override fun onAdClick(key: String) = AdClicks.increment()
}
