/*
 * A text view that starts clamped to three lines with an end ellipsis. Each tap toggles between
 * that and unlimited lines.
 */
package com.melvebex.vlive.android.base.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ExpandableTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        maxLines = COLLAPSED
        ellipsize = TextUtils.TruncateAt.END
        // Any line count other than 3 counts as expanded, so the next tap collapses it.
        setOnClickListener { maxLines = if (maxLines == COLLAPSED) Int.MAX_VALUE else COLLAPSED }
    }

    private companion object {
        const val COLLAPSED = 3
    }
}
