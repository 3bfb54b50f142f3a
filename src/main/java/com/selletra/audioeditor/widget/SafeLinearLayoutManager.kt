/*
 * Wraps LinearLayoutManager's layout pass so that an IndexOutOfBoundsException from it is logged
 * under the "SafeLinearLayoutManager" tag instead of thrown.
 */
package com.selletra.audioeditor.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.log

/**
 * A LinearLayoutManager that logs, instead of crashing on, the inconsistency RecyclerView reports
 * when a list changes under it during layout.
 */
class SafeLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            // Only IndexOutOfBoundsException is caught; any other exception still reaches the
            // caller.
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            log("SafeLinearLayoutManager", "onLayoutChildren: $e")
        }
    }
}
