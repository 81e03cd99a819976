package com.melvebex.vlive.android.ui.main

import com.api.db.PrefManager
import com.api.model.config.Config
import com.api.request.handler.ConfigApiHandler
import com.melvebex.api.ApiError
import javax.inject.Inject

class MainPresenter @Inject constructor(
    private val configApiHandler: ConfigApiHandler,
    private val prefManager: PrefManager
) {
    suspend fun loadConfig(success: (Config) -> Unit, error: (ApiError) -> Unit) =
        configApiHandler.getConfig({ config ->
            prefManager.appConfig = config
            success(config)
        }, error)
}
