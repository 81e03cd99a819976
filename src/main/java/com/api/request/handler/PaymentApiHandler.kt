/*
 * Wraps PaymentService for payment methods, gateways, subscription and purchase steps, gateway
 * initialisation, telco OTP confirmation, status lookups and Google Play in-app confirmation. Most
 * methods use the shared deliver with ApiError. paymentInit and confirmInAppPayment expect
 * ApiErrorResponse as the error body and use the private deliverResponse instead. For network and
 * unknown failures, deliverResponse builds that type from a code and a message.
 */
package com.api.request.handler

import com.android.billingclient.api.Purchase
import com.api.model.ApiErrorResponse
import com.api.model.Success
import com.api.model.payment.Gateway
import com.api.model.payment.PaymentInit
import com.api.model.payment.PaymentInitQuery
import com.api.model.payment.PaymentMethods
import com.api.model.payment.PaymentStatus
import com.api.model.payment.PurchaseInfo
import com.api.model.payment.Subscription
import com.api.request.api.InAppConfirmRequest
import com.api.request.api.OtpRequest
import com.api.request.api.PaymentService
import com.api.request.api.PurchaseRequest
import com.api.request.api.SubscriptionRequest
import com.melvebex.api.ApiError
import com.melvebex.api.coroutines.NetworkResponse
import com.melvebex.api.coroutines.failure
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.Retrofit

@Singleton
class PaymentApiHandler @Inject constructor(retrofit: Retrofit) {

    private val service = retrofit.create(PaymentService::class.java)

    suspend fun getPaymentMethods(success: suspend (PaymentMethods) -> Unit, error: suspend (ApiError) -> Unit) =
        deliver(service.getPaymentMethods(), success, error)

    /**
     * A null planId is passed to the service unchanged.
     */
    suspend fun getGateways(planId: String?, success: suspend (List<Gateway>) -> Unit, error: suspend (ApiError) -> Unit) =
        deliver(service.getGateways(planId), success, error)

    /**
     * step is passed through unchanged; PaymentService decides how it shapes the request.
     */
    suspend fun subscription(step: String, request: SubscriptionRequest, success: suspend (Subscription) -> Unit, error: suspend (ApiError) -> Unit) =
        deliver(service.subscription(step, request), success, error)

    suspend fun purchase(step: String, request: PurchaseRequest, success: suspend (PurchaseInfo) -> Unit, error: suspend (ApiError) -> Unit) =
        deliver(service.purchase(step, request), success, error)

    suspend fun paymentInit(gatewayId: String, query: PaymentInitQuery?, success: suspend (PaymentInit) -> Unit, error: suspend (ApiErrorResponse) -> Unit) =
        deliverResponse(service.paymentInit(gatewayId, query), success, error)

    /**
     * The code is wrapped in an OtpRequest, and the service takes gatewayId first.
     */
    suspend fun updateTelcoPaymentStatus(code: String, gatewayId: String, success: suspend (Success) -> Unit, error: suspend (ApiError) -> Unit) =
        deliver(service.updateTelcoPaymentStatus(gatewayId, OtpRequest(code)), success, error)

    suspend fun getPaymentStatus(gatewayId: String, referenceId: String, success: suspend (PaymentStatus) -> Unit, error: suspend (ApiError) -> Unit) =
        deliver(service.getPaymentStatus(gatewayId, referenceId), success, error)

    /**
     * This overload looks the status up by payment id alone; the one above needs a gateway and a
     * reference id.
     */
    suspend fun getPaymentStatus(paymentId: String, success: suspend (PaymentStatus) -> Unit, error: suspend (ApiError) -> Unit) =
        deliver(service.getPaymentStatus(paymentId), success, error)

    /**
     * Only the first SKU of the purchase is sent. A null purchase sends null for the token, order
     * id and SKU, leaving only referenceId.
     */
    suspend fun confirmInAppPayment(
        url: String, referenceId: String, purchase: Purchase?, success: suspend (PaymentStatus) -> Unit, error: suspend (ApiErrorResponse) -> Unit
    ) = deliverResponse(service.confirmInAppPayment(url, InAppConfirmRequest(referenceId, purchase?.purchaseToken, purchase?.orderId,
        purchase?.skus?.firstOrNull())), success, error)

    /**
     * failure(::ApiErrorResponse) builds the error from a code and a message. For example, a
     * network error becomes ApiErrorResponse(-1, message), while a parsed API error body is passed
     * on as it is.
     */
    private suspend fun <T : Any> deliverResponse(
        result: NetworkResponse<T, ApiErrorResponse>, success: suspend (T) -> Unit, error: suspend (ApiErrorResponse) -> Unit
    ) = if (result is NetworkResponse.Success) success(result.body) else error(result.failure(::ApiErrorResponse))
}
