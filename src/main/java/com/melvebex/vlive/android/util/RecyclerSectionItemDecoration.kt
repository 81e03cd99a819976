/*
 * Draws section header titles over a RecyclerView. Items that start a section get headerOffset
 * pixels of empty space above them, and one inflated TextView is reused to paint each title into
 * that gap. SectionCallback answers, by adapter position, whether an item starts a section and
 * what its header text is. getItemOffsets makes the room, and onDrawOver fills it after the
 * children are drawn.
 */
package com.melvebex.vlive.android.util

import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvebex.vlive.android.R

@Suppress("UNUSED_PARAMETER")
class RecyclerSectionItemDecoration(private val headerOffset: Int, sticky: Boolean, private val sectionCallback: SectionCallback) :
    RecyclerView.ItemDecoration() {

    interface SectionCallback {
        /**
         * Either answer may be null: a null isSection counts as false, and a null header skips
         * that child when drawing.
         */
        fun isSection(position: Int): Boolean?
        fun getSectionHeader(position: Int): String?
    }

    /**
     * Inflated on the first draw and kept for every later frame.
     */
    private var headerView: TextView? = null

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && sectionCallback.isSection(position) == true) outRect.top = headerOffset
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val header = headerView ?: (LayoutInflater.from(parent.context).inflate(R.layout.item_section_header, parent, false) as TextView)
            .also { headerView = it }
        // The header is never attached to a window, so it is measured at full parent width and
        // exactly headerOffset tall and laid out by hand before each draw.
        header.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(headerOffset, View.MeasureSpec.EXACTLY)
        )
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
        var previousHeader: String? = null
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val title = sectionCallback.getSectionHeader(position) ?: continue
            // A header is drawn when the title differs from the last one drawn or when this child
            // starts a section. A run of children with the same title that are not section starts
            // gets one header, at its first visible child.
            if (title != previousHeader || sectionCallback.isSection(position) == true) {
                header.text = title
                c.save()
                // Places the header just above the child, clamped to 0 so the top section's title
                // stays pinned. For example, child.top of 30 with a 48-pixel header draws at 0,
                // and child.top of 200 draws at 152.
                c.translate(0f, maxOf(0, child.top - header.height).toFloat())
                header.draw(c)
                c.restore()
                previousHeader = title
            }
        }
    }
}
