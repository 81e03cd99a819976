package com.melvebex.core.extensions

// The plain-function forms are in NullChecks.kt: in one file they would clash on the JVM.

fun Any?.isNull(): Boolean = this == null

fun Any?.isNotNull(): Boolean = this != null
