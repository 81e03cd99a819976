/*
 * A Robolectric test of the login screen against the stub server. An unregistered email leads to
 * SignUpActivity with lookup type and data extras. A registered email shows the password field,
 * then a profile chooser, and the screen finishes with RESULT_OK once a profile is picked. Server
 * responses arrive asynchronously, so every step waits with waitFor.
 */
package com.melvebex.vlive.android.ui.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.*
import androidx.core.view.children
import com.api.jwt
import com.api.model.LookUpType
import com.melvebex.vlive.android.*
import com.melvebex.vlive.android.ui.profile.chooseprofile.ChooseProfileDialogFragment
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import server.State

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {


    @Before
    fun setUp() {
        startApp("device-login")
    }

    @After
    fun closeDatabase() = app.appComponent.appDatabase().close()

    @Test
    fun anUnknownIdOpensSignUpAndAKnownOneLogsInToTheChosenProfile() {
        // Adds a kids profile to the sub-email account on the server so that the chooser lists it.
        server.state().addProfile(State.Profile().apply { subscriberId = "sub-email"; profileId = "prof-emma-kids"; profileName = "Emma Kids"; kidsMode = "YES" })
        val activity = Robolectric.buildActivity(
            LoginActivity::class.java, Intent(app, LoginActivity::class.java).putExtra("has_pre_login", true)
        ).setup().get()
        val loginId = activity.findViewById<EditText>(R.id.editLoginId)!!

        loginId.setText("someone.new@example.com")
        activity.findViewById<View>(R.id.buttonContinue)!!.performClick()
        // Peeking leaves the started intent queued for the read just below.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val signUp = shadowOf(activity).nextStartedActivity
        assertEquals("com.melvebex.vlive.android.ui.register.SignUpActivity", signUp.component!!.className)
        assertEquals(LookUpType.EMAIL, signUp.getSerializableExtra("look_up_type"))
        assertEquals("someone.new@example.com", signUp.getStringExtra("look_up_data"))

        loginId.setText("emma@example.com")
        activity.findViewById<View>(R.id.buttonContinue)!!.performClick()
        // A known id reveals the password field instead of starting another screen.
        waitFor { activity.findViewById<View>(R.id.editPassword)!!.visibility == View.VISIBLE }
        activity.findViewById<EditText>(R.id.editPassword)!!.setText("emma-pass-1")
        activity.findViewById<View>(R.id.buttonLogin)!!.performClick()

        // The chooser is a child fragment of one of the activity's fragments, so every fragment's
        // child manager is searched.
        val chooser = waitFor {
            activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ChooseProfileDialogFragment>().firstOrNull()
        }
        // Each profile is a Button in layoutProfiles; single fails unless exactly one button shows
        // the kids profile name.
        chooser.requireView().findViewById<LinearLayout>(R.id.layoutProfiles)!!.children
            .map { it as Button }.single { it.text == "Emma Kids" }.performClick()
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The chosen profile appears as the pid claim of the stored session token.
        assertEquals("prof-emma-kids", app.appComponent.prefManager().sessionJWT.jwt()!!.getClaim("pid").asString())
    }
}
