/*
 * Robolectric tests of PaymentActivity paying for a plan through its two gateways: TELCO with an
 * OTP, and GOOGLE_INAPP with a Play billing purchase owned through PlayStoreStandIn. The activity
 * reports RESULT_OK only after the server marks the payment paid and the pending sheet's action is
 * tapped to check it again. pay chooses a gateway by the Gateway stored in each radio button's
 * tag. statusSheet finds the newest PaymentStatusBottomSheet whose status starts with a given
 * string.
 */
package com.melvebex.vlive.android.ui.payment

import android.app.Activity
import android.content.Intent
import android.widget.*
import com.android.billingclient.api.*
import com.api.model.payment.Gateway
import com.api.model.plan.Plan
import com.chaos.view.PinView
import com.google.gson.Gson
import com.melvebex.vlive.android.*
import com.melvebex.vlive.android.ui.payment.dialog.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaymentActivityTest {

    @Test
    fun otpPaymentStaysUnpaidUntilTheServerIsPaidThenResultOk() {
        val app = signIn(milo())
        val plan = Plan(planid = "plan-premium", planname = "Premium", availabilityset = listOf("av-plan-hd"))
        val intent = Intent(app, PaymentActivity::class.java)
            .putExtra(PaymentActivity.EXTRA_PLAN, Gson().toJson(plan))
            .putExtra(PaymentActivity.EXTRA_COUPON, "WELCOME50")
        val activity = Robolectric.buildActivity(PaymentActivity::class.java, intent).setup().get()
        val gateways = activity.findViewById<RadioGroup>(R.id.radioGroupGateways)!!
        val amount = activity.findViewById<TextView>(R.id.textAmount)!!
        waitFor { gateways.childCount == 2 && amount.text.isNotEmpty() }
        // With WELCOME50, the plan shows USD 4.99 with 5.00 off, and the payment record below
        // carries 4.99.
        assertEquals("USD 4.99 (5.00 off)", amount.text.toString())

        pay(activity, "TELCO")
        val otpSheet = waitFor { activity.supportFragmentManager.fragments.filterIsInstance<VerifyOtpDialog>().firstOrNull() }
        // single() asserts that exactly one payment was created; its otp is then typed into the
        // sheet as a user would.
        val payment = server.state().billing.payments().single()
        assertEquals(4.99, payment.amount, 0.0)
        otpSheet.requireView().findViewById<PinView>(R.id.otpView)!!.setText(payment.otp)
        otpSheet.requireView().findViewById<Button>(R.id.buttonVerify)!!.performClick()

        val pending = waitFor { statusSheet(activity, R.string.payment_pending) }
        // After a correct OTP the payment is only PENDING: there is no RESULT_OK yet and the
        // activity stays open.
        assertEquals("PENDING", server.state().billing.payments().single().status)
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertFalse(activity.isFinishing)

        // Marking the reference paid on the server and then tapping the pending sheet's action
        // moves the flow to the paid sheet.
        server.state().billing.markPaid(payment.referenceId)
        pending.requireView().findViewById<Button>(R.id.buttonAction)!!.performClick()
        val paid = waitFor { statusSheet(activity, R.string.payment_paid) }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The paid result also activates the plan-premium subscription for sub-mobile.
        assertEquals("ACTIVE", server.state().billing.subscription("sub-mobile", "plan-premium")!!.get("subscriptionstatus").asString)
        paid.requireView().findViewById<Button>(R.id.buttonAction)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun googlePlayPaysOnlyForAnOwnedPurchaseOnceTheServerIsPaid() {
        // Every attempt in this test starts with no owned purchase.
        PlayStoreStandIn.clear()
        val intent = Intent(signIn(milo()), PaymentActivity::class.java).putExtra(PaymentActivity.EXTRA_PLAN, Gson().toJson(Plan(planid = "plan-premium")))
        val activity = Robolectric.buildActivity(PaymentActivity::class.java, intent).setup().get()
        pay(activity, "GOOGLE_INAPP")
        // Without an owned purchase, the attempt ends with payment_not_completed and the payment
        // stays UNPAID.
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.payment_not_completed) }
        assertEquals("UNPAID", server.state().billing.payments().single().status)

        // With a purchase holding a token, the second attempt reaches the pending sheet; last()
        // picks the payment this attempt created.
        PlayStoreStandIn.own(Purchase("""{"productId":"vlive.premium.monthly","purchaseToken":"gp-token-milo"}""", ""))
        pay(activity, "GOOGLE_INAPP")
        val pending = waitFor { statusSheet(activity, R.string.payment_pending) }
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        server.state().billing.markPaid(server.state().billing.payments().last().referenceId)
        pending.requireView().findViewById<Button>(R.id.buttonAction)!!.performClick()
        waitFor { statusSheet(activity, R.string.payment_paid) }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    /**
     * pay waits for both gateways and clicks the one whose tagged Gateway matches gatewayId.
     * takeIf yields null while buttonPay is disabled, which keeps waitFor polling until it can be
     * clicked.
     */
    private fun pay(activity: PaymentActivity, gatewayId: String) {
        val gateways = activity.findViewById<RadioGroup>(R.id.radioGroupGateways)!!
        waitFor { gateways.childCount == 2 }
        (0 until gateways.childCount).map { gateways.getChildAt(it) as RadioButton }.first { (it.tag as Gateway).gatewayid == gatewayId }.performClick()
        waitFor { activity.findViewById<Button>(R.id.buttonPay)!!.takeIf { it.isEnabled } }.performClick()
    }

    /**
     * lastOrNull returns null until a matching sheet exists, which keeps waitFor polling. view is
     * read null-safely because a sheet may not have its view yet.
     */
    private fun statusSheet(activity: PaymentActivity, status: Int) =
        activity.supportFragmentManager.fragments.filterIsInstance<PaymentStatusBottomSheet>().lastOrNull {
            it.view?.findViewById<TextView>(R.id.textStatus)?.text?.startsWith(activity.getString(status)) == true
        }
}
