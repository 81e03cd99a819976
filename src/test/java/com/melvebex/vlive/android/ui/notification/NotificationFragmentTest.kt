/*
 * Robolectric tests for the notification list. push builds a data bundle and delivers it through
 * VLiveMessagingService.onMessageReceived, and openNotifications starts MainActivity and triggers
 * the toolbar notification item to show NotificationFragment. The tests cover day grouping and
 * read marking, the empty state, swipe deletion, taps on VIEW and TICKET items, and the refusal on
 * a kids profile. The h1000dp qualifier gives a tall screen, so the rows these tests count all fit
 * and are laid out as RecyclerView children.
 */
package com.melvebex.vlive.android.ui.notification

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.*
import com.google.firebase.messaging.RemoteMessage
import com.melvebex.vlive.android.*
import com.melvebex.vlive.android.base.ui.WarningBottomSheet
import com.melvebex.vlive.android.firebase.VLiveMessagingService
import com.melvebex.vlive.android.ui.main.MainActivity
import com.melvebex.vlive.android.ui.main.details.DetailsFragment
import com.melvebex.vlive.android.ui.notification.adapter.NotificationAdapter
import com.melvebex.vlive.android.ui.notification.ticket.TicketFragment
import com.melvebex.vlive.android.util.getTodayYestDate
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class NotificationFragmentTest {

    @Before
    fun setUp() {
        startApp()
    }

    @After
    fun closeDatabase() {
        app.appComponent.appDatabase().close()
    }

    /**
     * The message is always the title plus " message", and data is added only when given. sentTime
     * lets a test place a push on an earlier day through google.sent_time.
     */
    private fun push(action: String, title: String, data: String? = null, sentTime: Long = System.currentTimeMillis()) {
        val bundle = Bundle().apply {
            putString("action", action)
            putString("title", title)
            putString("message", "$title message")
            data?.let { putString("data", it) }
            putLong("google.sent_time", sentTime)
        }
        // A fresh service is created and run for each push.
        Robolectric.buildService(VLiveMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(bundle))
    }

    private fun openNotifications(): Pair<MainActivity, NotificationFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // This fires the menu item as a tap would, then idles so the fragment transaction
        // completes before the container is read.
        activity.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.notification, 0)
        idle()
        return activity to activity.supportFragmentManager.findFragmentById(R.id.container) as NotificationFragment
    }

    private fun NotificationFragment.recycler() = requireView().findViewById<RecyclerView>(R.id.recyclerViewNotification)!!

    @Test
    fun pushedNotificationsAreGroupedByDayAndMarkedRead() {
        val now = System.currentTimeMillis()
        // 24 * 60 * 60 * 1000 ms is one day, which puts this push on yesterday; the other two are
        // one second apart and stay on today.
        push("NONE", "Yesterday's news", sentTime = now - 24 * 60 * 60 * 1000)
        push("NONE", "Older today", sentTime = now - 1000)
        push("NONE", "Newest", sentTime = now)
        val (_, fragment) = openNotifications()
        val recycler = fragment.recycler()
        waitFor { recycler.childCount == 3 }

        val titles = (0 until 3).map { recycler.getChildAt(it).findViewById<TextView>(R.id.textTitle)!!.text.toString() }
        // Rows are ordered newest first, regardless of send order.
        assertEquals(listOf("Newest", "Older today", "Yesterday's news"), titles)
        val header = app.resources.getDimensionPixelSize(R.dimen.size_30dp)
        val layoutManager = recycler.layoutManager as LinearLayoutManager
        // Only the first row of each day carries a size_30dp header. The three rows, today, today
        // and yesterday, therefore read header, 0, header.
        assertEquals(listOf(header, 0, header), (0 until 3).map { layoutManager.getTopDecorationHeight(recycler.getChildAt(it)) })
        assertEquals(listOf("Today", "Yesterday"), listOf(now, now - 24 * 60 * 60 * 1000).map { app.getTodayYestDate(it) })
        // Showing the list marks every stored notification as read.
        waitFor { app.appComponent.appDatabase().getNotifications().all { it.read } }
    }

    @Test
    fun emptyListShowsNoDataThenAPushAppearsAndASwipeDeletesIt() {
        val (_, fragment) = openNotifications()
        val noData = fragment.requireView().findViewById<View>(R.id.no_data_view)!!
        // With nothing stored, no_data_view shows the empty message.
        waitFor { noData.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.empty_notification_message), noData.findViewById<TextView>(R.id.textNoDataTitle)!!.text)

        push("NONE", "Arrived while open")
        val recycler = fragment.recycler()
        // A push that arrives while the list is open appears without reopening it, and the empty
        // view is hidden.
        waitFor { recycler.visibility == View.VISIBLE && recycler.childCount == 1 }
        assertEquals(View.GONE, noData.visibility)

        (recycler.adapter as NotificationAdapter).swipeCallback.onSwiped(recycler.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        // Swiping the only row through the adapter's callback deletes it from the database and
        // brings the empty view back.
        waitFor { noData.visibility == View.VISIBLE }
        assertTrue(app.appComponent.appDatabase().getNotifications().isEmpty())
    }

    @Test
    fun viewTapOpensTheContentAndTicketTapOpensTheTicket() {
        // These taps run as a signed-in subscriber, unlike the kids case below.
        signIn()
        push("TICKET", "Your ticket", """{"ticketId":"T-1001"}""")
        push("VIEW", "New film", """{"contentId":"content-1"}""")
        val (activity, fragment) = openNotifications()
        val recycler = fragment.recycler()
        waitFor { recycler.childCount == 2 }

        // VIEW was pushed last, so it sits at row 0, and tapping it opens DetailsFragment.
        recycler.getChildAt(0).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is DetailsFragment)

        // After popping back, the fragment and its recycler are fetched again and their rows
        // awaited before the TICKET row at index 1 is tapped.
        activity.supportFragmentManager.popBackStackImmediate()
        val list = (activity.supportFragmentManager.findFragmentById(R.id.container) as NotificationFragment).recycler()
        waitFor { list.childCount == 2 }
        list.getChildAt(1).performClick()
        idle()
        val ticket = activity.supportFragmentManager.findFragmentById(R.id.container) as TicketFragment
        val subject = ticket.requireView().findViewById<TextView>(R.id.textTicketSubject)!!
        waitFor { subject.text.isNotEmpty() }
        // The ticket screen loads the subject of T-1001.
        assertEquals("Playback stops on the TV", subject.text.toString())
    }

    @Test
    fun kidsProfileGetsTheWarningAndATicketTapIsRefused() {
        // kidsMode YES on the stored subscriber makes this a kids profile.
        app.appComponent.appDatabase().updateSubscriber(emma("kid-1", "YES"))
        push("TICKET", "Your ticket", """{"ticketId":"T-1001"}""")
        val (activity, fragment) = openNotifications()
        val recycler = fragment.recycler()
        waitFor { recycler.childCount == 1 }

        recycler.getChildAt(0).performClick()
        idle()
        // The ticket tap is refused with access_denied, and the list stays in the container.
        assertEquals(app.getString(R.string.access_denied), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is NotificationFragment)

        // single() also asserts that the fragment shows exactly one WarningBottomSheet.
        val sheet = fragment.childFragmentManager.fragments.filterIsInstance<WarningBottomSheet>().single()
        sheet.requireView().findViewById<View>(R.id.imageButtonClose)!!.performClick()
        idle()
        // Closing the warning leaves the container empty, taking the notification fragment with
        // it.
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.container))
    }
}
