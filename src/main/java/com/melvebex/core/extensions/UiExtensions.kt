/*
 * Extension shortcuts: toast and the phone check hand off to the top-level functions, while the
 * date helpers format and parse with English-locale patterns.
 */
package com.melvebex.core.extensions

import android.content.Context
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun Context?.toast(message: String?) = toast(this, message)

fun Context.isMobile(): Boolean = !isTablet(this)

/**
 * A new formatter is built on every call, so no formatter state is shared between calls.
 */
fun Date.format(pattern: String): String = SimpleDateFormat(pattern, Locale.ENGLISH).format(this)

/**
 * Parses the receiver in the named zone and returns the parsed Date.
 */
fun String.formatTz(timeZone: String, pattern: String): Date? = try {
    SimpleDateFormat(pattern, Locale.ENGLISH).apply { this.timeZone = TimeZone.getTimeZone(timeZone) }.parse(this)
} catch (e: ParseException) {
    null
}
