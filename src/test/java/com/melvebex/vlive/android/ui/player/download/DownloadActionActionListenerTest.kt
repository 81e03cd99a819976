/*
 * Tests DownloadActionActionListener on content c-movie-4, whose details and stream setUp fetches
 * from the server. listener builds one with each gate adjustable and appends every callback to
 * calls, so a single list shows which branch each tap took. The second test downloads through
 * PlayerDownloadTracker, then pauses, resumes and removes the download. Each of those three
 * actions is confirmed through the latest AlertDialog.
 */
package com.melvebex.vlive.android.ui.player.download

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.api.model.content.Content
import com.api.request.handler.ContentApiHandler
import com.melvebex.player.exo.config.Configuration
import com.melvebex.player.exo.ui.DownloadView
import com.melvebex.vlive.android.*
import com.melvebex.vlive.android.base.viewmodel.AccountAction
import com.melvebex.vlive.android.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class DownloadActionActionListenerTest {

    private lateinit var activity: MainActivity
    private lateinit var tracker: PlayerDownloadTracker
    private lateinit var content: Content
    // calls is built up in order across all listeners created in one test.
    private val calls = mutableListOf<String>()

    @Before
    fun setUp() {
        signIn()
        val contents = ContentApiHandler(app.appComponent.retrofit())
        runBlocking {
            // A failure throws AssertionError, so setUp stops instead of leaving content
            // uninitialised.
            contents.getContentDetails("c-movie-4", emptyMap(), { content = it }, { throw AssertionError(it.reason) })
            // The stream for plan av-plan-hd and package pkg-c-movie-4 is attached to the content,
            // which the download uses.
            contents.getContentStream("c-movie-4", "av-plan-hd", "pkg-c-movie-4", { content.contentStream = it }, {
                throw AssertionError(it.reason)
            })
        }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tracker = app.appComponent.playerDownloadTracker()
    }

    @After
    fun closeDatabase() {
        app.appComponent.appDatabase().close()
    }

    // The defaults describe a logged-in, subscribed user who is online and holds the fully loaded
    // content; each call in the gate test changes one of them.
    private fun listener(
        content: Content = this.content,
        isLoggedIn: Boolean = true,
        isNetworkAvailable: Boolean = true,
        isSubscribedUser: Boolean = true
    ) = DownloadActionActionListener(
        context = activity,
        content = content,
        configuration = Configuration(activity),
        isLoggedIn = isLoggedIn,
        downloadViaWifi = false,
        downloadTracker = tracker,
        subscriber = app.appComponent.appDatabase().subscriber,
        downloadView = DownloadView(activity, null),
        prefManager = app.appComponent.prefManager(),
        loginDialog = { calls += "login $it" },
        availabilityCheckListener = { calls += "availability" },
        onContentUrlNull = { calls += "no stream file" },
        isNetworkAvailable = isNetworkAvailable,
        downloadQualityListener = { calls += "quality" },
        checkPgRatingListener = { _, _ -> calls += "pg" },
        isSubscribedUser = isSubscribedUser,
        subscribedUserDownload = { calls += "subscribe" }
    )

    @Test
    fun eachGateTakesItsOwnBranch() {
        val prefManager = app.appComponent.prefManager()
        // Being offline only shows the no_internet_connection toast and adds nothing to calls.
        listener(isNetworkAvailable = false).onActionDownload()
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast())
        // Logged out records the login callback with ACTION_DOWNLOAD.
        listener(isLoggedIn = false).onActionDownload()
        // A Content holding only its id records availability.
        listener(content = Content("c-movie-4")).onActionDownload()
        // Not subscribed records subscribe.
        listener(isSubscribedUser = false).onActionDownload()
        // With every gate passed and checkPgFlag not yet set, the PG rating callback runs.
        listener().onActionDownload()
        prefManager.checkPgFlag = true
        // With checkPgFlag set, the same tap moves on to the quality callback.
        listener().onActionDownload()
        assertEquals(listOf("login ${AccountAction.ACTION_DOWNLOAD}", "availability", "subscribe", "pg", "quality"), calls)
        // None of these taps started a download.
        assertEquals(DownloadView.State.NOT_DOWNLOADED, tracker.state("c-movie-4"))
    }

    @Test
    fun downloadIsRecordedThenPausedResumedAndRemovedThroughTheTracker() {
        val database = app.appComponent.appDatabase()
        // A preset SD quality lets the tap download without the quality callback.
        app.appComponent.prefManager().downloadVideoQuality = R.string.quality_sd
        listener().onActionDownload()
        waitFor { tracker.state("c-movie-4") == DownloadView.State.DOWNLOADED }
        // Once downloaded, the stream's videoSize is filled in as 200_000.
        assertEquals(200_000L, content.contentStream!!.videoSize)
        assertTrue(database.isAnyDownloaded())
        assertTrue(tracker.downloadedFile("c-movie-4")!!.readText().contains("pkg-c-movie-4"))

        // The stored row is set back to DOWNLOADING so that the pause that follows acts on a
        // download in progress.
        database.updateDownload("c-movie-4", tracker.downloadedFile("c-movie-4")!!.path, "DOWNLOADING")
        listener().onActionPause()
        confirm()
        assertEquals(DownloadView.State.PAUSED, tracker.state("c-movie-4"))
        listener().onActionResume()
        confirm()
        waitFor { tracker.state("c-movie-4") == DownloadView.State.DOWNLOADED }
        listener().onActionRemove()
        confirm()
        assertEquals(DownloadView.State.NOT_DOWNLOADED, tracker.state("c-movie-4"))
        assertFalse(database.isAnyDownloaded())
        assertTrue(tracker.downloads().isEmpty())
    }

    // confirm idles so the dialog is shown, presses its positive button, then idles again so the
    // confirmed action finishes before the next assertion.
    private fun confirm() {
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }
}
