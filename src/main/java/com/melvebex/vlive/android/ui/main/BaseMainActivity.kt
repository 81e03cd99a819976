package com.melvebex.vlive.android.ui.main

import com.google.android.material.appbar.AppBarLayout
import com.melvebex.vlive.android.base.module.VLiveActivity

/**
 * What the screens shown inside the main screen use of it: its app bar (they hide it while they
 * show their own) and its menu and toolbar title.
 */
abstract class BaseMainActivity : VLiveActivity<MainPresenter>() {

    var mAppBarLayout: AppBarLayout? = null

    /** Builds the menu again from the stored app config and the signed-in state. */
    abstract fun notifyMenuAdapter()

    abstract fun clearToolbarTitle()
}
