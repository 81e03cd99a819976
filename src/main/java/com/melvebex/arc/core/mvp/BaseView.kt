package com.melvebex.arc.core.mvp

/**
 * An empty marker interface for views.
 */
interface BaseView
