package com.melvebex.vlive.android.base

/** Why a content's stream is asked for: to play it or to download it. */
enum class AvailabilityCheckMode {
    PLAY,
    DOWNLOAD
}
