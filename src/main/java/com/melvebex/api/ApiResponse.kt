package com.melvebex.api

/**
 * Both fields may be null, so callers fall back with orEmpty or pass data on as nullable.
 */
data class ApiResponse<T>(val status: String? = null, val data: T? = null)
