package com.melvebex.arc.core.inject.scope

import javax.inject.Qualifier

/**
 * An injection qualifier, kept at runtime, that picks a particular Context binding, as in
 * AccountApiHandler.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AppContext
