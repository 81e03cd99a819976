/*
 * Gives the main screen's activities a shared app bar field and two hooks, one for rebuilding the
 * menu and one for clearing the title. Also supplies the presenter that loads the remote config.
 * loadConfig stores the fetched config in PrefManager and, for a logged-in user, loads
 * UserAvailability before reporting success; errors go straight to the caller.
 */
package com.melvebex.vlive.android.ui.main

import com.api.db.AppDatabase
import com.api.db.PrefManager
import com.api.model.config.Config
import com.api.request.handler.ConfigApiHandler
import com.api.request.handler.SubscriptionApiHandler
import com.google.android.material.appbar.AppBarLayout
import com.melvebex.api.ApiError
import com.melvebex.vlive.android.base.UserAvailability
import com.melvebex.vlive.android.base.module.VLiveActivity
import javax.inject.Inject

abstract class BaseMainActivity : VLiveActivity<MainPresenter>() {

    var mAppBarLayout: AppBarLayout? = null

    abstract fun notifyMenuAdapter()

    abstract fun clearToolbarTitle()
}

class MainPresenter @Inject constructor(
    private val configApiHandler: ConfigApiHandler, private val prefManager: PrefManager, private val appDatabase: AppDatabase,
    private val subscriptionApiHandler: SubscriptionApiHandler
) {
    suspend fun loadConfig(success: (Config) -> Unit, error: (ApiError) -> Unit) =
        configApiHandler.getConfig({ config ->
            prefManager.appConfig = config
            if (appDatabase.isLoggedIn()) UserAvailability.load(subscriptionApiHandler, prefManager)
            success(config)
        }, error)
}
