/*
 * Repository for the device tab that passes both the device list request and the single-device
 * status update to SettingApiHandler with the presenter's callbacks unchanged. The update reports
 * the device returned by the handler, which the view then puts in place of the old row.
 */
package com.melvebex.vlive.android.ui.setting.tab.mydevice.mvp

import com.api.model.subscriber.Device
import com.api.model.subscriber.DeviceList
import com.api.request.handler.SettingApiHandler
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.RepositoryImpl
import javax.inject.Inject

class MyDeviceRepository @Inject constructor(
    private val settingApiHandler: SettingApiHandler
) : RepositoryImpl<MyDeviceContract.Presenter>(), MyDeviceContract.Repository {

    override suspend fun getDevices(success: (DeviceList) -> Unit, error: (ApiError) -> Unit) =
        settingApiHandler.getDevices(success, error)

    override suspend fun updateDeviceStatus(device: Device, success: (Device) -> Unit, error: (ApiError) -> Unit) =
        settingApiHandler.updateDeviceStatus(device, success, error)
}
