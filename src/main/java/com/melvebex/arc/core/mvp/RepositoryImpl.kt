package com.melvebex.arc.core.mvp

/**
 * Provides a cancel that does nothing, for repositories with nothing to cancel.
 */
abstract class RepositoryImpl<P> : BaseRepository<P> {

    override fun cancel() {
    }
}
