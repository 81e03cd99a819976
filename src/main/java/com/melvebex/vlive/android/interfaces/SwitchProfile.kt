package com.melvebex.vlive.android.interfaces

/** A screen that reloads what it shows when the profile in use changes. */
interface SwitchProfile {
    fun onProfileChange()
}
