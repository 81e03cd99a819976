/*
 * MVP contract for the device tab: the View shows the list with its device limit and single-row
 * updates, the Presenter loads devices and changes one device's status, and the Repository
 * performs both calls and reports through success or error callbacks. Error reports carry a row
 * position only when they come from a single-device update.
 */
package com.melvebex.vlive.android.ui.setting.tab.mydevice.mvp

import com.api.model.subscriber.Device
import com.api.model.subscriber.DeviceList
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.BasePresenter
import com.melvebex.arc.core.mvp.BaseRepository
import com.melvebex.arc.core.mvp.BaseView

interface MyDeviceContract {

    interface View : BaseView {
        fun init()
        fun showDevices(devices: List<Device>, maxDevices: Int)
        fun onDeviceUpdated(device: Device, position: Int)
        fun onError(apiError: ApiError, position: Int?)
    }

    interface Presenter : BasePresenter<View> {
        suspend fun getDevices()
        suspend fun updateDeviceStatus(device: Device, position: Int)
    }

    interface Repository : BaseRepository<Presenter> {
        suspend fun getDevices(success: (DeviceList) -> Unit, error: (ApiError) -> Unit)
        suspend fun updateDeviceStatus(device: Device, success: (Device) -> Unit, error: (ApiError) -> Unit)
    }
}
