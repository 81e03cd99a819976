/*
 * Blocks the calling thread until the suspend session refresh returns its token or null.
 */
package com.api

import com.api.request.handler.SessionApiHandler
import kotlinx.coroutines.runBlocking

fun SessionApiHandler.refreshToken(): String? = runBlocking { refreshUserSession() }
