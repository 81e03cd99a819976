/*
 * Retrofit calls for payment methods, gateways, subscription and purchase steps, gateway init, OTP
 * confirmation, status polling and in-app confirmation, plus their request bodies. paymentInit and
 * confirmInAppPayment return a NetworkResponse that carries an ApiErrorResponse on failure, so
 * callers can read its code and reason; the rest use ApiResult.
 */
package com.api.request.api

import com.api.model.ApiErrorResponse
import com.api.model.Success
import com.api.model.payment.Gateway
import com.api.model.payment.PaymentInit
import com.api.model.payment.PaymentInitQuery
import com.api.model.payment.PaymentMethods
import com.api.model.payment.PaymentStatus
import com.api.model.payment.PurchaseInfo
import com.api.model.payment.Subscription
import com.melvebex.api.coroutines.ApiResult
import com.melvebex.api.coroutines.NetworkResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface PaymentService {

    @GET("payment/methods")
    suspend fun getPaymentMethods(): ApiResult<PaymentMethods>

    @GET("payment/gateways")
    suspend fun getGateways(@Query("planid") planId: String?): ApiResult<List<Gateway>>

    @POST("subscription/{step}")
    suspend fun subscription(@Path("step") step: String, @Body body: SubscriptionRequest): ApiResult<Subscription>

    @POST("purchase/{step}")
    suspend fun purchase(@Path("step") step: String, @Body body: PurchaseRequest): ApiResult<PurchaseInfo>

    @POST("payment/init/{gatewayId}")
    suspend fun paymentInit(@Path("gatewayId") gatewayId: String, @Body query: PaymentInitQuery?): NetworkResponse<PaymentInit, ApiErrorResponse>

    @POST("payment/{gatewayId}/otp")
    suspend fun updateTelcoPaymentStatus(@Path("gatewayId") gatewayId: String, @Body body: OtpRequest): ApiResult<Success>

    /**
     * The two getPaymentStatus overloads differ by arity: this one looks up a gateway by reference
     * id, and the next looks up a payment id.
     */
    @GET("payment/{gatewayId}/status/{referenceId}")
    suspend fun getPaymentStatus(@Path("gatewayId") gatewayId: String, @Path("referenceId") referenceId: String): ApiResult<PaymentStatus>

    @GET("payment/status/{paymentId}")
    suspend fun getPaymentStatus(@Path("paymentId") paymentId: String): ApiResult<PaymentStatus>

    @POST
    suspend fun confirmInAppPayment(@Url url: String, @Body body: InAppConfirmRequest): NetworkResponse<PaymentStatus, ApiErrorResponse>
}

/**
 * availabilityid defaults to null; couponid must be passed, though it may be null.
 */
class SubscriptionRequest(val transactionpurpose: String, val planid: String, val couponid: String?, val availabilityid: String? = null)

/**
 * Unlike SubscriptionRequest, every field here is non-null, including couponid.
 */
class PurchaseRequest(val objectid: String, val availabilityid: String, val priceclassid: String, val couponid: String)

class OtpRequest(val code: String)

class InAppConfirmRequest(val referenceId: String, val purchaseToken: String?, val orderId: String?, val productId: String?)
