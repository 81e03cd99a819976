/*
 * Presenter for the device tab that turns repository results into view calls, skipping them when
 * no view is attached.
 */
package com.melvebex.vlive.android.ui.setting.tab.mydevice.mvp

import com.api.model.subscriber.Device
import com.melvebex.arc.core.mvp.PresenterImpl
import javax.inject.Inject

class MyDevicePresenter @Inject constructor(
    private val repository: MyDeviceContract.Repository
) : PresenterImpl<MyDeviceContract.View>(), MyDeviceContract.Presenter {

    override fun attach(view: MyDeviceContract.View) {
        super.attach(view)
        view()?.init()
    }

    override suspend fun getDevices() = repository.getDevices(
        { view()?.showDevices(it.devices, it.maxdevices) },
        { view()?.onError(it, null) }
    )

    override suspend fun updateDeviceStatus(device: Device, position: Int) = repository.updateDeviceStatus(
        device,
        { view()?.onDeviceUpdated(it, position) },
        { view()?.onError(it, position) }
    )
}
