package com.melvebex.arc.core.mvp

interface BaseRepository<P> {

    /** Cancels the calls still running. */
    fun cancel()
}
