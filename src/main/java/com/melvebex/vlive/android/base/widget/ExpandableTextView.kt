package com.melvebex.vlive.android.base.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ExpandableTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    var collapsedLines = 3
        set(value) {
            field = value
            if (!expanded) maxLines = value
        }

    var expanded = false
        set(value) {
            field = value
            maxLines = if (value) Int.MAX_VALUE else collapsedLines
        }

    init {
        maxLines = collapsedLines
        ellipsize = TextUtils.TruncateAt.END
        setOnClickListener { expanded = !expanded }
    }
}
