/*
 * A sealed result of a request: a parsed body, a parsed error body with its HTTP code, an I/O
 * failure, or any other failure. The Nothing type arguments let each case fit any
 * NetworkResponse<T, U>.
 */
package com.melvebex.api.coroutines

import java.io.IOException

sealed class NetworkResponse<out T : Any, out U : Any> {

    data class Success<T : Any>(val body: T) : NetworkResponse<T, Nothing>()

    data class ApiError<U : Any>(val body: U, val code: Int) : NetworkResponse<Nothing, U>()

    data class NetworkError(val error: IOException) : NetworkResponse<Nothing, Nothing>()

    data class UnknownError(val error: Throwable?) : NetworkResponse<Nothing, Nothing>()
}
