package com.melvebex.vlive.android.ui.player

import android.provider.Settings
import com.api.model.LoginType
import com.api.model.subscriber.Subscriber
import com.api.request.handler.ConfigApiHandler
import com.melvebex.vlive.android.VLiveApp
import kotlinx.coroutines.runBlocking

fun VLiveApp.signInPremiumSubscriber() = runBlocking {
    Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    ConfigApiHandler(appComponent.retrofit()).getConfig({ appComponent.prefManager().appConfig = it }, { throw AssertionError(it.reason) })
    appComponent.appDatabase().updateSubscriber(
        Subscriber("sub-email", LoginType.EMAIL_PASSWORD, email = "emma@example.com", password = "emma-pass-1")
    )
    appComponent.sessionApiHandler().refreshAuthToken()
    appComponent.sessionApiHandler().refreshUserSession()
}
