/*
 * Restarts the app by launching MainActivity as the root of a fresh task, which clears every
 * activity already in that task.
 */
package com.melvebex.vlive.android.util

import android.content.Context
import android.content.Intent
import com.melvebex.vlive.android.ui.main.MainActivity

object LocaleHelper {

    fun restartApp(context: Context) =
        context.startActivity(Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
}
