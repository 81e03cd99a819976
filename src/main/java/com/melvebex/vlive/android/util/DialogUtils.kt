package com.melvebex.vlive.android.util

import android.app.Dialog
import android.os.Build
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Dims what lies behind [dialog] and, where the system can (Android 12 on), blurs it. Callable
 * from any thread; does nothing once [activity] is finishing.
 */
suspend fun applyBlurDialogBackground(dialog: Dialog, activity: FragmentActivity) = withContext(Dispatchers.Main) {
    if (activity.isFinishing) return@withContext
    dialog.window?.run {
        addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setDimAmount(0.8f)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
            attributes = attributes.apply { blurBehindRadius = 24 }
        }
    }
}
