package com.melvebex.vlive.android.base

enum class AvailabilityCheckMode {
    PLAY,
    DOWNLOAD
}
