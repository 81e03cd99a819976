package com.melvebex.arc.core.inject.scope

import javax.inject.Qualifier

/** The application Context. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AppContext
