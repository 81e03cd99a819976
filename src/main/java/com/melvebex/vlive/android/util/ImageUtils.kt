package com.melvebex.vlive.android.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

/** This base64 picture (a data URL's prefix is dropped) as a bitmap; null when it isn't one. */
fun String.base64toBitmap(): Bitmap? = try {
    val bytes = Base64.decode(substringAfter("base64,"), Base64.DEFAULT)
    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
} catch (e: IllegalArgumentException) {
    null
}
