package com.melvebex.arc.core.mvp

/** Marker for MVP views; each contract's View declares its own members. */
interface BaseView
