package com.melvebex.vlive.android.ui.main.details

import android.os.Looper
import android.widget.TextView
import com.api.model.Stream
import com.api.model.content.Content
import com.api.model.content.DeepLinkAction
import com.google.gson.Gson
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.VLiveApp
import com.melvebex.vlive.android.ui.main.MainActivity
import com.melvebex.vlive.android.ui.player.PlayerActivity
import com.melvebex.vlive.android.ui.player.signInPremiumSubscriber
import com.melvebex.vlive.android.ui.setting.plan.PlansFragment
import com.melvebex.vlive.android.util.callDetailFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubApiServer

@RunWith(RobolectricTestRunner::class)
class DetailsFragmentTest {

    private val server = StubApiServer.start(18080)
    private lateinit var app: VLiveApp

    @Before
    fun signIn() {
        server.reset()
        app = RuntimeEnvironment.getApplication() as VLiveApp
        app.signInPremiumSubscriber()
    }

    @After
    fun closeDatabase() {
        app.appComponent.appDatabase().close()
    }

    @Test
    fun detailsOpenedByIdShowTheContentAndPlayOpensThePlayerWithTheStream() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.supportFragmentManager.callDetailFragment(Content("c-movie-4"), from = "Test")
        val details = { activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView() }
        val text = { id: Int -> details().findViewById<TextView>(id)!!.text.toString() }
        waitUntil { text(R.id.text_related).isNotEmpty() }
        assertEquals("Paper Boats", text(R.id.text_title))
        assertTrue(text(R.id.text_description).startsWith("Two brothers"))
        assertTrue(text(R.id.text_related).contains("Harbour Lights"))

        details().findViewById<TextView>(R.id.button_play)!!.performClick()
        val intent = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        assertEquals("pkg-c-movie-4", Gson().fromJson(intent.getStringExtra("stream"), Stream::class.java).packageid)

        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
        waitUntil { player.findViewById<TextView>(R.id.text_related)!!.text.isNotEmpty() }
        assertEquals("Paper Boats\nPlaying", player.findViewById<TextView>(R.id.player_view)!!.text.toString())
    }

    @Test
    fun aPurchaseDeepLinkOpensThePlansOfTheContentWithTheCoupon() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.supportFragmentManager.callDetailFragment(Content("c-movie-4"), deepLinkAction = DeepLinkAction(couponCode = "WELCOME50", purchase = true))
        val plans = waitFor { activity.supportFragmentManager.findFragmentById(R.id.container) as? PlansFragment }
        assertEquals("WELCOME50", plans.requireArguments().getString("couponid"))
        assertTrue(plans.requireArguments().getStringArrayList("availabilityset")!!.isNotEmpty())
    }

    private fun waitUntil(condition: () -> Boolean) = waitFor { condition().takeIf { it } }

    private fun <T> waitFor(value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
