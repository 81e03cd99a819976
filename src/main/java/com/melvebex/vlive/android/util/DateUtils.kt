/*
 * Time helpers: toSeconds truncates milliseconds, so 1999 becomes 1, and convertSecondsToDate
 * formats epoch seconds as day, English short month and year in the device time zone, for example
 * 0 giving 01 Jan 1970 in UTC.
 */
package com.melvebex.vlive.android.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

fun Long.toSeconds(): Long = TimeUnit.MILLISECONDS.toSeconds(this)

fun convertSecondsToDate(seconds: Long): String =
    SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(Date(TimeUnit.SECONDS.toMillis(seconds)))
