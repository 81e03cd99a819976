/*
 * A two-value marker for an account-related action: none, or download.
 */
package com.melvebex.vlive.android.base.viewmodel

enum class AccountAction {
    NONE,
    ACTION_DOWNLOAD
}
