/*
 * Robolectric tests of SignUpActivity opened with a look-up type and value after a device-login
 * start. open waits for the captcha image. fill types name, password and the server's latest
 * captcha text. signUp advances the main looper one second before tapping sign up. The tests cover
 * each form error with its message and error background, presenter exceptions for a bad email, OTP
 * and age, an email sign-up ending at the verification link dialog, and a mobile sign-up that runs
 * through VerifyOtpActivity to MainActivity.
 */
package com.melvebex.vlive.android.ui.register

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.*
import com.api.model.*
import com.api.model.config.Config
import com.melvebex.vlive.android.*
import com.melvebex.vlive.android.base.exception.*
import com.melvebex.vlive.android.ui.login.otp.VerifyOtpActivity
import com.melvebex.vlive.android.ui.main.MainActivity
import com.melvebex.vlive.android.ui.payment.dialog.VerifyOtpDialog
import java.time.Duration
import java.util.Calendar
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import server.State

@RunWith(RobolectricTestRunner::class)
class SignUpActivityTest {


    @Before
    fun setUp() {
        startApp("device-login")
    }

    @After
    fun closeDatabase() = app.appComponent.appDatabase().close()

    @Test
    fun eachFormCheckShowsItsMessageAndMarksItsField() {
        val activity = open(LookUpType.EMAIL, "fresh@example.com")
        val name = activity.findViewById<EditText>(R.id.editName)!!
        val password = activity.findViewById<EditText>(R.id.editPassword)!!

        // An empty form fails first on the name.
        signUp(activity)
        assertFieldError(activity, R.string.signup_error_name, name)
        name.setText("Fresh Face")
        // A three-character password fails the password check.
        password.setText("123")
        signUp(activity)
        assertFieldError(activity, R.string.signup_error_password, password)
        password.setText("secret-1")
        // With a valid name and password but no captcha text, the characters field is the one
        // marked.
        signUp(activity)
        assertFieldError(activity, R.string.signup_error_characters, activity.findViewById(R.id.editCharacters)!!)

        val gender = activity.findViewById<RadioGroup>(R.id.radioGroupGender)!!
        // The presenter is called directly with chosen values: an address without an email form
        // raises EmailException, and the code 12a raises OtpException.
        val presenter = activity.presenter()
        assertThrows(EmailException::class.java) {
            presenter.signUp(LoginType.EMAIL_PASSWORD, "A", "not-an-email", "secret-1", null, null, gender, "X", null)
        }
        assertThrows(OtpException::class.java) {
            presenter.signUp(LoginType.MOBILE_OTP, "A", "15550199", "", "12a", null, gender, "X", null)
        }
        // kidsMode is turned off in the server config and copied into prefManager, after which a
        // birth date seven years back raises AgeException.
        server.state().config.getAsJsonObject("featureEnabled").addProperty("kidsMode", false)
        app.appComponent.prefManager().appConfig = State.GSON.fromJson(server.state().config, Config::class.java)
        val sevenYearsAgo = Calendar.getInstance().apply { add(Calendar.YEAR, -7) }
        assertThrows(AgeException::class.java) {
            presenter.signUp(LoginType.EMAIL_PASSWORD, "A", "a@example.com", "secret-1", null, sevenYearsAgo, gender, "X", null)
        }
    }

    @Test
    fun anEmailSignUpAsksToFollowTheVerificationLink() {
        val activity = open(LookUpType.EMAIL, "fresh@example.com")
        // The captcha text comes from server state, so this form passes.
        fill(activity, "Fresh Face", "secret-1")
        activity.findViewById<View>(R.id.radioButtonFemale)!!.performClick()
        signUp(activity)

        waitFor { activity.supportFragmentManager.fragments.any { it is VerificationLinkDialog } }
        // The account exists but is unverified until the link is followed, and the chosen gender
        // is stored as FEMALE.
        val account = server.state().accountByEmail("fresh@example.com")
        assertTrue(account.unverified)
        assertEquals("FEMALE", account.gender)
    }

    @Test
    fun aMobileSignUpGoesThroughTheOtpSheetToTheMainScreen() {
        val activity = open(LookUpType.MOBILE, "15550199")
        // A mobile sign-up goes ahead with an empty password.
        fill(activity, "Mo Bile", "")
        signUp(activity)

        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // The started activity is kept for its intent and request code, then cleared so the later
        // check sees only MainActivity.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(VerifyOtpActivity.REQUEST_CODE, started.requestCode)
        shadowOf(activity).clearNextStartedActivities()
        // VerifyOtpActivity is built from the same intent and given the OTP the server recorded
        // for the number.
        val verify = Robolectric.buildActivity(VerifyOtpActivity::class.java, started.intent).setup().get()
        waitFor { verify.supportFragmentManager.findFragmentByTag("VerifyOtp") != null }
        (verify.supportFragmentManager.findFragmentByTag("VerifyOtp") as VerifyOtpDialog).requireView().apply {
            findViewById<EditText>(R.id.otpView)!!.setText(server.state().otps["15550199"])
            findViewById<View>(R.id.buttonVerify)!!.performClick()
        }
        waitFor { verify.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(verify).resultCode)

        // Passing the OTP result back to SignUpActivity completes sign-up, which starts
        // MainActivity and stores a MOBILE_OTP subscriber.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(verify).resultIntent)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val subscriber = app.appComponent.appDatabase().subscriber!!
        assertEquals(LoginType.MOBILE_OTP, subscriber.loginType)
        assertEquals("15550199", subscriber.mobileNo)
    }

    private fun open(type: LookUpType, data: String): SignUpActivity {
        val intent = Intent(app, SignUpActivity::class.java).putExtra("look_up_type", type).putExtra("look_up_data", data)
        val activity = Robolectric.buildActivity(SignUpActivity::class.java, intent).setup().get()
        // fill reads the server's captcha text, so open waits until the captcha image is visible.
        waitFor { activity.findViewById<View>(R.id.imageCaptcha)!!.visibility == View.VISIBLE }
        return activity
    }

    private fun fill(activity: SignUpActivity, name: String, password: String) {
        activity.findViewById<EditText>(R.id.editName)!!.setText(name)
        activity.findViewById<EditText>(R.id.editPassword)!!.setText(password)
        activity.findViewById<EditText>(R.id.editCharacters)!!.setText(server.state().lastCaptchaText())
    }

    private fun signUp(activity: SignUpActivity) {
        // The one-second idle lets pending main-thread work run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<View>(R.id.buttonSignUp)!!.performClick()
    }

    private fun assertFieldError(activity: SignUpActivity, message: Int, field: EditText) {
        val error = activity.findViewById<TextView>(R.id.textErrorMessage)!!
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(app.getString(message), error.text.toString())
        // createdFromResId shows that the field's background was set from bg_error_edittext.
        assertEquals(R.drawable.bg_error_edittext, shadowOf(field.background).createdFromResId)
    }
}
