package com.melvebex.core.extensions

import android.content.Context

/**
 * Reads this app's version name from the package manager, returning an empty string when the name
 * is null.
 */
fun Context.getAppVersionName(): String =
    packageManager.getPackageInfo(packageName, 0).versionName ?: ""
