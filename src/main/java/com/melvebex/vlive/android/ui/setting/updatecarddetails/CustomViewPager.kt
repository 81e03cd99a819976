package com.melvebex.vlive.android.ui.setting.updatecarddetails

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    var swipeEnabled = true

    override fun onTouchEvent(ev: MotionEvent): Boolean = swipeEnabled && super.onTouchEvent(ev)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        swipeEnabled && super.onInterceptTouchEvent(ev)
}
