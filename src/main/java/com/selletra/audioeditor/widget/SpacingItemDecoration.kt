/*
 * Applies one fixed set of offsets to every row, the first and last included.
 */
package com.selletra.audioeditor.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Fixed offsets in pixels around each row; right and bottom default to left and top. */
class SpacingItemDecoration(
    private val left: Int = 0,
    private val top: Int = 0,
    private val right: Int = left,
    private val bottom: Int = top,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Neighbouring offsets add up: with top 8 and bottom left at its default, rows sit 16 px
        // apart.
        outRect.set(left, top, right, bottom)
    }
}
