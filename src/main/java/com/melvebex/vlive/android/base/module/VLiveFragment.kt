/*
 * The fragment counterpart of the base activity. It is injected in onAttach and holds a presenter,
 * a lazy progress dialog and a connectivity observer. View-bound resources are released in
 * onDestroyView, including detaching a BasePresenter, so connection listeners must be registered
 * again after the view is recreated.
 */
package com.melvebex.vlive.android.base.module

import android.content.Context
import androidx.fragment.app.Fragment
import com.melvebex.arc.core.mvp.BasePresenter
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.base.UserAvailability
import com.melvebex.vlive.android.ui.load.LoadDialog
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

abstract class VLiveFragment<P : Any> : Fragment() {

    @Inject lateinit var presenter: P

    private val loadDialogLazy = lazy { LoadDialog(requireContext(), R.layout.dialog_progress) }
    val loadDialog by loadDialogLazy

    private val connectionObserver by lazy { ConnectionObserver(requireContext().applicationContext) }

    /**
     * Points at the process-wide singleton, so every fragment reads and changes the same cached
     * data.
     */
    val userAvailability = UserAvailability

    fun presenter(): P = presenter

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    fun registerConnectionObserver(listener: (Boolean) -> Unit) = connectionObserver.register(listener)

    open fun retry() {
        // Detaching then attaching in one transaction tears down and rebuilds the view. Allowing
        // state loss lets the commit go through even after state is saved.
        parentFragmentManager.beginTransaction().detach(this).attach(this).commitAllowingStateLoss()
    }

    override fun onDestroyView() {
        connectionObserver.unregisterAll()
        if (loadDialogLazy.isInitialized()) loadDialog.dismiss()
        (presenter as? BasePresenter<*>)?.detach()
        super.onDestroyView()
    }
}
