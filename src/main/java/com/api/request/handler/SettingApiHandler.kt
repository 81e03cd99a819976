/*
 * Fetches subscriber details and the device list, and updates device status, through
 * SettingService. The class has its own private deliver that takes plain, non-suspend callbacks.
 * Calls from this class use it instead of the shared suspend deliver, because member functions
 * take precedence.
 */
package com.api.request.handler

import com.api.model.subscriber.Device
import com.api.model.subscriber.DeviceList
import com.api.model.subscriber.Subscriber
import com.api.request.api.SettingService
import com.melvebex.api.ApiError
import com.melvebex.api.coroutines.NetworkResponse
import com.melvebex.api.coroutines.toApiError
import retrofit2.Retrofit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SettingApiHandler @Inject constructor(retrofit: Retrofit) {

    private val service = retrofit.create(SettingService::class.java)

    suspend fun getSubscriberDetails(success: (Subscriber) -> Unit, error: (ApiError) -> Unit) =
        deliver(service.getSubscriberDetails(), success, error)

    suspend fun getDevices(success: (DeviceList) -> Unit, error: (ApiError) -> Unit) =
        deliver(service.getDevices(), success, error)

    /**
     * A missing device id or status is sent as an empty string.
     */
    suspend fun updateDeviceStatus(device: Device, success: (Device) -> Unit, error: (ApiError) -> Unit) = deliver(
        service.updateDeviceStatus(device.deviceid.orEmpty(), mapOf("devicestatus" to device.devicestatus.orEmpty())),
        success, error
    )

    /**
     * Any result other than Success is converted to an ApiError by toApiError before error is
     * called.
     */
    private fun <T : Any> deliver(result: NetworkResponse<T, ApiError>, success: (T) -> Unit, error: (ApiError) -> Unit) {
        if (result is NetworkResponse.Success) success(result.body) else error(result.toApiError())
    }
}
