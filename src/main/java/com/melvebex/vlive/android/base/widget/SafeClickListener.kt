/*
 * A click listener that drops clicks arriving within interval milliseconds of the last accepted
 * one.
 */
package com.melvebex.vlive.android.base.widget

import android.os.SystemClock
import android.view.View

class SafeClickListener(private val interval: Int = 1000, private val onSafeClick: (View?) -> Unit) : View.OnClickListener {

    /**
     * Starts one interval in the past, so the very first click always passes.
     */
    private var lastClick = -interval.toLong()

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        // With 1000 ms, clicks at 5000 and 5400 let only the first through. A click at 6000
        // passes, because the interval is measured from the last accepted click.
        if (now - lastClick < interval) return
        lastClick = now
        onSafeClick(v)
    }
}
