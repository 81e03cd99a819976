/*
 * Two profile modes: one for kids and the regular one.
 */
package com.melvebex.vlive.android.util

enum class ProfileMode { KID, NORMAL }
