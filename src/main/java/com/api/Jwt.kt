/*
 * Parses a nullable string as a JWT, yielding null when it is absent or malformed.
 */
package com.api

import com.auth0.android.jwt.DecodeException
import com.auth0.android.jwt.JWT

fun String?.jwt(): JWT? = try {
    this?.let { JWT(it) }
} catch (e: DecodeException) {
    null
}
