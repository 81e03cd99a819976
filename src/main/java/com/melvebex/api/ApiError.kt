package com.melvebex.api

/** An error answer of the API: `{"code": 6001, "reason": "text"}`. */
data class ApiError(val code: Int = 0, val reason: String? = null)
