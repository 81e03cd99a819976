package com.melvebex.vlive.android.base.module

import android.content.Context
import androidx.fragment.app.Fragment
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.base.UserAvailability
import com.melvebex.vlive.android.ui.load.LoadDialog
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * Base of the app's fragments: members are injected in onAttach (the fragment needs a
 * @ContributesAndroidInjector line in FragmentBuilder), and [P] is the screen's presenter.
 * Screens inject their own PrefManager; this class has none.
 */
abstract class VLiveFragment<P : Any> : Fragment() {

    @Inject
    lateinit var presenter: P

    private val loadDialogLazy = lazy { LoadDialog(requireContext(), R.layout.dialog_progress) }
    val loadDialog by loadDialogLazy

    private val connectionObserver by lazy { ConnectionObserver(requireContext().applicationContext) }

    /** The user's subscribed plans and availabilities, shared by the whole app. */
    val userAvailability = UserAvailability

    fun presenter(): P = presenter

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    /** [listener] hears whether a network is available, until this fragment's view is destroyed. */
    fun registerConnectionObserver(listener: (Boolean) -> Unit) = connectionObserver.register(listener)

    /** Loads the screen again by re-creating its view. */
    open fun retry() {
        parentFragmentManager.beginTransaction().detach(this).attach(this).commitAllowingStateLoss()
    }

    override fun onDestroyView() {
        connectionObserver.unregisterAll()
        if (loadDialogLazy.isInitialized()) loadDialog.dismiss()
        super.onDestroyView()
    }
}
