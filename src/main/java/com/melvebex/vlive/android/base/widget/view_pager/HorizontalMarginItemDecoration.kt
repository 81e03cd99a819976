/*
 * A RecyclerView decoration that gives every item the same fixed left and right inset.
 */
package com.melvebex.vlive.android.base.widget.view_pager

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

class HorizontalMarginItemDecoration(context: Context, @DimenRes horizontalMarginInDp: Int) : RecyclerView.ItemDecoration() {

    /**
     * The dimension resource is converted to whole pixels once, at construction.
     */
    private val horizontalMargin = context.resources.getDimensionPixelSize(horizontalMarginInDp)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Neighbouring items end up two margins apart, since each adds its own side.
        outRect.right = horizontalMargin
        outRect.left = horizontalMargin
    }
}
