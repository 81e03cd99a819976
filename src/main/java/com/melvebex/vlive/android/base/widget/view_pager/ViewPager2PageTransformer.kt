/*
 * A ViewPager2 transformer that pulls side pages inward and shrinks them vertically, so neighbours
 * peek in beside the current page.
 */
package com.melvebex.vlive.android.base.widget.view_pager

import android.content.Context
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.melvebex.vlive.android.R
import kotlin.math.abs

class ViewPager2PageTransformer(context: Context) : ViewPager2.PageTransformer {

    /**
     * The shift per page of offset is the visible peek width plus the current item's margin.
     */
    private val translation = context.resources.getDimension(R.dimen.viewpager_next_item_visible) +
        context.resources.getDimension(R.dimen.viewpager_current_item_margin)

    override fun transformPage(page: View, position: Float) {
        // For example, at position 1 the next page moves left by translation, and at -1 the
        // previous page moves right by the same amount.
        page.translationX = -translation * position
        // The current page keeps full height. At ±1 a page is 85% tall, and at ±2 it is 70%.
        page.scaleY = 1 - 0.15f * abs(position)
    }
}
