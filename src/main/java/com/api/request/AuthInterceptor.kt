/*
 * Adds the stored device and session tokens as headers to every outgoing request, and the refresh
 * token only to the refresh-session call. A token that is absent adds no header.
 */
package com.api.request

import com.api.db.PrefManager
import com.api.request.api.SessionService
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Response

@Singleton
class AuthInterceptor @Inject constructor(private val prefManager: PrefManager) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        prefManager.deviceJWT?.let { builder.header("X-Device-Token", it) }
        prefManager.sessionJWT?.let { builder.header(SESSION_TOKEN, it) }
        // encodedPath is matched by suffix, so the endpoint is recognised under any base path.
        if (request.url().encodedPath().endsWith("/" + SessionService.REFRESH_SESSION)) {
            prefManager.refreshToken?.let { builder.header("X-Refresh-Token", it) }
        }
        return chain.proceed(builder.build())
    }

    companion object {
        const val SESSION_TOKEN = "X-Session-Token"
    }
}
