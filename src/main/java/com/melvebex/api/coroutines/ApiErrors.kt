package com.melvebex.api.coroutines

import com.melvebex.api.ApiError

/**
 * The ApiError of a failed call. Failures without an error body get code -1 (no connection) or
 * 0 (unreadable answer), with the exception's message as reason.
 */
fun NetworkResponse<*, ApiError>.toApiError(): ApiError = when (this) {
    is NetworkResponse.ApiError -> body
    is NetworkResponse.NetworkError -> ApiError(-1, error.message ?: error.javaClass.simpleName)
    is NetworkResponse.UnknownError -> ApiError(0, error?.message ?: "Unreadable answer")
    is NetworkResponse.Success -> throw IllegalArgumentException("A success is not an error")
}
