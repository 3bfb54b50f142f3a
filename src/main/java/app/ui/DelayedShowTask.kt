package app.ui

import app.util.log
import kotlinx.coroutines.CoroutineScope

/**
 * Delayed show for several situations: avoid flash for loading, minimal time,
 */
suspend fun CoroutineScope.delayedShowTask(
    state: DelayedShow,
    block: suspend CoroutineScope.(DelayedShow) -> Unit
) {
    // Resets state, cancels a pending hide and posts show after showDelay unless one is already
    // posted.
    synchronized(state) {
        state.startTime = -1
        state.dismissed = false
        HandlerUtils.removeCallbacks(state.hideTask)
        state.pendingHide = false
        if (!state.pendingShow) {
            HandlerUtils.postDelayed(state.showTask, state.showDelay)
            state.pendingShow = true
        }
    }
    block(state)
    synchronized(state) {
        if (!state.dismissed) {
            log("DelayedShow", "hide()")
            state.dismissed = true
            HandlerUtils.removeCallbacks(state.showTask)
            state.pendingShow = false
            // startTime of -1 means show has not run since the reset, so hide at once. Example:
            // hideDelay 500, shown 200 ms ago, so hide is posted in 300 ms.
            val diff = System.currentTimeMillis() - state.startTime
            val shouldHide = diff >= state.hideDelay || state.startTime == -1L
            log("DelayedShow", "hide() shouldHide=$shouldHide diff=${diff} postedHide=${state.pendingHide}")
            if (shouldHide) {
                state.hideHost()
            } else if (!state.pendingHide) {
                HandlerUtils.postDelayed(state.hideTask, state.hideDelay - diff)
                state.pendingHide = true
            }
        }
    }
}
