/*
 * Called by OkHttp when a response is 401; refreshes the session once and retries the request with
 * the new session token, or gives up by returning null.
 */
package com.api.request

import com.api.db.AppDatabase
import com.api.refreshToken
import com.api.request.handler.SessionApiHandler
import javax.inject.Inject
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator @Inject constructor(
    private val sessionApiHandler: SessionApiHandler,
    private val appDatabase: AppDatabase
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        // A prior response means this is already a retry, so returning null stops a refresh loop;
        // a logged-out user is never refreshed.
        if (response.priorResponse() != null || !appDatabase.isLoggedIn()) return null
        // A failed refresh calls sessionEnded, if one is registered, before giving up.
        val sessionToken = sessionApiHandler.refreshToken() ?: return null.also { sessionEnded?.invoke() }
        return response.request().newBuilder()
            .header(AuthInterceptor.SESSION_TOKEN, sessionToken)
            .build()
    }

    companion object {
        var sessionEnded: (() -> Unit)? = null
    }
}
