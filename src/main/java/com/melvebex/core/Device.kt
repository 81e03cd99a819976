package com.melvebex.core

import android.os.Build

/** The Android release, e.g. "14". */
fun getVersion(): String = Build.VERSION.RELEASE

fun getDeviceModel(): String = Build.MODEL

fun getManufacturer(): String = Build.MANUFACTURER
