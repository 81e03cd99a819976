/*
 * Handles parental-control PINs over the single parental endpoint: verifying a PIN, requesting an
 * OTP, and resetting the PIN with an OTP. Each method picks the action path segment and its own
 * body keys, then goes through deliver.
 */
package com.api.request.handler

import com.api.model.Success
import com.api.request.api.SubscriberService
import com.melvebex.api.ApiError
import retrofit2.Retrofit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SubscriberApiHandler @Inject constructor(retrofit: Retrofit) {

    private val service = retrofit.create(SubscriberService::class.java)

    suspend fun verifyParentalControlPin(pin: String, success: (Success) -> Unit, error: (ApiError) -> Unit) =
        deliver(service.parental("verify", mapOf("pin" to pin)), success, error)

    suspend fun getParentalControlOtp(otpType: String, success: (Success) -> Unit, error: (ApiError) -> Unit) =
        deliver(service.parental("otp", mapOf("otptype" to otpType)), success, error)

    /**
     * Sends the new pin together with the otp under the reset action.
     */
    suspend fun updateResetParentalControlPin(pin: String, otp: String, success: (Success) -> Unit, error: (ApiError) -> Unit) =
        deliver(service.parental("reset", mapOf("pin" to pin, "otp" to otp)), success, error)
}
