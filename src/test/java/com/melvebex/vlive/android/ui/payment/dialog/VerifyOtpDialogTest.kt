/*
 * Tests the OTP sheet that VerifyOtpActivity shows under the tag VerifyOtp for a mobile number. A
 * two-digit code is refused with a length error while the activity stays open. After the countdown
 * has run out, resend asks the server for a new code. The main looper is advanced by hand to drive
 * the timer.
 */
package com.melvebex.vlive.android.ui.payment.dialog

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.*
import com.api.model.LookUpType
import com.melvebex.vlive.android.*
import com.melvebex.vlive.android.ui.login.otp.VerifyOtpActivity
import java.time.Duration
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VerifyOtpDialogTest {

    @After
    fun closeDatabase() = app.appComponent.appDatabase().close()

    @Test
    fun aShortCodeIsRefusedAndResendAsksTheServerForANewOne() {
        startApp("device-login")
        val intent = Intent(app, VerifyOtpActivity::class.java)
            .putExtra("look_up_type", LookUpType.MOBILE).putExtra("look_up_data", "15550100")
        val activity = Robolectric.buildActivity(VerifyOtpActivity::class.java, intent).setup().get()
        waitFor { activity.supportFragmentManager.findFragmentByTag("VerifyOtp") != null }
        val sheet = activity.supportFragmentManager.findFragmentByTag("VerifyOtp")!!.requireView()

        sheet.findViewById<EditText>(R.id.otpView)!!.setText("12")
        sheet.findViewById<View>(R.id.buttonVerify)!!.performClick()
        assertEquals(app.getString(R.string.error_invalid_otp_length), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // While the timer runs, the received-OTP group is the one shown.
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.groupReceivedOtp)!!.visibility)
        val shown = sheet.findViewById<TextView>(R.id.textViewDuration)!!.text.toString()
        // The timer may already have ticked once, so either 60 or 59 is accepted.
        assertTrue(shown in listOf("60", "59").map { app.getString(R.string.timer_duration, it) })

        // Advancing 61 seconds takes the countdown past its end, which shows the not-received
        // group with resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.groupNotReceivedOtp)!!.visibility)
        sheet.findViewById<View>(R.id.textViewResend)!!.performClick()
        // The server now holds an OTP for the number, and the received group shows again.
        waitFor { server.state().otps["15550100"] != null }
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.groupReceivedOtp)!!.visibility)
    }
}
