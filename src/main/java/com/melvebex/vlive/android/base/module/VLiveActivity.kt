/*
 * A base activity for presenter-driven screens. It injects the presenter, preferences and
 * database, lazily owns a progress dialog and a connectivity observer, and releases both in
 * onDestroy. While resumed it installs the global session-ended hook. Its forced logout wipes
 * tokens, the stored subscriber and cached availability, then restarts MainActivity.
 */
package com.melvebex.vlive.android.base.module

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.api.db.AppDatabase
import com.api.db.PrefManager
import com.api.request.TokenAuthenticator
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.base.UserAvailability
import com.melvebex.vlive.android.ui.load.LoadDialog
import com.melvebex.vlive.android.ui.main.MainActivity
import dagger.android.AndroidInjection
import javax.inject.Inject

abstract class VLiveActivity<P : Any> : AppCompatActivity() {

    @Inject lateinit var presenter: P

    @Inject lateinit var prefManager: PrefManager

    @Inject lateinit var appDatabase: AppDatabase

    /**
     * The Lazy handle is kept so onDestroy can check isInitialized without creating a dialog just
     * to dismiss it.
     */
    private val loadDialogLazy = lazy { LoadDialog(this, R.layout.dialog_progress) }
    val loadDialog by loadDialogLazy

    private val connectionObserver by lazy { ConnectionObserver(this) }

    fun presenter(): P = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens before super.onCreate, so fields are ready for restored fragments and
        // subclass onCreate.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Each resumed activity replaces the global hook, so logout runs from the activity that
        // resumed last. runOnUiThread lets the hook be called from a network thread.
        TokenAuthenticator.sessionEnded = { runOnUiThread(::forceLogout) }
    }

    fun registerConnectionObserver(listener: (Boolean) -> Unit) = connectionObserver.register(listener)

    fun forceLogout() {
        prefManager.sessionJWT = null
        prefManager.refreshToken = null
        prefManager.sessionExpiry = 0
        appDatabase.clearSubscriber()
        UserAvailability.subscribedPlan = null
        UserAvailability.availability = null
        // NEW_TASK with CLEAR_TASK drops the whole back stack, so the user lands on a fresh
        // MainActivity.
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    override fun onDestroy() {
        connectionObserver.unregisterAll()
        if (loadDialogLazy.isInitialized()) loadDialog.dismiss()
        super.onDestroy()
    }
}
