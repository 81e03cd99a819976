/*
 * Decodes base64 text into a Bitmap, dropping anything up to a "base64," marker first; malformed
 * base64 gives null, and so do bytes that are not an image.
 */
package com.melvebex.vlive.android.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

fun String.base64toBitmap(): Bitmap? = try {
    val bytes = Base64.decode(substringAfter("base64,"), Base64.DEFAULT)
    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
} catch (e: IllegalArgumentException) {
    null
}
