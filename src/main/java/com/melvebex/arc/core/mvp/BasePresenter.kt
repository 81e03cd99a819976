package com.melvebex.arc.core.mvp

/**
 * A presenter contract: attach a view of type V, then detach it to release it.
 */
interface BasePresenter<V> {

    fun attach(view: V)

    fun detach()
}
