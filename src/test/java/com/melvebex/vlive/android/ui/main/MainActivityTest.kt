package com.melvebex.vlive.android.ui.main

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.api.model.subscriber.Subscriber
import com.melvebex.vlive.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import server.StubApiServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private lateinit var server: StubApiServer

    @Before
    fun startServer() {
        server = StubApiServer.start(18080)
    }

    @After
    fun restartServer() {
        server = StubApiServer.start(18080)
    }

    private val MainActivity.status get() = findViewById<TextView>(R.id.text_status)!!.text.toString()
    private val MainActivity.toolbarMenu get() = findViewById<Toolbar>(R.id.toolbar)!!.menu

    private fun MainActivity.awaitConfig(): MainActivity {
        val deadline = System.currentTimeMillis() + 10_000
        while (status == getString(R.string.main_loading) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val items = (0 until toolbarMenu.size()).map { toolbarMenu.getItem(it) }.filter { it.isVisible }
        println("MainActivity shows: status \"$status\", toolbar menu ${items.map { it.title }}")
        return this
    }

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get().awaitConfig()

    @Test
    fun loadsConfigAndShowsToolbarAndMenu() {
        val activity = launch()
        val config = activity.prefManager.appConfig
        assertNotNull(config)
        assertEquals(activity.getString(R.string.main_guest), activity.status)
        assertEquals(View.VISIBLE, activity.mAppBarLayout!!.visibility)
        listOf(R.id.search, R.id.notification, R.id.imageButtonLanguage, R.id.media_route_menu_item, R.id.login)
            .forEach { assertNotNull(activity.toolbarMenu.findItem(it)) }
        val titles = (0 until activity.toolbarMenu.size()).map { activity.toolbarMenu.getItem(it).title.toString() }
        assertEquals(listOf("Home", "Plans", "Settings"), config!!.menu!!.map { it.title })
        assertTrue(titles.containsAll(listOf("Home", "Plans", "Settings")))
    }

    @Test
    fun configFailureIsShownAndScreenStaysUsable() {
        server.stop()
        val activity = launch()
        assertTrue(activity.status, activity.status.startsWith("Could not load the app settings:"))
        assertEquals(activity.status, ShadowToast.getTextOfLatestToast())
        assertTrue(activity.toolbarMenu.performIdentifierAction(R.id.login, 0))
        assertEquals(
            "com.melvebex.vlive.android.ui.login.LoginActivity",
            shadowOf(activity).nextStartedActivity.component!!.className
        )
        server = StubApiServer.start(18080)
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        activity.awaitConfig()
        assertEquals(activity.getString(R.string.main_guest), activity.status)
    }

    @Test
    fun forceLogoutForgetsTheUserAndStartsASignedOutMainScreen() {
        val activity = launch()
        activity.appDatabase.updateSubscriber(Subscriber(subscriberId = "s1"))
        activity.prefManager.sessionJWT = "jwt"
        activity.forceLogout()
        assertFalse(activity.appDatabase.isLoggedIn())
        assertNull(activity.prefManager.sessionJWT)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
