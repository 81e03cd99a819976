package com.api

import com.api.request.handler.SessionApiHandler
import kotlinx.coroutines.runBlocking

/**
 * Refreshes the user session from blocking code (OkHttp's authenticator): the new session token,
 * or null when there is no signed-in subscriber or the server refused.
 */
fun SessionApiHandler.refreshToken(): String? = runBlocking { refreshUserSession() }
