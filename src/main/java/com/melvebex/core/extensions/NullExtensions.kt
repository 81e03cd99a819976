/*
 * Extension forms of the null predicates, callable on any receiver, including null itself.
 */
package com.melvebex.core.extensions

fun Any?.isNull(): Boolean = this == null

fun Any?.isNotNull(): Boolean = this != null
