package com.melvebex.arc.core.mvp

/**
 * A repository contract with a single cancel hook; the interface itself does not use P.
 */
interface BaseRepository<P> {

    fun cancel()
}
