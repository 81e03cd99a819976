/*
 * startApp resets the stub server, sets the device id and loads the server's config into
 * preferences. signIn builds on it by storing a subscriber and fetching the device and user
 * tokens. waitFor polls by idling the Robolectric main looper, and awaitSuccess turns a
 * success/error callback pair into a returned value or a thrown error.
 */
package com.melvebex.vlive.android

import android.os.Looper
import android.provider.Settings
import com.api.model.LoginType
import com.api.model.config.Config
import com.api.model.subscriber.Subscriber
import com.google.gson.Gson
import com.melvebex.api.ApiError
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubApiServer

/** Shared test scaffolding: the reset stub server, the app with its config, a signed-in subscriber, waiting. */
val server: StubApiServer get() = StubApiServer.start(18080)
/**
 * Read on every access, so each test uses Robolectric's current application.
 */
val app get() = RuntimeEnvironment.getApplication() as VLiveApp

fun emma(profileId: String? = null, kidsMode: String? = null) =
    Subscriber("sub-email", LoginType.EMAIL_PASSWORD, email = "emma@example.com", password = "emma-pass-1", profileId = profileId, kidsMode = kidsMode)

fun milo() = Subscriber("sub-mobile", LoginType.MOBILE_PASSWORD, mobileNo = "15550100", password = "milo-pass-1")

/**
 * Returns the server and the app so callers can chain further setup, as signIn does with prepare.
 */
fun startApp(device: String = "device-1"): Pair<StubApiServer, VLiveApp> {
    server.reset()
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, device)
    // Preferences get the server's own config JSON parsed with Gson, so tests start configured
    // without a config request.
    app.appComponent.prefManager().appConfig = Gson().fromJson(server.state().config, Config::class.java)
    return server to app
}

fun signIn(subscriber: Subscriber = emma(), prepare: StubApiServer.() -> Unit = {}): VLiveApp {
    startApp().first.prepare()
    app.appComponent.appDatabase().updateSubscriber(subscriber)
    // The device token is fetched before the user session, the same order the session tests
    // follow.
    runBlocking { app.appComponent.sessionApiHandler().run { refreshAuthToken(); refreshUserSession() } }
    return app
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper until [value] gives something other than null or false, and returns it. */
fun <T : Any> waitFor(value: () -> T?): T {
    // Gives up with an IllegalStateException saying "timed out" after about ten seconds. The value
    // is checked before the deadline test, so a value that becomes ready at the limit is still
    // returned.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        idle()
        // A Boolean true is returned as the result, while false and null keep the loop polling.
        value()?.takeIf { it != false }?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/**
 * The call must invoke one of the callbacks. An error completes the future with an AssertionError
 * carrying the code and reason, which get() throws wrapped in an ExecutionException.
 */
fun <T> awaitSuccess(call: (success: (T) -> Unit, error: (ApiError) -> Unit) -> Unit): T {
    val result = CompletableFuture<T>()
    call({ result.complete(it) }, { result.completeExceptionally(AssertionError("${it.code} ${it.reason}")) })
    waitFor { result.isDone }
    return result.get()
}
