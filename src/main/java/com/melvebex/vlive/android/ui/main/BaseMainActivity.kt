package com.melvebex.vlive.android.ui.main

import com.google.android.material.appbar.AppBarLayout
import com.melvebex.vlive.android.base.module.VLiveActivity

abstract class BaseMainActivity : VLiveActivity<MainPresenter>() {

    var mAppBarLayout: AppBarLayout? = null

    abstract fun notifyMenuAdapter()

    abstract fun clearToolbarTitle()
}
