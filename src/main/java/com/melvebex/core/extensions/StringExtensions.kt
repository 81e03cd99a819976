/*
 * Hashes a string's UTF-8 bytes with SHA-1 and returns lowercase hex.
 */
package com.melvebex.core.extensions

import java.security.MessageDigest

/**
 * Each of the 20 digest bytes prints as two hex digits, giving 40 characters.
 */
fun String.sha1(): String =
    MessageDigest.getInstance("SHA-1").digest(toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }
