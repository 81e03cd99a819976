/*
 * Reads the settings tab feature flags from the app config stored in preferences. Each check is
 * true only when the config exists and the flag is exactly true, so a missing config or a null
 * flag counts as disabled.
 */
package com.melvebex.vlive.android.ui.setting.mvp

import com.api.db.PrefManager
import com.melvebex.arc.core.mvp.RepositoryImpl
import javax.inject.Inject

class TabSettingRepository @Inject constructor(
    private val prefManager: PrefManager
) : RepositoryImpl<TabSettingContract.Presenter>(), TabSettingContract.Repository {

    override fun hasMyDevicesEnable() = prefManager.appConfig?.featureEnabled?.hasMyDevices == true

    override fun hasMyPlansEnable() = prefManager.appConfig?.featureEnabled?.hasMyPlans == true

    override fun hasMyPurchasesEnable() = prefManager.appConfig?.featureEnabled?.hasMyPurchases == true
}
