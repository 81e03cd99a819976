package com.melvebex.core.extensions

// The extension forms are in NullExtensions.kt: in one file they would clash on the JVM.

fun isNull(value: Any?): Boolean = value == null

fun isNotNull(value: Any?): Boolean = value != null
