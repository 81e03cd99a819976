package com.melvebex.vlive.android.ui.login

import android.os.Looper
import android.provider.Settings
import com.api.model.config.Config
import com.melvebex.vlive.android.VLiveApp
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.State
import server.StubApiServer

internal fun startApp(): Pair<StubApiServer, VLiveApp> {
    val server = StubApiServer.start(18080).apply { reset() }
    val app = RuntimeEnvironment.getApplication() as VLiveApp
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-login")
    app.appComponent.prefManager().appConfig = State.GSON.fromJson(server.state().config, Config::class.java)
    return server to app
}

internal fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
