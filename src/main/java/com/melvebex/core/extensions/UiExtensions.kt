package com.melvebex.core.extensions

import android.content.Context
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/*
 * The extension forms. Their plain-function twins (toast(context, ..), isMobile(context)) are in
 * UiFunctions.kt: in one file each pair would get the same JVM signature.
 */

/** Shows [message] briefly; nothing when the context or the message is null. */
fun Context?.toast(message: String?) = toast(this, message)

fun Context.isMobile(): Boolean = !isTablet(this)

fun Date.format(pattern: String): String = SimpleDateFormat(pattern, Locale.ENGLISH).format(this)

/** Parses this text with [pattern] in [timeZone]; null when it doesn't match. */
fun String.formatTz(timeZone: String, pattern: String): Date? = try {
    SimpleDateFormat(pattern, Locale.ENGLISH).apply { this.timeZone = TimeZone.getTimeZone(timeZone) }.parse(this)
} catch (e: ParseException) {
    null
}
