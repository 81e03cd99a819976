package com.melvebex.vlive.android.ui.main.details.mvp

/** Which request of the details screen failed. */
enum class ApiType {
    NONE,
    CONTENT_DETAILS
}
