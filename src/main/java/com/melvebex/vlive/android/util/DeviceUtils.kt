package com.melvebex.vlive.android.util

import java.util.Locale

/** The country name of this ISO country code, e.g. "United Kingdom" for "GB"; "" for null. */
fun String?.displayCountry(): String = if (this == null) "" else Locale("", this).displayCountry
