package com.melvebex.api

/**
 * failure() uses code -1 for network failures and code 0 for unreadable answers.
 */
data class ApiError(val code: Int = 0, val reason: String? = null)
