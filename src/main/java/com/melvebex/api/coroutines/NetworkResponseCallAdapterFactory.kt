/*
 * A Retrofit call adapter that turns every outcome of a request into a value instead of a thrown
 * failure. The factory matches Call<NetworkResponse<T, E>> return types, which is how Retrofit
 * presents suspend methods, and prepares a converter for E. NetworkResponseCall wraps the real
 * call and maps each response or failure to one NetworkResponse case inside a successful Response.
 * Control methods are forwarded to the wrapped call.
 */
package com.melvebex.api.coroutines

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

class NetworkResponseCallAdapterFactory private constructor() : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try the next adapter factory for any other return type.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != NetworkResponse::class.java || responseType !is ParameterizedType) return null
        // Converts error bodies to the second type argument, for example ApiError for ApiResult.
        // It is used only on non-2xx responses.
        val errorConverter = retrofit.nextResponseBodyConverter<Any>(null, getParameterUpperBound(1, responseType), annotations)
        return object : CallAdapter<Any, Call<NetworkResponse<Any, Any>>> {
            // Retrofit parses successful bodies as the first type argument, for example List<Plan>
            // for ApiResult<List<Plan>>.
            override fun responseType() = getParameterUpperBound(0, responseType)

            override fun adapt(call: Call<Any>): Call<NetworkResponse<Any, Any>> = NetworkResponseCall(call, errorConverter)
        }
    }

    companion object {
        @JvmStatic
        fun create() = NetworkResponseCallAdapterFactory()
    }
}

private class NetworkResponseCall(
    private val delegate: Call<Any>,
    private val errorConverter: Converter<ResponseBody, Any>
) : Call<NetworkResponse<Any, Any>> {

    override fun enqueue(callback: Callback<NetworkResponse<Any, Any>>) = delegate.enqueue(object : Callback<Any> {
        // Because every result is wrapped in Response.success, Retrofit's suspend bridge resumes
        // with the NetworkResponse instead of throwing.
        override fun onResponse(call: Call<Any>, response: Response<Any>) =
            callback.onResponse(this@NetworkResponseCall, Response.success(read(response)))

        // Failures are also reported through onResponse, mapped by failure().
        override fun onFailure(call: Call<Any>, t: Throwable) = callback.onResponse(this@NetworkResponseCall, Response.success(failure(t)))
    })

    override fun execute(): Response<NetworkResponse<Any, Any>> =
        Response.success(try { read(delegate.execute()) } catch (e: Exception) { failure(e) })

    private fun read(response: Response<Any>): NetworkResponse<Any, Any> = try {
        // A 2xx response with a null body becomes an UnknownError. A non-2xx body is converted and
        // paired with the HTTP code. A missing or null-converted error body becomes an
        // UnknownError naming the code, for example "HTTP 404 without a body".
        if (response.isSuccessful) response.body()?.let { NetworkResponse.Success(it) } ?: NetworkResponse.UnknownError(IllegalStateException("Empty body"))
        else response.errorBody()?.let { errorConverter.convert(it) }?.let { NetworkResponse.ApiError(it, response.code()) }
            ?: NetworkResponse.UnknownError(IllegalStateException("HTTP ${response.code()} without a body"))
    } catch (e: Exception) {
        // Exceptions thrown while converting a body end up here.
        NetworkResponse.UnknownError(e)
    }

    private fun failure(t: Throwable): NetworkResponse<Any, Any> =
        if (t is IOException) NetworkResponse.NetworkError(t) else NetworkResponse.UnknownError(t)

    /**
     * Wraps a clone of the wrapped call so the copy can run on its own while sharing the same
     * error converter.
     */
    override fun clone(): Call<NetworkResponse<Any, Any>> = NetworkResponseCall(delegate.clone(), errorConverter)

    override fun isExecuted() = delegate.isExecuted

    override fun cancel() = delegate.cancel()

    override fun isCanceled() = delegate.isCanceled

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}
