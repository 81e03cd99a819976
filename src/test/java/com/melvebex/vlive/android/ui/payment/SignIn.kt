package com.melvebex.vlive.android.ui.payment

import android.provider.Settings
import com.api.model.config.Config
import com.api.model.subscriber.Subscriber
import com.google.gson.Gson
import com.melvebex.vlive.android.VLiveApp
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import server.StubApiServer

fun signIn(server: StubApiServer, subscriber: Subscriber): VLiveApp {
    val app = RuntimeEnvironment.getApplication() as VLiveApp
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    app.appComponent.prefManager().appConfig = Gson().fromJson(server.state().config, Config::class.java)
    app.appComponent.appDatabase().updateSubscriber(subscriber)
    runBlocking {
        app.appComponent.sessionApiHandler().refreshAuthToken()
        checkNotNull(app.appComponent.sessionApiHandler().refreshUserSession())
    }
    return app
}
