/*
 * Shared helpers for the handlers. jsonBodyOf builds request maps, deliver routes a suspend
 * ApiResult to one of two callbacks, and enqueueCall does the same for plain Retrofit Calls
 * through a Callback.
 */
package com.api.request.handler

import com.google.gson.Gson
import com.melvebex.api.ApiError
import com.melvebex.api.coroutines.ApiResult
import com.melvebex.api.coroutines.NetworkResponse
import com.melvebex.api.coroutines.toApiError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Pairs with a null value are dropped, and on a duplicate name the later pair wins because toMap
 * keeps the last one.
 */
internal fun jsonBodyOf(vararg pairs: Pair<String, String?>): Map<String, String> =
    pairs.mapNotNull { (name, value) -> value?.let { name to it } }.toMap()

/**
 * Any non-Success result, whether an API, network or unknown error, is turned into an ApiError by
 * toApiError.
 */
internal suspend fun <T : Any> deliver(result: ApiResult<T>, success: suspend (T) -> Unit, error: suspend (ApiError) -> Unit) =
    if (result is NetworkResponse.Success) success(result.body) else error(result.toApiError())

internal fun <T> Call<T>.enqueueCall(success: (T) -> Unit, error: (ApiError) -> Unit): Call<T> = apply {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            // A 2xx response with a null body is reported as an error too. The error body is
            // parsed as an ApiError with Gson; if parsing fails or yields null, the HTTP code and
            // message are used instead.
            if (response.isSuccessful && body != null) success(body)
            else error(runCatching { Gson().fromJson(response.errorBody()?.charStream(), ApiError::class.java) }.getOrNull()
                ?: ApiError(response.code(), response.message()))
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            // A cancelled call reports nothing; any other failure reports code -1 with the
            // throwable's message.
            if (!call.isCanceled) error(ApiError(-1, t.message))
        }
    })
}
