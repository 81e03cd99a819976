/*
 * Empties the app cache directory by deleting each child recursively; the directory itself stays,
 * and if it cannot be listed nothing is deleted.
 */
package com.melvebex.vlive.android.util

import android.content.Context

fun clearCacheFiles(context: Context) {
    context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
}
