/*
 * Robolectric tests of the login bottom sheet shown over LoginActivity. They cover Google sign-in
 * of a known account, a new Google account that must pass a captcha, and a Facebook account that
 * must supply an email. Social sign-in is simulated by checking the intent the sheet starts and
 * feeding back a result intent with token and email extras. The listener given to the sheet
 * records the profiles and the login type, and each test waits for those.
 */
package com.melvebex.vlive.android.ui.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.api.model.LoginType
import com.api.model.subscriber.Profile
import com.melvebex.vlive.android.*
import com.melvebex.vlive.android.ui.login.dialogcaptcha.DialogCaptcha
import com.melvebex.vlive.android.ui.login.dialogemail.EmailDialog
import com.melvebex.vlive.android.ui.profile.login.LoginDialogBottomSheet
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.melvebex.social.*
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginDialogBottomSheetTest {

    private lateinit var activity: FragmentActivity
    /**
     * Set by the sheet's listener; while it is still null, the login has not finished.
     */
    private var profiles: List<Profile>? = null
    private var loginType: LoginType? = null

    @Before
    fun setUp() {
        startApp("device-login")
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        LoginDialogBottomSheet.newInstance(object : LoginDialogBottomSheet.LoginDialogListener {
            override fun onLoginActionCancelled() = Unit
            override fun onLoginActionDone(profiles: List<Profile>?, loginType: LoginType) {
                this@LoginDialogBottomSheetTest.profiles = profiles
                this@LoginDialogBottomSheetTest.loginType = loginType
            }
        }).show(activity.supportFragmentManager, "login")
        // show commits asynchronously, so setup waits until the fragment is present.
        waitFor { sheet() != null }
    }

    @After
    fun closeDatabase() = app.appComponent.appDatabase().close()

    @Test
    fun googleSignInOfAKnownAccountHandsItsProfilesToTheListener() {
        assertEquals(View.VISIBLE, sheet()!!.requireView().findViewById<View>(R.id.textOrView)!!.visibility)
        signIn(R.id.btnGoogleSignIn, Intent().putExtra("email", "gina@gmail.example").putExtra("token", "google-token-gina"))

        waitFor { profiles != null }
        assertEquals(LoginType.GOOGLE, loginType)
        assertEquals(listOf("Gina Google"), profiles!!.map { it.profileName })
        assertEquals("sub-google", app.appComponent.appDatabase().subscriber!!.subscriberId)
    }

    @Test
    fun aNewGoogleAccountSignsUpWithACaptchaAfterAWrongOne() {
        signIn(R.id.btnGoogleSignIn, Intent().putExtra("email", "newbie@gmail.example").putExtra("token", "google-token-new"))

        waitFor { dialog<DialogCaptcha>() != null }
        // A wrong answer is rejected with the invalid-captcha toast, and the dialog stays open for
        // a second try with the server's last captcha text.
        answerCaptcha("WRONG")
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.entered_invalid_captcha) }
        answerCaptcha(server.state().lastCaptchaText())

        waitFor { profiles != null }
        assertEquals(listOf("newbie"), profiles!!.map { it.profileName })
        // The new account is created on the server with its Google token stored.
        assertNotNull(server.state().accountByEmail("newbie@gmail.example").googleToken)
    }

    @Test
    fun aFacebookAccountWithoutAnEmailIsAskedForOne() {
        // A result that has a token but no email extra makes the sheet ask for an email.
        signIn(R.id.btnFbSignIn, Intent().putExtra("token", "facebook-token-new"))

        waitFor { dialog<EmailDialog>() != null }
        dialog<EmailDialog>()!!.requireView().apply {
            findViewById<EditText>(R.id.editEmail)!!.setText("emma@example.com")
            findViewById<View>(R.id.buttonSubmit)!!.performClick()
        }

        waitFor { profiles != null }
        assertEquals(LoginType.FACEBOOK, loginType)
        // Entering an existing account's email ends with that account stored as the subscriber.
        assertEquals("sub-email", app.appComponent.appDatabase().subscriber!!.subscriberId)
    }

    private fun sheet() = dialog<LoginDialogBottomSheet>()

    /**
     * Only the activity's top-level fragments are searched, so a dialog is found only if it was
     * shown through supportFragmentManager.
     */
    private inline fun <reified T> dialog() = activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    private fun signIn(button: Int, account: Intent) {
        sheet()!!.requireView().findViewById<View>(button)!!.performClick()
        // Takes the intent that the click started for a result and checks that its action matches
        // the chosen provider's contract.
        val started = shadowOf(activity).nextStartedActivityForResult
        val action = if (button == R.id.btnGoogleSignIn) GoogleSignInContract.ACTION_SIGN_IN else FacebookLoginContract.ACTION_LOGIN
        assertEquals(action, started.intent.action)
        // Delivers the account to that request as an OK result.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, account)
    }

    private fun answerCaptcha(text: String) {
        dialog<DialogCaptcha>()!!.requireView().apply {
            findViewById<EditText>(R.id.editCaptcha)!!.setText(text)
            findViewById<View>(R.id.buttonSubmit)!!.performClick()
        }
    }
}
