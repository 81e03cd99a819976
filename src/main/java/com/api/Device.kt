package com.api

import android.content.Context
import android.content.res.Configuration
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** "TABLET" on a large or bigger screen, else "MOBILE". */
fun getDeviceType(context: Context): String {
    val size = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
    return if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) "TABLET" else "MOBILE"
}

/** Now in UTC, as "yyyy-MM-dd'T'HH:mm:ss'Z'". */
fun currentUTCTime(): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date())
