/*
 * The application root. It builds the Dagger component, then at start sets the shared payload key
 * and clears the session-ended hook.
 */
package com.melvebex.vlive.android

import com.api.payloadKey
import com.api.request.TokenAuthenticator
import com.melvebex.vlive.android.di.AppComponent
import com.melvebex.vlive.android.di.DaggerAppComponent
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication

class VLiveApp : DaggerApplication() {

    lateinit var appComponent: AppComponent
        private set

    /**
     * Stores the built component in appComponent. Reading appComponent before Dagger calls this
     * throws, because the property is lateinit.
     */
    override fun applicationInjector(): AndroidInjector<out DaggerApplication> =
        DaggerAppComponent.factory().create(this).also { appComponent = it }

    override fun onCreate() {
        super.onCreate()
        payloadKey = getString(R.string.payload_key)
        // No session-ended handler stays set until an activity resumes and installs its own.
        TokenAuthenticator.sessionEnded = null
    }
}
