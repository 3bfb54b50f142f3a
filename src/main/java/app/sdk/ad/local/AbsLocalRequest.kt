package app.sdk.ad.local

import ad.loader.AdLoader
import ad.loader.AdView

/**
 * A request served on the device: PriorityAdLoader starts it without asking for the network.
 */
abstract class AbsLocalRequest<T, V : AdView<T>>(key: String, viewClass: Class<V>) : AdLoader<T>(key, viewClass)
