package app.ui

import app.utils.debugLog
import kotlinx.coroutines.CoroutineScope

/**
 * Delayed show for several situations: avoid flash for loading, minimal time,
 */
suspend fun CoroutineScope.delayedShowTask(
    state: DelayedShowState,
    block: suspend CoroutineScope.(DelayedShowState) -> Unit
) {
    // Resets state, cancels a pending hide and posts show after showDelay unless one is already
    // posted.
    synchronized(state) {
        state.shownAt = -1
        state.hidden = false
        HandlerUtils.removeCallbacks(state.hideTask)
        state.hidePosted = false
        if (!state.showPosted) {
            HandlerUtils.postDelayed(state.showTask, state.showDelay)
            state.showPosted = true
        }
    }
    block(state)
    synchronized(state) {
        if (!state.hidden) {
            debugLog("DelayedShow", "hide()")
            state.hidden = true
            HandlerUtils.removeCallbacks(state.showTask)
            state.showPosted = false
            // shownAt of -1 means show has not run since the reset, so hide at once. Example:
            // hideDelay 500, shown 200 ms ago, so hide is posted in 300 ms.
            val diff = System.currentTimeMillis() - state.shownAt
            val shouldHide = diff >= state.hideDelay || state.shownAt == -1L
            debugLog("DelayedShow", "hide() shouldHide=$shouldHide diff=${diff} postedHide=${state.hidePosted}")
            if (shouldHide) {
                state.finish()
            } else if (!state.hidePosted) {
                HandlerUtils.postDelayed(state.hideTask, state.hideDelay - diff)
                state.hidePosted = true
            }
        }
    }
}
