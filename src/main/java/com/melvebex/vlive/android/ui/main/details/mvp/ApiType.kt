package com.melvebex.vlive.android.ui.main.details.mvp

enum class ApiType {
    NONE,
    CONTENT_DETAILS
}
