/*
 * Helpers that accept a null context: toasts are then skipped, and the online and tablet checks
 * answer false.
 */
package com.melvebex.core.extensions

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import androidx.annotation.StringRes

fun toast(context: Context?, message: String?) {
    // Nothing is shown if either the context or the message is null.
    if (context != null && message != null) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}

/**
 * A null context skips the resource lookup, so no toast is shown.
 */
fun toast(context: Context?, @StringRes resId: Int) = toast(context, context?.getString(resId))

/**
 * A missing service or no active network reads as offline.
 */
@Suppress("DEPRECATION")
fun isOnline(context: Context?): Boolean =
    context?.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true

/**
 * A null context counts as width 0, so it is not a tablet. For example, a smallest width of 600dp
 * is a tablet and 599dp is a phone.
 */
fun isTablet(context: Context?): Boolean = (context?.resources?.configuration?.smallestScreenWidthDp ?: 0) >= 600

fun isMobile(context: Context?): Boolean = !isTablet(context)
