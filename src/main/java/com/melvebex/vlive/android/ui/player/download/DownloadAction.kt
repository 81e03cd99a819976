package com.melvebex.vlive.android.ui.player.download

/** What the download options offer for a download already started. */
enum class DownloadAction {
    PAUSE,
    REMOVE,
    RESUME
}
