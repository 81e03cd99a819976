package com.melvebex.api.coroutines

import java.io.IOException

/** Result of a suspend Retrofit call made through [NetworkResponseCallAdapterFactory]. */
sealed class NetworkResponse<out T : Any, out U : Any> {

    /** A 2xx answer with its body. */
    data class Success<T : Any>(val body: T) : NetworkResponse<T, Nothing>()

    /** A non-2xx answer with its error body read as U. */
    data class ApiError<U : Any>(val body: U, val code: Int) : NetworkResponse<Nothing, U>()

    /** No answer: the connection failed. */
    data class NetworkError(val error: IOException) : NetworkResponse<Nothing, Nothing>()

    /** An answer that could not be read. */
    data class UnknownError(val error: Throwable?) : NetworkResponse<Nothing, Nothing>()
}
