/*
 * Robolectric tests of the session handler against the stub server that startApp resets. They
 * cover a device token first, user sessions for each login type, renewal by refresh token, a
 * refused login storing nothing, a single retry after a 401, and OTP sessions tied to their
 * device. Each test reads back what the handler stored in the pref manager and decodes it with
 * jwt() to check the subject and claims.
 */
package com.api.request.handler

import com.melvebex.vlive.android.*
import android.app.Activity
import android.content.Intent
import android.provider.Settings
import com.api.jwt
import com.api.model.LoginType
import com.api.model.config.Config
import com.api.model.subscriber.Subscriber
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.melvebex.social.*
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.http.GET

@RunWith(RobolectricTestRunner::class)
class SessionApiHandlerTest {

    /**
     * Built from the app's own Retrofit instance, so the request goes through the same HTTP client
     * and session handling as the app's calls.
     */
    private interface ConfigApi {
        @GET("config")
        fun config(): Call<Config>
    }

    /**
     * Getters rather than vals, so each access reads the component of the current test's
     * application instance.
     */
    private val prefManager get() = app.appComponent.prefManager()
    private val appDatabase get() = app.appComponent.appDatabase()
    private val handler get() = app.appComponent.sessionApiHandler()
    private val configApi get() = app.appComponent.retrofit().create(ConfigApi::class.java)

    @Before
    fun setUp() {
        startApp()
    }

    @After
    fun closeDatabase() {
        appDatabase.close()
    }

    @Test
    fun deviceTokenThenUserSessionForEachLoginTypeThenByRefreshToken() = runBlocking {
        // The device token comes first: its subject is the device id set by startApp, and its
        // expiry is stored in the future.
        val deviceToken = handler.refreshAuthToken()
        assertEquals(deviceToken, prefManager.deviceJWT)
        assertEquals("device-1", deviceToken.jwt()!!.subject)
        assertTrue(prefManager.authExpiry > System.currentTimeMillis())

        // Both social results are delivered before the loop, so the Google and Facebook
        // subscribers have tokens; the Facebook token is later found on the stored subscriber.
        GoogleSignInContract(app).handle(GoogleSignInContract.REQUEST_CODE, signIn("google-token-gina")) { _, _ -> }
        FacebookLoginContract().onActivityResult(FacebookLoginContract.REQUEST_CODE, Activity.RESULT_OK, signIn("facebook-token-finn"))
        val subscribers = listOf(
            emma(),
            milo(),
            Subscriber("sub-google", LoginType.GOOGLE),
            Subscriber("sub-facebook", LoginType.FACEBOOK)
        )
        // Each pass swaps the stored subscriber and requires a session whose subject matches, a
        // refresh token different from the one before, and a future expiry.
        for (subscriber in subscribers) {
            appDatabase.updateSubscriber(subscriber)
            val previousRefreshToken = prefManager.refreshToken
            val sessionToken = handler.refreshUserSession()
            assertEquals(subscriber.subscriberId, sessionToken.jwt()?.subject)
            assertEquals(sessionToken, prefManager.sessionJWT)
            assertNotEquals(previousRefreshToken, prefManager.refreshToken)
            assertTrue(prefManager.sessionExpiry > System.currentTimeMillis())
        }
        assertEquals("facebook-token-finn", appDatabase.subscriber?.facebookToken)

        // appConfig is read, changed and assigned back so that enabling refresh tokens is stored;
        // the next renewal then replaces both the session and the refresh token.
        prefManager.appConfig = prefManager.appConfig.also { it.featureEnabled!!.isRefreshTokenEnabled = true }
        val sessionToken = prefManager.sessionJWT
        val refreshToken = prefManager.refreshToken
        assertEquals("sub-facebook", handler.refreshUserSession().jwt()?.subject)
        assertNotEquals(sessionToken, prefManager.sessionJWT)
        assertNotEquals(refreshToken, prefManager.refreshToken)
        // Putting back the refresh token that was just replaced shows that a used token is
        // refused, and the renewal returns null.
        prefManager.refreshToken = refreshToken
        assertNull(handler.refreshUserSession())
    }

    @Test
    fun refusedUserSessionStoresNothing() = runBlocking {
        handler.refreshAuthToken()
        // A wrong password makes the server refuse the login; the handler returns null and leaves
        // the session, the refresh token and the expiry unset.
        appDatabase.updateSubscriber(emma().apply { password = "wrong" })
        assertNull(handler.refreshUserSession())
        assertNull(prefManager.sessionJWT)
        assertNull(prefManager.refreshToken)
        assertEquals(0L, prefManager.sessionExpiry)
    }

    @Test
    fun unauthorizedRequestRefreshesTheSessionOnceAndIsRetried() {
        runBlocking { handler.refreshAuthToken() }
        appDatabase.updateSubscriber(emma())
        // A session token the server does not know makes the first config request get a 401.
        prefManager.sessionJWT = "ended-session"

        // The client renews the session and repeats the request once: the final response is 200,
        // its prior response is the 401, and there is nothing before that.
        val retried = configApi.config().execute()
        assertEquals(200, retried.code())
        assertEquals(401, retried.raw().priorResponse()?.code())
        assertNull(retried.raw().priorResponse()?.priorResponse())
        assertEquals("sub-email", prefManager.sessionJWT.jwt()?.subject)

        // With the server-side password changed, renewal fails, so the 401 comes back as it is and
        // no retry is made.
        server.state().accounts.first { it.subscriberId == "sub-email" }.password = "changed"
        prefManager.sessionJWT = "ended-session"
        val refused = configApi.config().execute()
        assertEquals(401, refused.code())
        assertNull(refused.raw().priorResponse())
    }

    @Test
    fun otpSessionIsRenewedOnlyOnItsDevice() = runBlocking {
        // signIn(milo()) creates a session, and then the stored subscriber becomes a mobile OTP
        // one with the same id and number.
        signIn(milo())
        appDatabase.updateSubscriber(Subscriber("sub-mobile", LoginType.MOBILE_OTP, mobileNo = "15550100"))
        val sid = prefManager.sessionJWT.jwt()?.getClaim("sid")?.asString()
        // Renewal on the same device keeps the sid claim of the session.
        assertEquals(sid, handler.refreshUserSession().jwt()?.getClaim("sid")?.asString())
        // A new ANDROID_ID and a fresh device token make the OTP renewal refuse.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-2")
        handler.refreshAuthToken()
        assertNull(handler.refreshUserSession())
    }

    /**
     * A result intent for the social contracts, carrying a token and an email extra.
     */
    private fun signIn(token: String) = Intent().putExtra("token", token).putExtra("email", "someone@example.com")
}
