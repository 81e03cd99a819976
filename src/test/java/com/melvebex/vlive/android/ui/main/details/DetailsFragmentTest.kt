/*
 * Robolectric tests that open the details screen in MainActivity through callDetailFragment and
 * follow where it leads: PlayerActivity, the plans screen, or a refusal toast. Each test signs in
 * during setUp, so every case starts from a signed-in subscriber. The subscriber's kidsMode and
 * prefManager settings are changed before a call to steer the screen down a different branch. The
 * details view is read through lambdas so that each read sees whatever fragment R.id.container
 * holds at that moment.
 */
package com.melvebex.vlive.android.ui.main.details

import android.widget.TextView
import com.api.model.Stream
import com.api.model.config.Config
import com.api.model.content.*
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.gson.Gson
import com.melvebex.player.exo.ui.DownloadView
import com.melvebex.vlive.android.*
import com.melvebex.vlive.android.ui.main.MainActivity
import com.melvebex.vlive.android.ui.player.PlayerActivity
import com.melvebex.vlive.android.ui.setting.plan.PlansFragment
import com.melvebex.vlive.android.util.callDetailFragment
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DetailsFragmentTest {

    @Before
    fun setUp() {
        signIn()
    }

    @After
    fun closeDatabase() {
        // Closing the database in @After means it happens even when an assertion in the test has
        // already failed.
        app.appComponent.appDatabase().close()
    }

    @Test
    fun detailsOpenedByIdShowTheContentAndPlayOpensThePlayerWithTheStream() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.supportFragmentManager.callDetailFragment(Content("c-movie-4"), from = "Test")
        // This is looked up again on every call because each later callDetailFragment can put a
        // new fragment in the container.
        val details = { activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView() }
        val text = { id: Int -> details().findViewById<TextView>(id)!!.text.toString() }
        // Waiting on the related list comes first, and the test expects title and description to
        // be set by the time it is filled.
        waitFor { text(R.id.text_related).isNotEmpty() }
        assertEquals("Paper Boats", text(R.id.text_title))
        assertTrue(text(R.id.text_description).startsWith("Two brothers"))
        assertTrue(text(R.id.text_related).contains("Harbour Lights"))

        details().findViewById<TextView>(R.id.button_play)!!.performClick()
        // nextStartedActivity removes the intent it returns, so it is read once here and then
        // reused for building the player.
        val intent = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        // The stream extra is JSON, and decoding it checks that content c-movie-4 hands the player
        // package pkg-c-movie-4.
        assertEquals("pkg-c-movie-4", Gson().fromJson(intent.getStringExtra("stream"), Stream::class.java).packageid)

        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
        waitFor { player.findViewById<TextView>(R.id.text_related)!!.text.isNotEmpty() }
        // The player_view text carries the title, a newline, then the playback state, as the
        // assertion below spells out; waiting for Playing keeps it apart from the Error outcome.
        waitFor { player.findViewById<TextView>(R.id.player_view)!!.text.endsWith("Playing") }
        assertEquals("Paper Boats\nPlaying", player.findViewById<TextView>(R.id.player_view)!!.text.toString())
    }

    @Test
    fun onAKidsProfileContentNotForKidsShowsTheErrorInsteadOfDetailsAndPlay() {
        // kidsMode is set to YES before the activity is built, so the details load under a kids
        // profile.
        app.appComponent.appDatabase().updateSubscriber(emma(kidsMode = "YES"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.supportFragmentManager.callDetailFragment(Content("c-movie-1"))
        // Two toasts are expected, and the later one carries the kids error text.
        waitFor { ShadowToast.shownToastCount() == 2 }
        assertEquals(activity.getString(R.string.details_kids_error), ShadowToast.getTextOfLatestToast())
        val details = activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        // An empty title shows that the details were not filled in.
        assertEquals("", details.findViewById<TextView>(R.id.text_title)!!.text.toString())
        details.findViewById<TextView>(R.id.button_play)!!.performClick()
        // Tapping play on the refused screen shows one more toast, taking the count from two to
        // three.
        assertEquals(3, ShadowToast.shownToastCount())
    }

    @Test
    fun aDownloadedItemPlaysItsDownloadedCopyButNotOnAKidsProfile() {
        // A preset download quality lets the tap start the download without the quality callback,
        // as DownloadActionActionListenerTest also shows; wifiStatus is set to false for this run.
        app.appComponent.prefManager().run {
            downloadVideoQuality = R.string.quality_sd
            wifiStatus = false
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.supportFragmentManager.callDetailFragment(Content("c-movie-1"))
        val details = { activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView() }
        val download = { details().findViewById<DownloadView>(R.id.download_view)!! }
        waitFor { details().findViewById<TextView>(R.id.text_title)!!.text.isNotEmpty() }
        download().performClick()
        waitFor { download().state == DownloadView.State.DOWNLOADED }
        // The same downloaded content is reopened under a kids profile: the kids error toast
        // appears and tapping the download view starts no activity.
        app.appComponent.appDatabase().updateSubscriber(emma(kidsMode = "YES"))
        activity.supportFragmentManager.callDetailFragment(Content("c-movie-1"))
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.details_kids_error) }
        download().performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        // Restoring the subscriber without kidsMode lets the details load normally again.
        app.appComponent.appDatabase().updateSubscriber(emma())
        activity.supportFragmentManager.callDetailFragment(Content("c-movie-1"))
        waitFor { details().findViewById<TextView>(R.id.text_title)!!.text.isNotEmpty() }
        download().performClick()
        val player = Robolectric.buildActivity(PlayerActivity::class.java, waitFor { shadowOf(activity).nextStartedActivity }).setup().get()
        val view = player.findViewById<StyledPlayerView>(R.id.player_view)!!
        waitFor { view.text.endsWith("Playing") }
        // The media item URI must equal the downloaded file's path, so playback uses the local
        // copy.
        assertEquals(app.appComponent.playerDownloadTracker().downloadedFile("c-movie-1")!!.path, view.player!!.currentMediaItem!!.uri)
    }

    @Test
    fun aDrmStreamShowsAnErrorNotPlayingWhenTheLicenceIsRefused() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.supportFragmentManager.callDetailFragment(Content("c-movie-4"))
        val details = { activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView() }
        waitFor { details().findViewById<TextView>(R.id.text_title)!!.text.isNotEmpty() }
        details().findViewById<TextView>(R.id.button_play)!!.performClick()
        val intent = waitFor { shadowOf(activity).nextStartedActivity }
        // The licence URL is changed only after the intent exists and before the player is built,
        // so just the player uses the drm/ path on the base URL.
        app.appComponent.prefManager().appConfig = Config(drmLicenseUrl = "${app.getString(R.string.base_url)}drm/")
        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
        // Reaching Error on the player view is the pass condition for a refused licence.
        waitFor { player.findViewById<TextView>(R.id.player_view)!!.text.endsWith("Error") }
    }

    @Test
    fun aPurchaseDeepLinkOpensThePlansOfTheContentWithTheCoupon() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A deep link action with purchase set and a coupon makes the details screen hand over to
        // PlansFragment.
        activity.supportFragmentManager.callDetailFragment(Content("c-movie-4"), deepLinkAction = DeepLinkAction(couponCode = "WELCOME50", purchase = true))
        val plans = waitFor { activity.supportFragmentManager.findFragmentById(R.id.container) as? PlansFragment }
        assertEquals("WELCOME50", plans.requireArguments().getString("couponid"))
        assertTrue(plans.requireArguments().getStringArrayList("availabilityset")!!.isNotEmpty())
        // Waiting for a non-null currentPlan checks that the plans actually loaded.
        waitFor { plans.currentPlan }
    }
}
