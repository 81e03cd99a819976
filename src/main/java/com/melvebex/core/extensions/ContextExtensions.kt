package com.melvebex.core.extensions

import android.content.Context

/** versionName of this app's package, or "" when the manifest sets none. */
fun Context.getAppVersionName(): String =
    packageManager.getPackageInfo(packageName, 0).versionName ?: ""
