package com.melvebex.arc.core.mvp

/**
 * Holds the attached view. view() returns null before attach and after detach, so callers must
 * check for null.
 */
abstract class PresenterImpl<V> : BasePresenter<V> {

    private var attachedView: V? = null

    fun view(): V? = attachedView

    override fun attach(view: V) {
        attachedView = view
    }

    override fun detach() {
        attachedView = null
    }
}
