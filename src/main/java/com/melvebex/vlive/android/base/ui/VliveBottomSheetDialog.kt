/*
 * A bottom-sheet base that mirrors the base fragment. It is injected in onAttach with its
 * presenter and owns a lazy progress dialog.
 */
package com.melvebex.vlive.android.base.ui

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.ui.load.LoadDialog
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

abstract class VliveBottomSheetDialog<P : Any> : BottomSheetDialogFragment() {

    @Inject lateinit var presenter: P

    /**
     * The first read needs an attached fragment, because requireContext throws otherwise.
     */
    private val loadDialogLazy = lazy { LoadDialog(requireContext(), R.layout.dialog_progress) }
    val loadDialog by loadDialogLazy

    fun presenter(): P = presenter

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onDestroyView() {
        // Dismisses the dialog only if it was ever created.
        if (loadDialogLazy.isInitialized()) loadDialog.dismiss()
        super.onDestroyView()
    }
}
