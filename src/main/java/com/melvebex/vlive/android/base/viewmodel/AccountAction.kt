package com.melvebex.vlive.android.base.viewmodel

/** What the user was doing when an account step (e.g. login) was needed. */
enum class AccountAction {
    NONE,
    ACTION_DOWNLOAD
}
