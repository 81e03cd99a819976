/*
 * Lists the three actions that can be taken on a single download.
 */
package com.melvebex.vlive.android.ui.player.download

enum class DownloadAction {
    PAUSE,
    REMOVE,
    RESUME
}
