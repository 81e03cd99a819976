/*
 * Declares the subscriber and device endpoints. They spell out NetworkResponse with ApiError as
 * the error type, which is the same type that ApiResult names. SettingApiHandler unwraps them with
 * its own private deliver.
 */
package com.api.request.api

import com.api.model.subscriber.Device
import com.api.model.subscriber.DeviceList
import com.api.model.subscriber.Subscriber
import com.melvebex.api.ApiError
import com.melvebex.api.coroutines.NetworkResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface SettingService {

    @GET("subscriber")
    suspend fun getSubscriberDetails(): NetworkResponse<Subscriber, ApiError>

    @GET("devices")
    suspend fun getDevices(): NetworkResponse<DeviceList, ApiError>

    /**
     * The deviceid path segment identifies the device, and the body carries its new status.
     */
    @PUT("device/{deviceid}/status")
    suspend fun updateDeviceStatus(
        @Path("deviceid") deviceId: String,
        @Body body: Map<String, String>
    ): NetworkResponse<Device, ApiError>
}
