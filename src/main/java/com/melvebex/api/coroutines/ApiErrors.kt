package com.melvebex.api.coroutines

import com.melvebex.api.ApiError

fun NetworkResponse<*, ApiError>.toApiError(): ApiError = when (this) {
    is NetworkResponse.ApiError -> body
    is NetworkResponse.NetworkError -> ApiError(-1, error.message ?: error.javaClass.simpleName)
    is NetworkResponse.UnknownError -> ApiError(0, error?.message ?: "Unreadable answer")
    is NetworkResponse.Success -> throw IllegalArgumentException("A success is not an error")
}
