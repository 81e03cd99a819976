/*
 * Reports the device form factor from the screen size class, and formats the current moment as a
 * UTC ISO-8601 string.
 */
package com.api

import android.content.Context
import android.content.res.Configuration
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun getDeviceType(context: Context): String {
    val size = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
    // LARGE and XLARGE both count as TABLET.
    return if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) "TABLET" else "MOBILE"
}

fun currentUTCTime(): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date())
