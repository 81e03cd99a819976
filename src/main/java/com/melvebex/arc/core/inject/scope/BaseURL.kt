package com.melvebex.arc.core.inject.scope

import javax.inject.Qualifier

/** The API base URL (the `base_url` setting). */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class BaseURL
