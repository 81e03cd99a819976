/*
 * Builds a non-cancelable dialog from any layout on a transparent window; the two helpers change
 * its state only when needed, so repeated show or dismiss calls do nothing.
 */
package com.melvebex.vlive.android.ui.load

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.annotation.LayoutRes

class LoadDialog(context: Context, @LayoutRes layout: Int) : Dialog(context) {
    init {
        setContentView(layout)
        setCancelable(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}

fun showProgress(dialog: LoadDialog) {
    if (!dialog.isShowing) dialog.show()
}

fun dismissProgress(dialog: LoadDialog) {
    if (dialog.isShowing) dialog.dismiss()
}
