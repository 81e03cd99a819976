/*
 * Robolectric tests of MainActivity. They cover loading the app config and building the toolbar,
 * showing a config failure and recovering when the network returns, logging in through the
 * toolbar's login sheet, and signing out when a session cannot be renewed. Each test resets the
 * stub server first, and launch() builds the activity and waits until the status text leaves its
 * loading message.
 */
package com.melvebex.vlive.android.ui.main

import android.app.Activity
import android.content.*
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.melvebex.vlive.android.*
import com.melvebex.vlive.android.ui.profile.login.LoginDialogBottomSheet
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun startServer() = server.reset()

    // Extension getters read the view on each use, so assertions see the current status text and
    // menu.
    private val MainActivity.status get() = findViewById<TextView>(R.id.text_status)!!.text.toString()
    private val MainActivity.toolbarMenu get() = findViewById<Toolbar>(R.id.toolbar)!!.menu

    // Waits only for the status to change, whether the config load succeeded or failed.
    private fun MainActivity.awaitConfig(): MainActivity {
        waitFor { status != getString(R.string.main_loading) }
        return this
    }

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get().awaitConfig()

    @Test
    fun loadsConfigAndShowsToolbarAndMenu() {
        val activity = launch()
        // The config comes from the activity's own prefManager.
        val config = activity.prefManager.appConfig
        assertEquals(activity.getString(R.string.main_guest), activity.status)
        assertEquals(View.VISIBLE, activity.mAppBarLayout!!.visibility)
        listOf(R.id.search, R.id.notification, R.id.imageButtonLanguage, R.id.media_route_menu_item, R.id.login)
            .forEach { assertNotNull(activity.toolbarMenu.findItem(it)) }
        val titles = (0 until activity.toolbarMenu.size()).map { activity.toolbarMenu.getItem(it).title.toString() }
        // The config's menu titles, in order, must all appear among the toolbar items, next to the
        // fixed items checked above.
        assertEquals(listOf("Home", "Plans", "Settings"), config!!.menu!!.map { it.title })
        assertTrue(titles.containsAll(listOf("Home", "Plans", "Settings")))
    }

    @Test
    fun configFailureIsShownAndScreenStaysUsable() {
        // With the server stopped, the config load fails; the status shows the error text, and the
        // same text is toasted.
        server.stop()
        val activity = launch()
        assertTrue(activity.status, activity.status.startsWith("Could not load the app settings:"))
        assertEquals(activity.status, ShadowToast.getTextOfLatestToast())
        server.reset()
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Calling onAvailable on every registered network callback makes the activity retry, and
        // the status then reaches the guest text.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        activity.awaitConfig()
        assertEquals(activity.getString(R.string.main_guest), activity.status)
    }

    @Test
    fun loginItemOpensTheSheetAndAGoogleAccountEndsSignedIn() {
        // Sets the device id and the server config before launch.
        startApp("device-login")
        val activity = launch()
        assertTrue(activity.toolbarMenu.performIdentifierAction(R.id.login, 0))
        val sheet = waitFor { activity.supportFragmentManager.findFragmentByTag("login") as? LoginDialogBottomSheet }
        sheet.requireView().findViewById<View>(R.id.btnGoogleSignIn)!!.performClick()
        val signIn = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, Intent().putExtra("email", "gina@gmail.example").putExtra("token", "google-token-gina"))
        // A successful Google login restarts at MainActivity, as shown by the next intent the
        // activity started.
        waitFor { shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        assertEquals("sub-google", activity.appDatabase.subscriber!!.subscriberId)
    }

    @Test
    fun aSessionThatCannotBeRenewedSignsTheUserOut() {
        signIn()
        // A changed password together with an unknown session token makes renewal impossible, so
        // opening MainActivity must sign the user out.
        server.state().accounts.first { it.subscriberId == "sub-email" }.password = "changed"
        app.appComponent.prefManager().sessionJWT = "ended-session"
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val intent = waitFor { shadowOf(activity).nextStartedActivity }
        assertFalse(activity.appDatabase.isLoggedIn())
        assertNull(activity.prefManager.sessionJWT)
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // The restart clears the task through LocaleHelper.restartApp's FLAG_ACTIVITY_CLEAR_TASK,
        // so no screen from the signed-in state remains.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
