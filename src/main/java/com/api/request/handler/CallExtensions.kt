package com.api.request.handler

import com.google.gson.Gson
import com.melvebex.api.ApiError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal fun <T> Call<T>.enqueueCall(success: (T) -> Unit, error: (ApiError) -> Unit): Call<T> {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            if (response.isSuccessful && body != null) {
                success(body)
            } else {
                val parsed = runCatching {
                    Gson().fromJson(response.errorBody()?.charStream(), ApiError::class.java)
                }.getOrNull()
                error(parsed ?: ApiError(response.code(), response.message()))
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            if (!call.isCanceled) error(ApiError(-1, t.message))
        }
    })
    return this
}
