package com.melvebex.vlive.android.ui.main

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.melvebex.vlive.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StubApiServer

/**
 * The launcher against the stub API server. Run alone (README) it prints what the screen shows.
 */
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

    /** Starts MainActivity and runs its main thread until its status text leaves "Loading…". */
    private fun launch(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val status = activity.findViewById<TextView>(R.id.text_status)!!
        val loading = activity.getString(R.string.main_loading)
        val deadline = System.currentTimeMillis() + 10_000
        while (status.text == loading && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        val items = (0 until toolbar.menu.size()).map { toolbar.menu.getItem(it) }.filter { it.isVisible }
        println("MainActivity shows: status \"${status.text}\", toolbar menu ${items.map { it.title }}")
        return activity
    }

    @Test
    fun loadsConfigAndShowsToolbarAndMenu() {
        val activity = launch()
        val config = activity.prefManager.appConfig
        assertNotNull(config)
        assertEquals(activity.getString(R.string.main_guest), activity.findViewById<TextView>(R.id.text_status)!!.text)
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        assertEquals(View.VISIBLE, activity.mAppBarLayout!!.visibility)
        listOf(R.id.search, R.id.notification, R.id.imageButtonLanguage, R.id.media_route_menu_item, R.id.login)
            .forEach { assertNotNull(toolbar.menu.findItem(it)) }
        val titles = (0 until toolbar.menu.size()).map { toolbar.menu.getItem(it).title.toString() }
        config!!.menu!!.forEach { assertTrue(titles.contains(it.title)) }
    }

    @Test
    fun configFailureIsShownAndScreenStaysUsable() {
        server.stop()
        val activity = launch()
        val status = activity.findViewById<TextView>(R.id.text_status)!!.text.toString()
        assertTrue(status, status.startsWith(activity.getString(R.string.main_config_failed, "").trim()))
        assertEquals(status, ShadowToast.getTextOfLatestToast())
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        assertTrue(toolbar.menu.performIdentifierAction(R.id.login, 0))
        assertEquals(
            "com.melvebex.vlive.android.ui.login.LoginActivity",
            shadowOf(activity).nextStartedActivity.component!!.className
        )
    }
}
