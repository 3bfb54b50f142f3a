/*
 * Holds at most one waiting continuation, which the shared interstitial listener resumes on the
 * next ad close.
 */
package app.ad

import ad.loader.AdEventListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * The listener of the interstitials; a screen that waits for its ad to close leaves its
 * [continuation] here, and the close resumes it.
 */
object AdCoordinator {
    @Volatile
    var continuation: CancellableContinuation<Unit>? = null

    val listener: Lazy<AdEventListener> = lazy {
        object : AdClickListener() {
            override fun onAdClosed(key: String) {
                // The field is cleared before resuming, so a second close cannot resume the same
                // continuation twice.
                val waiting = continuation ?: return
                continuation = null
                waiting.resume(Unit)
            }
        }
    }
}
