/*
 * Read-only accessors for the OS release, device model and manufacturer, taken from
 * android.os.Build.
 */
package com.melvebex.core

import android.os.Build

fun getVersion(): String = Build.VERSION.RELEASE

fun getDeviceModel(): String = Build.MODEL

fun getManufacturer(): String = Build.MANUFACTURER
