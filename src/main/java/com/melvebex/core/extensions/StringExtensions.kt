package com.melvebex.core.extensions

import java.security.MessageDigest

/** SHA-1 of the UTF-8 bytes, as lower-case hex. */
fun String.sha1(): String =
    MessageDigest.getInstance("SHA-1").digest(toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }
