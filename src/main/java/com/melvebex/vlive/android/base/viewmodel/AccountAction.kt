package com.melvebex.vlive.android.base.viewmodel

/**
 * What the user was doing when an account step (login, stream) was needed, so the screen can carry
 * on with it afterwards.
 */
enum class AccountAction {
    NONE,
    ACTION_PLAY,
    ACTION_DOWNLOAD
}
