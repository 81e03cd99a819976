package com.melvebex.vlive.android.util

import android.content.Context

/** Empties the app's cache directory (cached pictures and pages of the previous profile). */
fun clearCacheFiles(context: Context) {
    context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
}
