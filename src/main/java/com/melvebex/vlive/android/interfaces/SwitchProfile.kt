/*
 * Callback contract with one hook, run when the active profile changes.
 */
package com.melvebex.vlive.android.interfaces

interface SwitchProfile {
    fun onProfileChange()
}
