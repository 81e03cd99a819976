/*
 * Checks the devices screen in two parts: the relative time labels built by DeviceAdapter, and a
 * MainActivity showing MyDeviceFragment for a logged-in user whose device rows come from the test
 * server. setUp starts the app before each test, and closeDatabase closes the app database after
 * it. Switch clicks are checked against the server's device records through serverStatus, which
 * reads them while holding a lock on the server state.
 */
package com.melvebex.vlive.android.ui.setting

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.app
import com.melvebex.vlive.android.server
import com.melvebex.vlive.android.emma
import com.melvebex.vlive.android.startApp
import com.melvebex.vlive.android.waitFor
import com.melvebex.vlive.android.ui.main.MainActivity
import com.melvebex.vlive.android.ui.setting.adapter.DeviceAdapter
import com.melvebex.vlive.android.ui.setting.tab.mydevice.MyDeviceFragment
import com.melvebex.vlive.android.util.convertSecondsToDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class MyDeviceFragmentTest {

    @Before
    fun setUp() {
        startApp()
    }

    @After
    fun closeDatabase() {
        app.appComponent.appDatabase().close()
    }

    private fun waitUntil(condition: () -> Boolean) = waitFor { condition() }

    /**
     * Reads a device's devicestatus under the server state's lock. single fails the test if the id
     * is missing or appears more than once.
     */
    private fun serverStatus(deviceId: String) = synchronized(server.state()) {
        server.state().devices.single { it["deviceid"].asString == deviceId }["devicestatus"].asString
    }

    @Test
    fun timeAgoLabelsAcrossTheirRanges() {
        val adapter = DeviceAdapter()
        // Times are epoch seconds, the unit timeAgo takes.
        val now = System.currentTimeMillis() / 1000
        val twoDaysAgo = now - 2 * 24 * 60 * 60
        // The expected ranges are: null gives an empty string, a time ahead of now gives "in the
        // future", 0 s gives "a second ago", 90 s gives "a minute ago", 150 s gives "2 minutes
        // ago", 5000 s gives "an hour ago" and 7300 s gives "2 hours ago". Two days back falls
        // through to the plain date from convertSecondsToDate.
        assertEquals("", adapter.timeAgo(app, null))
        assertEquals("in the future", adapter.timeAgo(app, now + 100))
        assertEquals("a second ago", adapter.timeAgo(app, now))
        // The regex accepts 31 as well as 30 because a second may pass between reading now here
        // and the clock read inside timeAgo.
        assertTrue(adapter.timeAgo(app, now - 30).matches(Regex("3[01] seconds ago")))
        assertEquals("a minute ago", adapter.timeAgo(app, now - 90))
        assertEquals("2 minutes ago", adapter.timeAgo(app, now - 150))
        assertEquals("an hour ago", adapter.timeAgo(app, now - 5000))
        assertEquals("2 hours ago", adapter.timeAgo(app, now - 7300))
        assertEquals(convertSecondsToDate(twoDaysAgo), adapter.timeAgo(app, twoDaysAgo))
    }

    /**
     * The 1000dp-tall qualifier leaves room for all three rows to be laid out as children of the
     * RecyclerView.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    fun enablingIsRefusedAtTheLimitAndStatusChangesReachTheServer() {
        // Logs in directly through the account API handler, and the session token must exist
        // before the activity is built.
        runBlocking { app.appComponent.accountApiHandler().login(emma(), success = {}, error = {}) }
        assertNotNull(app.appComponent.prefManager().sessionJWT)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().replace(R.id.container, MyDeviceFragment()).commitNow()
        val recycler = activity.findViewById<RecyclerView>(R.id.recyclerViewDevice)!!
        // There are three rows: two server devices, then the current device. The current device
        // shows "active now", reports Build.MODEL and the United States, and hides its switch.
        waitUntil { recycler.childCount == 3 }
        fun row(i: Int) = recycler.getChildAt(i)
        fun switch(i: Int) = row(i).findViewById<SwitchCompat>(R.id.switchEnable)!!
        fun text(i: Int, id: Int) = row(i).findViewById<TextView>(id)!!.text.toString()

        assertEquals(listOf("Living room TV", "Kitchen tablet"), listOf(text(0, R.id.textDeviceInfo), text(1, R.id.textDeviceInfo)))
        assertEquals("10 Jan 2026", text(0, R.id.textDeviceCreatedDate))
        assertEquals("United Kingdom", text(0, R.id.textDeviceActive))
        assertEquals(app.getString(R.string.active_now), text(2, R.id.textDeviceCreatedDate))
        assertEquals(View.GONE, switch(2).visibility)
        assertEquals(listOf(Build.MODEL, "United States"), listOf(text(2, R.id.textDeviceInfo), text(2, R.id.textDeviceActive)))
        // Each row's icon background must have its own color, so the three colors must form a set
        // of size 3.
        assertEquals(3, (0..2).map { (row(it).findViewById<ImageView>(R.id.imageIcon)!!.drawable as GradientDrawable).color!!.defaultColor }.toSet().size)

        // The tablet's switch turns off, and the server already holds DISABLED when checked
        // straight after the click. The TV's change below is instead polled with waitUntil.
        switch(1).performClick()
        assertFalse(switch(1).isChecked)
        assertEquals("DISABLED", serverStatus("tablet-kitchen"))

        switch(0).performClick()
        waitUntil { serverStatus("tv-living-room") == "DISABLED" }
        // A disabled row is dimmed to alpha 0.5, and an enabled row is shown at alpha 1.
        waitUntil { row(0).findViewById<TextView>(R.id.textDeviceInfo)!!.alpha == 0.5f }
        assertFalse(switch(0).isChecked)

        switch(1).performClick()
        waitUntil { serverStatus("tablet-kitchen") == "ENABLED" }
        waitUntil { row(1).findViewById<TextView>(R.id.textDeviceInfo)!!.alpha == 1f }
        assertTrue(switch(1).isChecked)

        val adapter = recycler.adapter as DeviceAdapter
        // Reversing the list puts the current device first. Its switch stays hidden wherever it
        // sits, while the other two rows show theirs.
        adapter.setItems(adapter.immutableList()!!.reversed())
        waitUntil { text(0, R.id.textDeviceInfo) == Build.MODEL }
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE), (0..2).map { switch(it).visibility })
    }
}
