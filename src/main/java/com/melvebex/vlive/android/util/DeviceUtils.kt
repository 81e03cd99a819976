/*
 * Turns a country code into its country name in the device language, for example "US" to "United
 * States" in English; null gives an empty string.
 */
package com.melvebex.vlive.android.util

import java.util.Locale

fun String?.displayCountry(): String = if (this == null) "" else Locale("", this).displayCountry
