package com.api

import com.auth0.android.jwt.DecodeException
import com.auth0.android.jwt.JWT

/** This token decoded (not verified), or null when it is absent or not a JWT. */
fun String?.jwt(): JWT? = try {
    this?.let { JWT(it) }
} catch (e: DecodeException) {
    null
}
