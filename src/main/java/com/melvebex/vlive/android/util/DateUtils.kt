package com.melvebex.vlive.android.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Milliseconds to seconds. */
fun Long.toSeconds(): Long = TimeUnit.MILLISECONDS.toSeconds(this)

/** Seconds since the epoch as a date such as "05 Mar 2024". */
fun convertSecondsToDate(seconds: Long): String =
    SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(Date(TimeUnit.SECONDS.toMillis(seconds)))
