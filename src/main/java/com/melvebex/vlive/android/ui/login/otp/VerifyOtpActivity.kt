/*
 * Shows the OTP sheet for the mobile number passed in look_up_data, checks the entered code with
 * the server, and returns it to the caller under KEY_OTP with RESULT_OK. The activity sets no
 * layout and lives only as long as the sheet: a fragment-lifecycle callback finishes it when the
 * sheet is destroyed outside a verification. The verifying flag ties these together. It suppresses
 * that finish while a check runs and is cleared when a failed check brings the sheet back.
 */
package com.melvebex.vlive.android.ui.login.otp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.api.model.LookUpType
import com.api.request.handler.AccountApiHandler
import com.melvebex.core.extensions.toast
import com.melvebex.vlive.android.ui.payment.dialog.VerifyOtpDialog
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject
import kotlinx.coroutines.launch

class VerifyOtpActivity : DaggerAppCompatActivity() {

    companion object {
        /**
         * Callers match this in onActivityResult; open starts the activity with it.
         */
        const val REQUEST_CODE = 55
        const val KEY_OTP = "key_otp"
        const val OTP_LENGTH = 4

        fun open(activity: Activity, lookUpType: LookUpType, data: String) = activity.startActivityForResult(
            Intent(activity, VerifyOtpActivity::class.java).putExtra("look_up_type", lookUpType).putExtra("look_up_data", data), REQUEST_CODE
        )
    }

    @Inject lateinit var accountApiHandler: AccountApiHandler

    /**
     * Read lazily from the intent; a missing extra becomes an empty string.
     */
    private val mobileNo by lazy { intent.getStringExtra("look_up_data").orEmpty() }
    private var verifying = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing false limits the callback to fragments of this manager, not their children.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                // Closing the sheet while no check is running finishes the activity, so the caller
                // gets no OK result. isFinishing skips the call when the activity is already going
                // away.
                if (f is VerifyOtpDialog && !verifying && !isFinishing) finish()
            }
        }, false)
        // On recreation the restored sheet is reused instead of adding a second one.
        if (savedInstanceState == null) showSheet()
    }

    private fun showSheet() {
        VerifyOtpDialog.newInstance({ otp -> verify(otp) }, OTP_LENGTH, { resend() }, true)
            .show(supportFragmentManager, "VerifyOtp")
    }

    private fun verify(otp: String) {
        // Raised before the request, so the lifecycle callback ignores the sheet closing
        // meanwhile.
        verifying = true
        lifecycleScope.launch {
            accountApiHandler.verifyOtp(mobileNo, otp, {
                setResult(RESULT_OK, Intent().putExtra(KEY_OTP, otp))
                finish()
            }, { error ->
                toast(error.reason)
                // Cleared before the sheet returns, so closing the new sheet finishes the activity
                // again.
                verifying = false
                showSheet()
            })
        }
    }

    private fun resend() {
        lifecycleScope.launch {
            // A successful resend needs no action and the sheet stays up; failures only show a
            // toast.
            accountApiHandler.sendOtp(mobileNo, {}, { error -> toast(error.reason) })
        }
    }
}
