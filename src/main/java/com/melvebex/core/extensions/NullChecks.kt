/*
 * Top-level predicates that report whether any nullable value is null or not.
 */
package com.melvebex.core.extensions

fun isNull(value: Any?): Boolean = value == null

fun isNotNull(value: Any?): Boolean = value != null
