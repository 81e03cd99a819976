package com.melvebex.api

/** Envelope of the endpoints that answer `{"status": .., "data": ..}`. */
data class ApiResponse<T>(val status: String? = null, val data: T? = null)
