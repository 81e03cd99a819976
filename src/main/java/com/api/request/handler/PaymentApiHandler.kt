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
import com.api.model.payment.TransactionPurpose
import com.api.request.api.InAppConfirmRequest
import com.api.request.api.OtpRequest
import com.api.request.api.PaymentService
import com.api.request.api.PurchaseRequest
import com.api.request.api.SubscriptionRequest
import com.melvebex.api.ApiError
import com.melvebex.api.coroutines.NetworkResponse
import com.melvebex.api.coroutines.toApiError
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.Retrofit

@Singleton
class PaymentApiHandler @Inject constructor(retrofit: Retrofit) {

    private val service = retrofit.create(PaymentService::class.java)

    suspend fun getPaymentMethods(success: suspend (PaymentMethods) -> Unit, error: suspend (ApiError) -> Unit) =
        answer(service.getPaymentMethods(), success, error)

    suspend fun getGateways(planId: String?, success: suspend (List<Gateway>) -> Unit, error: suspend (ApiError) -> Unit) =
        answer(service.getGateways(planId), success, error)

    suspend fun preCheckSubscription(
        purpose: TransactionPurpose, planId: String, couponId: String?, billId: String?,
        success: suspend (Subscription) -> Unit, error: suspend (ApiError) -> Unit
    ) = answer(service.preCheckSubscription(SubscriptionRequest(purpose.name, planId, couponId, billId)), success, error)

    suspend fun createSubscription(
        purpose: TransactionPurpose, planId: String, couponId: String, billId: String, availabilityId: String,
        success: suspend (Subscription) -> Unit, error: suspend (ApiError) -> Unit
    ) = answer(
        service.createSubscription(SubscriptionRequest(purpose.name, planId, couponId.ifEmpty { null }, billId.ifEmpty { null }, availabilityId.ifEmpty { null })),
        success, error
    )

    suspend fun preCheckPurchase(
        objectId: String, availability: String, priceClassId: String, couponId: String,
        success: suspend (PurchaseInfo) -> Unit, error: suspend (ApiError) -> Unit
    ) = answer(service.preCheckPurchase(PurchaseRequest(objectId, availability, priceClassId, couponId)), success, error)

    suspend fun createPurchase(
        objectId: String, availability: String, priceClassId: String, couponId: String,
        success: suspend (PurchaseInfo) -> Unit, error: suspend (ApiError) -> Unit
    ) = answer(service.createPurchase(PurchaseRequest(objectId, availability, priceClassId, couponId)), success, error)

    suspend fun paymentInit(
        gatewayId: String, query: PaymentInitQuery?,
        success: suspend (PaymentInit) -> Unit, error: suspend (ApiErrorResponse) -> Unit
    ) = when (val result = service.paymentInit(gatewayId, query)) {
        is NetworkResponse.Success -> success(result.body)
        else -> error(result.toErrorResponse())
    }

    suspend fun updateTelcoPaymentStatus(
        code: String, gatewayId: String,
        success: suspend (Success) -> Unit, error: suspend (ApiError) -> Unit
    ) = answer(service.updateTelcoPaymentStatus(gatewayId, OtpRequest(code)), success, error)

    suspend fun getPaymentStatus(
        gatewayId: String, referenceId: String,
        success: suspend (PaymentStatus) -> Unit, error: suspend (ApiError) -> Unit
    ) = answer(service.getPaymentStatus(gatewayId, referenceId), success, error)

    suspend fun getPaymentStatus(paymentId: String, success: suspend (PaymentStatus) -> Unit, error: suspend (ApiError) -> Unit) =
        answer(service.getPaymentStatus(paymentId), success, error)

    suspend fun confirmInAppPayment(
        url: String, referenceId: String, purchase: Purchase?, productId: String?,
        success: suspend (PaymentStatus) -> Unit, error: suspend (ApiErrorResponse) -> Unit
    ) = when (val result = service.confirmInAppPayment(url, InAppConfirmRequest(referenceId, purchase?.purchaseToken, purchase?.orderId, productId))) {
        is NetworkResponse.Success -> success(result.body)
        else -> error(result.toErrorResponse())
    }

    private suspend fun <T : Any> answer(
        result: NetworkResponse<T, ApiError>,
        success: suspend (T) -> Unit,
        error: suspend (ApiError) -> Unit
    ) = when (result) {
        is NetworkResponse.Success -> success(result.body)
        else -> error(result.toApiError())
    }

    private fun NetworkResponse<*, ApiErrorResponse>.toErrorResponse(): ApiErrorResponse = when (this) {
        is NetworkResponse.ApiError -> body
        is NetworkResponse.NetworkError -> ApiErrorResponse(-1, error.message ?: error.javaClass.simpleName)
        is NetworkResponse.UnknownError -> ApiErrorResponse(0, error?.message ?: "Unreadable answer")
        is NetworkResponse.Success -> throw IllegalArgumentException("A success is not an error")
    }
}
