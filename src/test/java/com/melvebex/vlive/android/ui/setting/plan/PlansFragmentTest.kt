package com.melvebex.vlive.android.ui.setting.plan

import android.os.Looper
import android.view.View
import android.widget.*
import com.android.billingclient.api.*
import com.api.model.config.Menu
import com.api.model.payment.PaymentStatusMonitor
import com.api.model.plan.PlanStatus
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.database.FirebaseDatabase
import com.melvebex.vlive.android.*
import com.melvebex.vlive.android.base.UserAvailability
import com.melvebex.vlive.android.base.ui.WarningBottomSheet
import com.melvebex.vlive.android.ui.login.LoginActivity
import com.melvebex.vlive.android.ui.main.MainActivity
import com.melvebex.vlive.android.ui.payment.dialog.CancellationDialog
import com.melvebex.vlive.android.ui.setting.plan.mvp.PlanPresenter
import java.time.*
import java.time.temporal.ChronoUnit
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class PlansFragmentTest {

    @Before
    fun setUp() {
        UserAvailability.subscribedPlan = null
        UserAvailability.availability = null
        FirebaseDatabase.getInstance().getReference("payments").removeValue()
        PlayStoreStandIn.clear()
    }

    @Test
    fun guestSeesThePlansFilteredAndSubscribeGoesToLogin() {
        startApp()
        val (activity, plans) = openPlans()
        // A guest sees these five plans in this order.
        assertEquals(listOf("plan-premium", "plan-basic", "plan-pass", "plan-operator", "plan-legacy"), plans.planIds())
        // On the first page the left arrow is INVISIBLE. One step right makes plan-basic current,
        // and its start-trial button is visible and laid out with a height.
        plans.fragmentPlansBinding.run {
            assertEquals(View.VISIBLE, pageIndicator.visibility)
            assertEquals(View.INVISIBLE, arrowLeft.visibility)
            arrowRight.performClick()
            waitFor { plans.currentPlan?.planid == "plan-basic" }
            assertEquals(View.VISIBLE, buttonStartTrail.visibility)
            assertTrue(buttonStartTrail.height > 0)
        }

        // For a guest, subscribe starts LoginActivity with has_pre_login set and stores the screen
        // to return to, built from the current plan id.
        plans.fragmentPlansBinding.buttonSubscribe.performClick()
        val login = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertTrue(login.getBooleanExtra("has_pre_login", false))
        assertEquals("menu/plan/plan-basic", app.appComponent.prefManager().preLoginScreen)

        // An availability set limits the plans to those that match it, so av-plan-4k leaves only
        // plan-premium.
        val premiumOnly = open(activity, PlansFragment.newInstance(availabilitySet = arrayListOf("av-plan-4k")))
        assertEquals(listOf("plan-premium"), premiumOnly.planIds())
        // The deep link replaces the filtered fragment with a new PlansFragment, told apart from
        // premiumOnly by identity, that shows only plan-pass.
        activity.openPlanFromDeepLink("plan-pass")
        val pass = waitFor { (activity.supportFragmentManager.findFragmentById(R.id.container) as? PlansFragment)?.takeIf { it !== premiumOnly } }
        waitFor { pass.currentPlan }
        assertEquals(listOf("plan-pass"), pass.planIds())
    }

    @Test
    fun guestSubscribeLoginAsAnAlreadySubscribedAccountGoesHome() {
        startApp()
        val (activity, plans) = openPlans()
        plans.fragmentPlansBinding.buttonSubscribe.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // The login activity is built from the intent that the guest's subscribe started, so it
        // carries the pre-login extras. Its result is then fed back to MainActivity by hand.
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        login.findViewById<EditText>(R.id.editLoginId)!!.setText("emma@example.com")
        login.findViewById<View>(R.id.buttonContinue)!!.performClick()
        waitFor { login.findViewById<View>(R.id.editPassword)!!.visibility == View.VISIBLE }
        login.findViewById<EditText>(R.id.editPassword)!!.setText("emma-pass-1")
        login.findViewById<View>(R.id.buttonLogin)!!.performClick()
        waitFor { login.isFinishing }
        shadowOf(activity).receiveResult(intent, shadowOf(login).resultCode, null)
        // Logging in as an account that already holds a plan empties the container, shows the
        // already-subscribed toast and starts no further activity.
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.container) == null }
        assertEquals(activity.getString(R.string.already_subscribed_toaplan), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun startTrial() {
        signIn()
        val (_, plans) = openPlans()
        // basic holds plan-basic's index in the adapter list, which is checked again after paging
        // away and back.
        val basic = plans.showPage("plan-basic")
        plans.fragmentPlansBinding.buttonStartTrail.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == plans.getString(R.string.trial_subscription_success) }
        // The server must record the new plan-basic subscription as ONTRIAL. The adapter must then
        // pick up that status before the cancel button's tag reads cancel_trial.
        assertEquals("ONTRIAL", server.state().billing.subscription("sub-email", "plan-basic")!!.get("subscriptionstatus").asString)

        waitFor { plans.planAdapter!!.currentList.any { it.planid == "plan-basic" && it.subscriptionstatus == PlanStatus.ONTRIAL } }
        plans.showPage("plan-premium")
        plans.showPage("plan-basic")
        assertEquals(basic, plans.currentPos)
        plans.fragmentPlansBinding.buttonCancel.run {
            assertEquals(View.VISIBLE, visibility)
            assertEquals(plans.getString(R.string.cancel_trial), tag)
        }
    }

    @Test
    fun subscriberCancelsWithAReasonAndRenewsAPass() {
        signIn(milo())
        val (activity, plans) = openPlans()
        plans.showPage("plan-basic")
        plans.fragmentPlansBinding.buttonCancel.performClick()
        val dialog = waitFor { activity.supportFragmentManager.fragments.filterIsInstance<CancellationDialog>().firstOrNull()?.view }
        // Submitting reason 2 without a comment shows reason_comment_required. With a comment, the
        // server stores the reason text, then ": ", then the comment.
        dialog.findViewById<Spinner>(R.id.spinnerReason)!!.setSelection(2)
        dialog.findViewById<Button>(R.id.buttonSubmit)!!.performClick()
        assertEquals(plans.getString(R.string.reason_comment_required), dialog.findViewById<TextView>(R.id.textError)!!.text.toString())
        dialog.findViewById<EditText>(R.id.editComment)!!.setText("Moving abroad")
        dialog.findViewById<Button>(R.id.buttonSubmit)!!.performClick()
        val success = waitFor { shownDialog(R.id.textInformation) }
        assertEquals(plans.getString(R.string.submit_reason), success.findViewById<TextView>(R.id.textInformation)!!.text.toString())
        val basic = server.state().billing.subscription("sub-mobile", "plan-basic")!!
        assertEquals("CANCELLED", basic.get("subscriptionstatus").asString)
        assertEquals("Something else (please tell us): Moving abroad", basic.get("cancelreason").asString)
        success.dismiss()

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        plans.showPage("plan-pass")
        plans.fragmentPlansBinding.buttonRenew.performClick()
        // Renew creates one PENDING payment. Marking it paid moves plan-pass's next billing
        // exactly 30 days forward from its earlier value.
        val renewal = waitFor { server.state().billing.payments().singleOrNull() }
        assertEquals("PENDING", renewal.status)
        val pass = server.state().billing.subscription("sub-mobile", "plan-pass")!!
        val before = Instant.parse(pass.get("nextbilling").asString)
        server.state().billing.markPaid(renewal.referenceId)
        assertEquals(before.plus(30, ChronoUnit.DAYS), Instant.parse(pass.get("nextbilling").asString))
    }

    @Test
    fun confirmError3111OffersForcedLogout() {
        val app = signIn(milo())
        // With a completed Google Pay payment in Firebase and an owned Play purchase, opening
        // plans is expected to show a dialog that has a logout button.
        FirebaseDatabase.getInstance().getReference("payments").child("sub-mobile")
            .setValue(PaymentStatusMonitor("GOOGLE_PAY_COMPLETED", "GOOGLE_INAPP", "SUBSCRIPTION", "INAPP", "plan-premium", amount = 9.99, currency = "USD"))
        PlayStoreStandIn.own(Purchase("""{"orderId":"GPA.1","productId":"vlive.premium.monthly","purchaseToken":"gp-token-emma","purchaseState":0}""", "signature"))
        val (activity, plans) = openPlans()
        waitFor { shownDialog(R.id.buttonLogout) }.findViewById<Button>(R.id.buttonLogout)!!.performClick()

        val sheet = waitFor { shownDialog(R.id.labelProfileDeleteLabel) as? BottomSheetDialog }
        // The toast carries the server's message. The sheet names the other account by its masked
        // address and uses the email label.
        assertEquals("This Google Play purchase belongs to another account", ShadowToast.getTextOfLatestToast())
        assertEquals(plans.getString(R.string.unlink_popup_1, "emm*@example.com", plans.getString(R.string.email)),
            sheet.findViewById<TextView>(R.id.labelProfileDeleteLabel)!!.text.toString())
        // Confirming leaves the database logged out and starts MainActivity again.
        sheet.findViewById<Button>(R.id.buttonConfirmDelete)!!.performClick()
        assertFalse(app.appComponent.appDatabase().isLoggedIn())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun kidsProfileGetsTheRestrictionSheetWhichLeaves() {
        // On the kids profile, plans opens the kids payment restriction sheet. Closing the sheet
        // empties the container, and the presenter's view must then read null.
        signIn(emma("kid-1", "YES"))
        val (activity, plans) = openPlans()
        val sheet = waitFor { plans.childFragmentManager.fragments.filterIsInstance<WarningBottomSheet>().firstOrNull()?.view }
        assertEquals(plans.getString(R.string.kids_payment_restriction), sheet.findViewById<TextView>(R.id.text_title)!!.text.toString())
        sheet.findViewById<View>(R.id.imageButtonClose)!!.performClick()
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.container) == null }
        assertNull((plans.presenter() as PlanPresenter).view())
    }

    private fun openPlans(): Pair<MainActivity, PlansFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.menuClickListener!!(Menu(id = "PLANS"))
        val plans = waitFor { activity.supportFragmentManager.findFragmentById(R.id.container) as? PlansFragment }
        waitFor { plans.currentPlan }
        return activity to plans
    }

    // The commit runs asynchronously, so this waits for the fragment's current plan before
    // returning the fragment.
    private fun open(activity: MainActivity, fragment: PlansFragment): PlansFragment {
        activity.supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        waitFor { fragment.currentPlan }
        return fragment
    }

    // Returns the newest showing dialog that contains the given view id. It returns null until
    // such a dialog is shown, so callers wrap it in waitFor.
    private fun shownDialog(id: Int) = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    private fun PlansFragment.planIds() = planAdapter!!.currentList.map { it.planid }

    // Jumps the view pager straight to the plan's index without animation, then waits until that
    // plan is current. indexOfFirst gives -1 for an id that is not in the list.
    private fun PlansFragment.showPage(planId: String): Int {
        val position = planAdapter!!.currentList.indexOfFirst { it.planid == planId }
        fragmentPlansBinding.viewPagerPlan.setCurrentItem(position, false)
        waitFor { currentPlan?.planid == planId }
        return position
    }
}
