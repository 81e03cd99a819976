package com.api.request.handler

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import com.api.db.AppDatabase
import com.api.db.PrefManager
import com.api.jwt
import com.api.model.LoginType
import com.api.model.config.Config
import com.api.model.subscriber.Subscriber
import com.melvebex.vlive.android.VLiveApp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.melvebex.social.FacebookLoginContract
import org.melvebex.social.GoogleSignInContract
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import server.StubApiServer

@RunWith(RobolectricTestRunner::class)
class SessionApiHandlerTest {

    private interface ConfigApi {
        @GET("config")
        fun config(): Call<Config>
    }

    private val server = StubApiServer.start(18080)
    private lateinit var app: VLiveApp
    private lateinit var prefManager: PrefManager
    private lateinit var appDatabase: AppDatabase
    private lateinit var handler: SessionApiHandler
    private lateinit var configApi: ConfigApi

    @Before
    fun setUp() {
        server.reset()
        app = RuntimeEnvironment.getApplication() as VLiveApp
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        prefManager = app.appComponent.prefManager()
        appDatabase = app.appComponent.appDatabase()
        handler = app.appComponent.sessionApiHandler()
        configApi = app.appComponent.retrofit().create(ConfigApi::class.java)
        prefManager.appConfig = configApi.config().execute().body()
    }

    @After
    fun closeDatabase() {
        appDatabase.close()
    }

    @Test
    fun deviceTokenThenUserSessionForEachLoginTypeThenByRefreshToken() = runBlocking {
        val deviceToken = handler.refreshAuthToken()
        assertEquals(deviceToken, prefManager.deviceJWT)
        assertEquals("device-1", deviceToken.jwt()!!.subject)
        assertTrue(prefManager.authExpiry > System.currentTimeMillis())

        GoogleSignInContract(app).handle(GoogleSignInContract.REQUEST_CODE, signIn("google-token-gina")) { _, _ -> }
        FacebookLoginContract().onActivityResult(FacebookLoginContract.REQUEST_CODE, Activity.RESULT_OK, signIn("facebook-token-finn"))
        val subscribers = listOf(
            Subscriber("sub-email", LoginType.EMAIL_PASSWORD, email = "emma@example.com", password = "emma-pass-1"),
            Subscriber("sub-mobile", LoginType.MOBILE_PASSWORD, mobileNo = "15550100", password = "milo-pass-1"),
            Subscriber("sub-google", LoginType.GOOGLE),
            Subscriber("sub-facebook", LoginType.FACEBOOK)
        )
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

        prefManager.appConfig = prefManager.appConfig.also { it.featureEnabled!!.isRefreshTokenEnabled = true }
        val sessionToken = prefManager.sessionJWT
        val refreshToken = prefManager.refreshToken
        assertEquals("sub-facebook", handler.refreshUserSession().jwt()?.subject)
        assertNotEquals(sessionToken, prefManager.sessionJWT)
        assertNotEquals(refreshToken, prefManager.refreshToken)
        prefManager.refreshToken = refreshToken
        assertNull(handler.refreshUserSession())
    }

    @Test
    fun refusedUserSessionStoresNothing() = runBlocking {
        handler.refreshAuthToken()
        appDatabase.updateSubscriber(
            Subscriber("sub-email", LoginType.EMAIL_PASSWORD, email = "emma@example.com", password = "wrong")
        )
        assertNull(handler.refreshUserSession())
        assertNull(prefManager.sessionJWT)
        assertNull(prefManager.refreshToken)
        assertEquals(0L, prefManager.sessionExpiry)
    }

    @Test
    fun unauthorizedRequestRefreshesTheSessionOnceAndIsRetried() {
        runBlocking { handler.refreshAuthToken() }
        appDatabase.updateSubscriber(
            Subscriber("sub-email", LoginType.EMAIL_PASSWORD, email = "emma@example.com", password = "emma-pass-1")
        )
        prefManager.sessionJWT = "ended-session"

        val retried = configApi.config().execute()
        assertEquals(200, retried.code())
        assertEquals(401, retried.raw().priorResponse()?.code())
        assertNull(retried.raw().priorResponse()?.priorResponse())
        assertEquals("sub-email", prefManager.sessionJWT.jwt()?.subject)

        server.state().accounts.first { it.subscriberId == "sub-email" }.password = "changed"
        prefManager.sessionJWT = "ended-session"
        val refused = configApi.config().execute()
        assertEquals(401, refused.code())
        assertNull(refused.raw().priorResponse())
    }

    private fun signIn(token: String) = Intent().putExtra("token", token).putExtra("email", "someone@example.com")
}
