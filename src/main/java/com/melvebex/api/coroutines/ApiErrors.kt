/*
 * Turns any non-success NetworkResponse into an error value of the caller's chosen type, and
 * defines ApiResult as a NetworkResponse whose error type is ApiError.
 */
package com.melvebex.api.coroutines

import com.melvebex.api.ApiError

fun NetworkResponse<*, ApiError>.toApiError(): ApiError = failure(::ApiError)

/**
 * An API error returns its parsed body. A network error gives code -1 with the exception message
 * or class name. Anything else, including Success, gives code 0.
 */
fun <E : Any> NetworkResponse<*, E>.failure(make: (Int, String) -> E): E = when (this) {
    is NetworkResponse.ApiError -> body
    is NetworkResponse.NetworkError -> make(-1, error.message ?: error.javaClass.simpleName)
    else -> make(0, (this as? NetworkResponse.UnknownError)?.error?.message ?: "Unreadable answer")
}

typealias ApiResult<T> = NetworkResponse<T, ApiError>
