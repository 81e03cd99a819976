package com.melvebex.vlive.android.ui

import android.provider.Settings
import com.api.model.LoginType
import com.api.model.config.Config
import com.api.model.subscriber.Subscriber
import com.google.gson.Gson
import com.melvebex.api.ApiError
import com.melvebex.vlive.android.VLiveApp
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import server.StubApiServer

fun signedInApp(server: StubApiServer, profileId: String? = null): VLiveApp {
    val app = RuntimeEnvironment.getApplication() as VLiveApp
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    app.appComponent.prefManager().appConfig = Gson().fromJson(server.state().config, Config::class.java)
    app.appComponent.appDatabase().updateSubscriber(
        Subscriber("sub-email", LoginType.EMAIL_PASSWORD, email = "emma@example.com", password = "emma-pass-1", profileId = profileId)
    )
    runBlocking {
        app.appComponent.sessionApiHandler().refreshAuthToken()
        app.appComponent.sessionApiHandler().refreshUserSession()
    }
    return app
}

fun <T> awaitSuccess(call: (success: (T) -> Unit, error: (ApiError) -> Unit) -> Unit): T {
    val result = CompletableFuture<T>()
    call({ result.complete(it) }, { result.completeExceptionally(AssertionError("${it.code} ${it.reason}")) })
    return result.get(10, TimeUnit.SECONDS)
}

fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}
