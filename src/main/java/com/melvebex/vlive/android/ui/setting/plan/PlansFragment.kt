/*
 * Runs a subscription plans screen. It reads launch options from the bundle that newInstance
 * builds and, once init receives prices and gateways, asks the presenter for the plan list, any
 * pending in-app payment and the cancellation reasons. Plans come back through bindPlans, are
 * filtered and paged in a ViewPager2, and each page change sets currentPos and currentPlan and
 * decides which of the subscribe, trial, renew, reactivate and cancel buttons appear. Taps and
 * adapter actions hand the selected plan to the presenter or open the payment activity under
 * request code 1006 or 1007, and the success callbacks, onActivityResult and the payment-status
 * polling then refresh the subscribed plans and reload the list. Fields such as plans,
 * currentPlan, referenceId and the dialog references are shared by all these callbacks, so a page
 * must have been selected before any action that dereferences currentPlan.
 */
package com.melvebex.vlive.android.ui.setting.plan

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.Purchase
import com.api.db.PrefManager
import com.api.getDeviceType
import com.api.model.ApiErrorResponse
import com.api.model.LoginType
import com.api.model.Success
import com.api.model.config.PlanPrice
import com.api.model.content.PriceModel
import com.api.model.payment.Gateway
import com.api.model.payment.PaymentInit
import com.api.model.payment.PaymentInitQuery
import com.api.model.payment.PaymentStatus
import com.api.model.payment.PaymentStatusMonitor
import com.api.model.payment.Subscription
import com.api.model.payment.TransactionPurpose
import com.api.model.payment.credentials.InAppCredential
import com.api.model.plan.PaidStatus
import com.api.model.plan.Plan
import com.api.model.plan.PlanStatus
import com.api.model.plan.createListPlanParams
import com.api.model.plan.createListSubscriptionParams
import com.api.model.subscriber.Profile
import com.api.model.subscriber.Subscriber
import com.api.profileType
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayoutMediator
import com.melvebex.api.ApiError
import com.melvebex.core.extensions.format
import com.melvebex.core.extensions.isMobile
import com.melvebex.core.extensions.isNotNull
import com.melvebex.core.extensions.isOnline
import com.melvebex.core.extensions.isTablet
import com.melvebex.core.extensions.toast
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.base.module.VLiveActivity
import com.melvebex.vlive.android.base.module.VLiveFragment
import com.melvebex.vlive.android.base.ui.WarningBottomSheet
import com.melvebex.vlive.android.base.widget.SafeClickListener
import com.melvebex.vlive.android.base.widget.view_pager.HorizontalMarginItemDecoration
import com.melvebex.vlive.android.base.widget.view_pager.ViewPager2PageTransformer
import com.melvebex.vlive.android.databinding.DialogDeleteBinding
import com.melvebex.vlive.android.databinding.DialogLogoutBinding
import com.melvebex.vlive.android.databinding.FragmentPlansBinding
import com.melvebex.vlive.android.interfaces.SwitchProfile
import com.melvebex.vlive.android.tracker.AnalyticsProvider
import com.melvebex.vlive.android.ui.load.LoadDialog
import com.melvebex.vlive.android.ui.load.dismissProgress
import com.melvebex.vlive.android.ui.load.showProgress
import com.melvebex.vlive.android.ui.login.LoginActivity
import com.melvebex.vlive.android.ui.main.BaseMainActivity
import com.melvebex.vlive.android.ui.main.MainActivity
import com.melvebex.vlive.android.ui.payment.dialog.CancellationDialog
import com.melvebex.vlive.android.ui.payment.dialog.PaymentStatusBottomSheet
import com.melvebex.vlive.android.ui.profile.chooseprofile.ChooseProfileDialogFragment
import com.melvebex.vlive.android.ui.profile.login.LoginDialogBottomSheet
import com.melvebex.vlive.android.ui.setting.plan.adapter.PlanAdapter
import com.melvebex.vlive.android.ui.setting.plan.adapter.PlanSettingsAdapter
import com.melvebex.vlive.android.ui.setting.plan.mvp.PlanContract
import com.melvebex.vlive.android.util.GoogleInAppHelper
import com.melvebex.vlive.android.util.LocaleHelper
import com.melvebex.vlive.android.util.ProfileMode
import com.melvebex.vlive.android.util.WorkManagerRequestHelper
import com.melvebex.vlive.android.util.bindRenew
import com.melvebex.vlive.android.util.bindRenewOrReActive
import com.melvebex.vlive.android.util.callPaymentActivityForResult
import com.melvebex.vlive.android.util.createAgreementString
import com.melvebex.vlive.android.util.getWidthPixels
import com.melvebex.vlive.android.util.getheightPixels
import com.melvebex.vlive.android.util.hideViews
import com.melvebex.vlive.android.util.inVisibleViews
import com.melvebex.vlive.android.util.showViews
import com.melvebex.vlive.android.util.hide
import com.melvebex.vlive.android.util.inVisible
import com.melvebex.vlive.android.util.resString
import com.melvebex.vlive.android.util.show

import java.util.ArrayList

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements the login, profile chooser, warning-dialog click and cancellation-reason callbacks
 * itself, so every dialog it opens reports back into this same instance and its shared fields.
 */
class PlansFragment : VLiveFragment<PlanContract.Presenter>(), PlanContract.View,
    LoginDialogBottomSheet.LoginDialogListener, ChooseProfileDialogFragment.ProfileListListener,
    SwitchProfile, DialogInterface.OnClickListener,
    CancellationDialog.CancellationDialogListener {

    /**
     * Read from the "source" argument in init and forwarded to the payment activity when Subscribe
     * is tapped.
     */
    private var contentSource: String? = null
    var planAdapter: PlanAdapter? = null
    lateinit var fragmentPlansBinding: FragmentPlansBinding
    /**
     * Becomes true once getPaymentList reports a GOOGLE_PAY_COMPLETED monitor; after that,
     * Subscribe reopens the restore-purchase dialog instead of starting a new payment.
     */
    var checkFlag = false
    /**
     * Lazy, so the delay dialog is built on first use by getPaymentStatus or
     * onPaymentStatusReceive, when requireContext must already succeed.
     */
    private val paymentStatusDelayDialog by lazy { LoadDialog(requireContext(), R.layout.dialog_payment_delay) }
    private var dialog: Dialog? = null
    private var paymentStatusMonitor: PaymentStatusMonitor? = null
    /**
     * Holds the result code returned for request 1007; onDestroy sends it as "result_status", so
     * it stays 0 when no payment activity returned.
     */
    private var mResultCode: Int = 0
    private var cancelDialog: Dialog? = null
    /**
     * Plan ids copied from the "planlist" argument in init and passed to the presenter's plan
     * request as planIds.
     */
    private var planList: ArrayList<String>? = null
    /**
     * Availability ids from the "availabilityset" argument; when non-empty, filterPlan keeps only
     * active plans that share one of these ids.
     */
    private var availabilitySet: ArrayList<String>? = null
    private var subscriberData: Subscriber? = null
    private var loginType: LoginType = LoginType.NONE
    private var isFrom: String? = null
    /**
     * Both set only by planPageChangeCallback; they remain null until the pager selects a first
     * page.
     */
    var currentPos: Int? = null
    var currentPlan: Plan? = null
    /**
     * The list the pager is currently showing, reused by the arrow buttons for bounds and by the
     * page callback to look up the selected plan.
     */
    private var plans: List<Plan>? = null
    private var paidStatus: PaidStatus? = null
    private var alertDialog: AlertDialog? = null
    private var settingsPlanAdapter: PlanSettingsAdapter? = null
    private var clickedButton: View? = null
    /**
     * Saved by initInAppPayment together with referenceId for the in-app billing confirmation.
     */
    private var inAppCredential: InAppCredential? = null
    var referenceId: String? = null
    /**
     * Maps a reason's display text to its isReasonMandatory value for CancellationDialog; as keys
     * are unique, two reasons with the same text end up as one entry.
     */
    private val cancellationReasonData = mutableMapOf<String, String?>()
    /**
     * True when the first subscribed plan has clientcancancel "NO"; it is forwarded to every
     * cancel call and also decides how canShowCancelButton is computed.
     */
    private var indirectCancel = false

    /**
     * Computed in init from the first subscribed plan and read when the renew-or-cancel and
     * reactivate buttons are bound.
     */
    private var canShowCancelButton = false
    private var canShowReactivateButton = false

    @Inject
    lateinit var prefManager: PrefManager

    /**
     * Set in bindPlans; the connection observer registered in init only calls retry while this is
     * still false.
     */
    private var isDataLoaded = false

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Enables the options-menu callback so onCreateOptionsMenu can clear whatever menu items
        // the host had added.
        setHasOptionsMenu(true)
        fragmentPlansBinding = FragmentPlansBinding.inflate(inflater, container, false)
        return fragmentPlansBinding.root
    }

    /**
     * Classifies the signed-in profile before attaching the presenter: KID and ADULT profiles get
     * a restriction sheet with different messages, while MASTER or any other type shows nothing.
     * The presenter is attached whatever the result, so the sheet does not stop the screen from
     * loading underneath it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscriberData = presenter().getSubscriber()
        when {
            profileType(subscriberData?.subscriberId, subscriberData?.profileId, subscriberData?.kidsMode) != "MASTER" -> {
                when {
                    profileType(subscriberData?.subscriberId, subscriberData?.profileId, subscriberData?.kidsMode) == "KID" -> {
                        showKidsWarningDialog(getString(R.string.kids_payment_restriction))
                    }
                    profileType(subscriberData?.subscriberId, subscriberData?.profileId, subscriberData?.kidsMode) == "ADULT" -> {
                        showKidsWarningDialog(getString(R.string.payment_restriction))
                    }
                }
            }
        }
        presenter().attach(this)
    }

    /**
     * Falls back to the kids message when no text is given. The fragment itself is passed as the
     * click listener, so the sheet's button lands in onClick, which dismisses it and leaves the
     * screen. Showing can throw IllegalStateException once the fragment manager has saved its
     * state; that case is ignored and no sheet appears.
     */
    fun showKidsWarningDialog(message : String? = null) {
        try {
            val text = message ?: getString(R.string.kids_payment_restriction)
            val warningBottomSheet = WarningBottomSheet.newInstance(
                text, 0, R.string.cancel, true, this,
                subscriptionInconsistentCheck = false,
                subscriptionResetCheck = true,
                hideCancelButton = true)
            warningBottomSheet.show(childFragmentManager, null)
        }catch (e : IllegalStateException){
        }
    }

    /**
     * The host app bar is visible only when arguments exist and "from" is false; a fragment
     * created with isFromSetting = true, or one with no arguments at all, hides it, and showAction
     * then shows this screen's own toolbar instead.
     */
    override fun onResume() {
        val argument = arguments
        val appBarLayout = (context as? BaseMainActivity)?.mAppBarLayout
        appBarLayout?.visibility = if (argument != null && !argument.getBoolean("from")) {
            View.VISIBLE
        } else {
            View.GONE
        }
        super.onResume()
        AnalyticsProvider.instance?.tracker?.trackScreen(this, "Plans")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes items inflated earlier by the host so this screen shows an empty options menu.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Called with the price and gateway lists: reads the arguments first, because the flags and
     * filters below depend on them, then builds the pager and finally asks for plans, pending
     * payments and cancellation reasons.
     */
    override fun init(planPrice: List<PlanPrice>, gatewayList: List<Gateway>) {
        arguments?.getStringArrayList("planlist")?.let {
            planList = it
        }
        arguments?.getStringArrayList("availabilityset")?.let {
            availabilitySet = it
        }
        contentSource = arguments?.getString("source")
        isFrom = arguments?.getString("start_from")
        indirectCancel = userAvailability.subscribedPlan?.first()?.clientcancancel == "NO"
        // The label reflects login state only; the tap itself is routed by onButtonClickListener,
        // which also checks login before opening payment.
        fragmentPlansBinding.buttonSubscribe.text = requireContext().getString(if (presenter().isLogin()) R.string.subscribe_now else R.string.login_and_subscribe)
        // For indirect cancellation the button is allowed only when the app config lists an
        // indirectCancellationGateways entry whose gatewayid equals the plan's gwprovider;
        // otherwise any non-null gwprovider allows it. Example: with indirectCancel true and no
        // config entry matching the provider, the filtered list is empty and the flag is false.
        canShowCancelButton = when {
            indirectCancel -> prefManager.getAppConfig()
                ?.indirectCancellationGateways?.filter {
                    it.gatewayid == userAvailability.subscribedPlan?.first()?.gwprovider
                }?.size!! > 0
            else -> userAvailability.subscribedPlan?.first()?.gwprovider != null
        }
        canShowReactivateButton = userAvailability.subscribedPlan?.first()?.clientcanreactivate == "YES"
        // The settings entry point ("from" true) swaps the host app bar for this fragment's own
        // toolbar.
        if (arguments?.getBoolean("from") == true) {
            showAction()
        }
        isTablet(context)
        initClickListener()
        // The adapter gets the prices, preferences and gateways so each page can render plan
        // pricing and payment options.
        planAdapter = PlanAdapter(inflater = layoutInflater, planPriceList = planPrice, preferenceManager = prefManager, gateways = gatewayList)
        fragmentPlansBinding.viewPagerPlan?.also { currentViewPager ->
            currentViewPager.adapter = planAdapter
            currentViewPager.registerOnPageChangeCallback(planPageChangeCallback)
            // Keeping one page on each side bound lets the page transformer and the margin
            // decoration draw neighbouring plans beside the current one.
            currentViewPager.offscreenPageLimit = 1
            currentViewPager.setPageTransformer(ViewPager2PageTransformer((currentViewPager.context)))
            currentViewPager.addItemDecoration(HorizontalMarginItemDecoration(currentViewPager.context,
                    R.dimen.viewpager_next_item_visible))
            // An empty tab configurator means the indicator only mirrors the page count and
            // position.
            TabLayoutMediator(fragmentPlansBinding.pageIndicator, currentViewPager) { _, _ -> }.attach()
            // On tablets the pager is resized to the helper's 0.62 of screen width and 0.45 of
            // screen height instead of the layout's size.
            if (isTablet(currentViewPager.context)) {
                val layoutParam = fragmentPlansBinding.viewPagerPlan.layoutParams
                layoutParam?.let {
                    it.width = getWidthPixels(requireContext(), 0.62)
                    it.height = getheightPixels(requireContext(), 0.45)
                }
                fragmentPlansBinding.viewPagerPlan.layoutParams = layoutParam
            }
        }
        // Moves one page forward unless currentPos is the last index. Example: with 3 plans,
        // currentPos 1 goes to page 2 and currentPos 2 does nothing; while currentPos is null the
        // let skips the move.
        fragmentPlansBinding.arrowRight.setOnClickListener {
            if (currentPos != plans?.size?.minus(1)) {
                currentPos?.let { position -> fragmentPlansBinding.viewPagerPlan.setCurrentItem(position + 1, true) }
            }
        }
        // Moves one page back; position 0 and a null currentPos are both ignored.
        fragmentPlansBinding.arrowLeft.setOnClickListener {
            if (currentPos != 0) {
                currentPos?.let { position -> fragmentPlansBinding.viewPagerPlan.setCurrentItem(position - 1, true) }
            }
        }
        // Regaining connectivity reloads only while no plan list has been bound yet; after
        // bindPlans has run, network changes are ignored here.
        registerConnectionObserver { isAvailable ->
            if (isAvailable && !isDataLoaded) {
                retry()
            }
        }
        // Three independent requests: plans arrive later through bindPlans, the pending-payment
        // check through the getPaymentList callback, and cancellation reasons are read
        // synchronously.
        listPlan()
        getPaymentList()
        cancellationList()
        // LinkMovementMethod makes the links in the agreement text tappable.
        fragmentPlansBinding.textPurchaseAgreeTermsAndPrivacy.movementMethod = LinkMovementMethod.getInstance()
        fragmentPlansBinding.textPurchaseAgreeTermsAndPrivacy.text = createAgreementString(this, presenter().privacyPolicyUrl(),
                presenter().termsConditionsUrl(), privacyHide = false, autoTopUp = true, billing = true)
        // The agreement text is shown only to users with no subscribed plan, that is, to those who
        // would be buying for the first time.
        if (userAvailability.subscribedPlan.isNullOrEmpty()) {
            fragmentPlansBinding.textPurchaseAgreeTermsAndPrivacy.show()
        } else {
            fragmentPlansBinding.textPurchaseAgreeTermsAndPrivacy.hide()
        }
        presenter().removeFirePayment()
    }

    /**
     * Rebuilds the reason map from scratch, starting with the localized "select reason"
     * placeholder mapped to "false". Each reason's label is its text in the current language code,
     * else its "default" text, else an empty string. Because mutableMapOf keeps insertion order,
     * the placeholder stays first unless a reason has the very same text.
     */
    private fun cancellationList() {
        val list = presenter().getCancellationReasons()
        cancellationReasonData.apply {
            clear()
            put(requireContext().getString(R.string.select_reason), "false")
        }
        list?.forEach {
            val key = it[prefManager.getLanguageCode()] ?: (it["default"] ?: "")
            val value = it["isReasonMandatory"]
            cancellationReasonData[key] = value
        }
    }

    /**
     * All five buttons share one listener, which tells them apart by view id.
     */
    private fun initClickListener() {
        fragmentPlansBinding.buttonSubscribe?.setOnClickListener(onButtonClickListener)
        fragmentPlansBinding.buttonRenew?.setOnClickListener(onButtonClickListener)
        fragmentPlansBinding.buttonReActive?.setOnClickListener(onButtonClickListener)
        fragmentPlansBinding.buttonStartTrail?.setOnClickListener(onButtonClickListener)
        fragmentPlansBinding.buttonCancel?.setOnClickListener(onButtonClickListener)
    }

    /**
     * Google and Facebook logins finish here: one profile, or multi-profile explicitly disabled in
     * the config, selects the profile directly and restarts the app; otherwise a non-cancelable
     * profile chooser opens. Every other login type opens LoginActivity with has_pre_login under
     * request 1004, which is how Subscribe reaches login by passing MOBILE_PASSWORD and an empty
     * list.
     */
    override fun onLoginActionDone(list: List<Profile>?, loginType: LoginType) {
        this.loginType = loginType
        if (loginType == LoginType.GOOGLE || loginType == LoginType.FACEBOOK) {
            if (list?.size == 1 || prefManager.getAppConfig()?.featureEnabled?.hasMultiProfiles == false) {
                onProfileSelected()
                // The app restart is triggered right after onProfileSelected launches its
                // background request; it does not wait for that request.
                LocaleHelper.restartApp(requireActivity().applicationContext)
            } else {
                ChooseProfileDialogFragment.newInstance(list = list, profileListListener = this).apply {
                    this.isCancelable = false
                }.show(parentFragmentManager, "ChooseProfileBottomSheet")
            }
        } else {
            val intent = Intent(requireActivity(), LoginActivity::class.java)
            intent.putExtra("has_pre_login", true)
            startActivityForResult(intent, 1004)
        }
    }

    /**
     * Fetches the subscribed plans on an IO coroutine. navigatePaymentScreen is true only when the
     * current plan's offer map is non-empty and has a non-empty "couponcode"; a missing plan, a
     * missing offer or an empty map all give false.
     */
    override fun onProfileSelected() {
        CoroutineScope(Dispatchers.IO).launch {
            val apiParamsSubscribedPlan = createListSubscriptionParams(Plan())
            // Go on to payment when the selected plan has an offer coupon
            val isLoginFlow = prefManager.getAppConfig()?.offers?.get(currentPlan?.planid)?.let {
                it.isNotEmpty() && it["couponcode"].isNullOrEmpty().not()
            }?:false
            presenter().getSubscribedPlans(paramsSubscribedPlan = apiParamsSubscribedPlan, navigatePaymentScreen = isLoginFlow)
        }
    }

    /**
     * Ignored while the fragment is not visible; NORMAL profile mode reloads the plans and any
     * other mode sends the user to home.
     */
    override fun onProfileChange() {
        if (!isVisible) return
        if (presenter().profileMode() == ProfileMode.NORMAL) {
            listPlan()
        } else {
            replaceWithHome()
        }
    }

    /**
     * Builds the settings adapter and attaches onPlanClickListener, which is how its per-plan
     * actions such as renew_plan and cancel_plan reach the presenter.
     */
    private fun bindTabletView(layoutInflater: LayoutInflater, planPrice: List<PlanPrice>, gateways: List<Gateway>) {
        settingsPlanAdapter = PlanSettingsAdapter(false, layoutInflater, planPriceList = planPrice, preferenceManager = prefManager, gateways = gateways)
        settingsPlanAdapter?.setOnPlanClickListener(onPlanClickListener)
    }

    /**
     * Launches on lifecycleScope and returns straight away without waiting for the dialog; the
     * isShowing check keeps repeated calls from stacking loaders.
     */
    override suspend fun showProgress() {
        lifecycleScope.launch {
            if (!loadDialog.isShowing()) {
                showProgress(loadDialog)
            }
        }
    }

    /**
     * Switches to the main dispatcher because dismissing a dialog must run on the UI thread, and
     * returns only after dismissal.
     */
    override suspend fun hideProgress() {
        withContext(Dispatchers.Main) {
            dismissProgress(loadDialog)
        }
    }

    /**
     * Narrows the received plans in three steps. With availability ids, only ACTIVE plans sharing
     * at least one id remain, and plans with a null availabilityset drop out. A "planid" argument
     * then reduces the list to that one plan, or to an empty list if it is absent. Finally, each
     * plan the user is subscribed to is replaced by its subscription entry, which receives the
     * catalog's name, payment options and picture. Example: catalog [A, B] with a subscription B'
     * gives [A, B' carrying B's name].
     */
    private fun filterPlan(planList: List<Plan>?): List<Plan>? {
        val filteredList = when {
            availabilitySet.isNullOrEmpty().not() -> {
                planList?.filter {
                    (it.availabilityset ?: listOf()).any { id -> availabilitySet?.contains(id) == true } && it.planStatus == PlanStatus.ACTIVE
                }?.toMutableList()
            }
            else -> {
                planList?.toMutableList()
            }
        }
        val argument = arguments
        val list = if (isNotNull(argument?.getString("planid"))) {
            val filterList = filteredList?.firstOrNull {
                it.planid == argument?.getString("planid")
            }
            listOfNotNull(filterList).toMutableList()
        } else {
            filteredList
        }
        // Stored before the replacement loop, but it is the same mutable list, so plans also sees
        // the swapped-in subscription entries.
        this.plans = list
        list?.forEachIndexed { index, plan ->
            userAvailability.subscribedPlan?.forEach {
                if (it.planid == plan.planid) {
                    it.planname = plan.planname
                    it.paymentoptions = plan.paymentoptions
                    it.picture = plan.picture
                    list[index] = it
                }
            }
        }
        return list
    }

    /**
     * Stores the fetched subscriptions first, because the later steps and filterPlan read
     * userAvailability. With subscriptions, the home navigation and toast run only when
     * navigateHomePage is false; without any, the payment activity opens for currentPlan under
     * request 1007. The couponid argument takes priority over the config offer's couponcode, which
     * is used only when that offer map is non-empty. The plan list is reloaded in both cases.
     */
    override suspend fun onSubscribedContentReceive(subscribedList: List<Plan>, isFromPaymentPage: Boolean, hasRenewOrReActivate: Boolean, navigatePaymentScreen: Boolean, navigateHomePage: Boolean) {
        userAvailability.subscribedPlan = subscribedList
        if (userAvailability.subscribedPlan.isNullOrEmpty().not()) {
            if (navigateHomePage.not()) {
                callHomeFragment()
                toast(requireContext(), getString(R.string.already_subscribed_toaplan))
            }
        } else {
            callPaymentActivityForResult(this, currentPlan!!, "SUBSCRIPTION", 1007,
                    couponCode = if (arguments?.getString("couponid").isNotNull()) {
                        arguments?.getString("couponid")
                    } else {
                        prefManager.getAppConfig()?.offers?.get(currentPlan?.planid)?.takeIf { it.isNotEmpty() }?.get("couponcode")
                    })
        }
        listPlan(hasRenewOrReActivate)
        // Recomputed because the subscription list just changed; it decides whether
        // bindReactiveOrRenewView may show the reactivate button.
        canShowReactivateButton = userAvailability.subscribedPlan?.first()?.clientcanreactivate == "YES"
    }

    /**
     * Only reveals buttons; the page callback has already hidden all five. A plan with a
     * subscription status shows cancel for ONTRIAL, reactivate or renew for CANCELLED, and renew
     * or cancel for ACTIVE, while any other status shows nothing. A catalog plan with no status
     * gets buttons only if its planStatus is ACTIVE.
     */
    private fun updateSelectedPlanView() {
        if (currentPlan?.subscriptionstatus.isNotNull()) {
            when (currentPlan?.subscriptionstatus) {
                PlanStatus.ONTRIAL -> {
                    fragmentPlansBinding.buttonCancel.show(true)
                    fragmentPlansBinding.buttonCancel.text = getString(R.string.cancel_subscription)
                    // The tag, not the visible text, tells onTextGet whether to cancel a trial or
                    // a subscription, so it must stay in step with the tag set in
                    // bindRenewCancelView.
                    fragmentPlansBinding.buttonCancel.tag = getString(R.string.cancel_trial)
                }
                PlanStatus.CANCELLED -> {
                    currentPlan?.let { bindReactiveOrRenewView() }
                }
                PlanStatus.ACTIVE -> {
                    currentPlan?.let { bindRenewCancelView() }
                }
            }
        } else {
            if (currentPlan?.planStatus == PlanStatus.ACTIVE) {
                val trialperioddays = currentPlan?.trialperioddays
                // The trial button needs a positive trialperioddays and payment options that do
                // not include "OPERATOR".
                if (trialperioddays != null && trialperioddays.toInt() > 0) {
                    val paymentoptions = currentPlan?.paymentoptions
                    if (paymentoptions != null && !paymentoptions.contains("OPERATOR")) {
                        fragmentPlansBinding.buttonStartTrail.show()
                    }
                }
                when {
                    // Plans whose name contains "ITP" keep the button visible but unclickable,
                    // with a TV-only label; every other plan gets a clickable subscribe label.
                    currentPlan?.planname?.contains("ITP") == true -> {
                        fragmentPlansBinding.buttonSubscribe?.apply {
                            show()
                            text = getString(R.string.available_only_on_TV)
                            isClickable = false
                        }
                    }
                    else -> {
                        fragmentPlansBinding.buttonSubscribe?.apply {
                            show()
                            text = getString(R.string.subscribe_now)
                            isClickable = true
                        }
                    }
                }
            }
        }
    }

    /**
     * bindRenew returns a label that is compared with the renew and cancel strings: renew shows
     * the renew button, cancel shows the cancel button only when canShowCancelButton allows it,
     * and any other label leaves both hidden.
     */
    private fun bindRenewCancelView() {
        when (bindRenew(requireContext(), currentPlan!!)) {
            getString(R.string.renew) -> {
                fragmentPlansBinding.buttonRenew.show(true)
            }
            getString(R.string.cancel) -> {
                when {
                    canShowCancelButton -> {
                        fragmentPlansBinding.buttonCancel.run {
                            show(true)
                            text = getString(R.string.cancel_subscription)
                            // Tagged as a subscription cancel, so the reason submitted through
                            // onTextGet goes to cancelSubscription rather than cancelTrialPlan.
                            tag = getString(R.string.cancel_subscription)
                        }
                    }
                    else -> {
                        fragmentPlansBinding.buttonCancel.hide(true)
                    }
                }
            }
        }
    }

    /**
     * Operator-billed plans, and plans with null payment options, get neither button. Otherwise
     * bindRenewOrReActive decides: reactivate appears only if the first subscribed plan allows it,
     * and renew appears unconditionally.
     */
    private fun bindReactiveOrRenewView() {
        val paymentoptions = currentPlan?.paymentoptions
        if (paymentoptions != null && !paymentoptions.contains("OPERATOR")) {
            when (bindRenewOrReActive(requireContext(), currentPlan!!)) {
                getString(R.string.reactive) -> {
                    when {
                        canShowReactivateButton -> {
                            fragmentPlansBinding.buttonReActive?.show(true)
                        }
                        else -> {
                            fragmentPlansBinding.buttonReActive.hide(true)
                        }
                    }
                }
                getString(R.string.renew) -> {
                    fragmentPlansBinding.buttonRenew.show(true)
                }
            }
        }
    }

    /**
     * A null list hides the "no data" label just as a non-empty one does; only an empty list shows
     * it. The page indicator and both arrows appear only for two or more plans.
     */
    private fun updateMobileAdapterItem(plans: List<Plan>?, hasRenewOrChangePlan: Boolean) {
        if (plans?.isEmpty() == true) {
            fragmentPlansBinding.textNoDataFound?.show()
        } else {
            fragmentPlansBinding.textNoDataFound?.hide()
        }
        this.plans = plans
        planAdapter?.submitList(plans)
        // A fresh mediator is attached after submitting the list so the indicator matches the new
        // page count.
        TabLayoutMediator(fragmentPlansBinding.pageIndicator, fragmentPlansBinding.viewPagerPlan) { _, _ -> }.attach()
        if (plans != null && plans.size > 1) {
            fragmentPlansBinding.pageIndicator.show()
            showViews(fragmentPlansBinding.arrowLeft, fragmentPlansBinding.arrowRight)
        } else {
            fragmentPlansBinding.pageIndicator.hide()
            hideViews(fragmentPlansBinding.arrowLeft, fragmentPlansBinding.arrowRight)
        }
        // After a renew or reactivate, a screen opened with a start_from value finishes its
        // activity with RESULT_OK instead of staying open.
        if (hasRenewOrChangePlan && isFrom != null) {
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        }
    }

    /**
     * Clears any existing items before setting the new ones, so a null plans argument leaves the
     * settings adapter empty.
     */
    private fun updateTabPlanAdapterItem(plans: List<Plan>?, type: String) {
        settingsPlanAdapter?.let {
            it.run {
                val planList = immutableList()
                if (planList != null && planList.size >= 1) {
                    setItems(ArrayList())
                }
                if (plans != null) {
                    setItems(plans)
                }
            }
        }
    }

    /**
     * Keeps only the availability ids from availabilitySet that userAvailability knows with the
     * PLAN price model. Example: set [a1, a2] where a1 is a PLAN availability and a2 is absent
     * gives [a1]. The request runs on an IO coroutine and its result arrives through bindPlans.
     */
    private fun listPlan(hasRenewOrChangePlan:Boolean = false) {
        val notNullAvailSet = ArrayList<String>()
        availabilitySet?.forEach {
            userAvailability.availability?.find { avail ->
                avail.availabilityid == it && avail.pricemodel == PriceModel.PLAN
            }?.availabilityid?.let { availabilityId ->
                notNullAvailSet.add(availabilityId)
            }
        }
        CoroutineScope(Dispatchers.IO).launch {
            val params = createListPlanParams(Plan())
            presenter().getPlanList(params, planIds = planList, availabilitySet = notNullAvailSet, hasRenewOrChangePlan = hasRenewOrChangePlan)
        }
    }

    /**
     * Does nothing when logged out. The analytics start event is sent before the request runs.
     */
    private fun startTrial() {
        if (presenter().isLogin()) {
            AnalyticsProvider.instance?.tracker?.paymentStarted(trialPlan = true, method = "NONE", currentPlan, null)
            CoroutineScope(Dispatchers.IO).launch {
                var availId: String? = null
                // Each pass overwrites availId, so the id sent is the lookup result for the last
                // entry of the plan's availabilityset, and null if that entry is unknown to
                // userAvailability.
                currentPlan?.availabilityset?.forEach {
                    availId = userAvailability.availability?.find { avail ->
                        avail.availabilityid == it
                    }?.availabilityid
                }
                currentPlan?.planid?.let {
                    presenter().startTrial(TransactionPurpose.SUBSCRIPTION, it, availId)
                }
            }
        }
    }

    /**
     * A subscription reported as ONTRIAL sends analytics, shows a toast, patches the adapter item
     * at currentPos with the new status and next billing date, redraws it, then refreshes the
     * subscriptions. Any other status shows "trial not available" only when finalamount is
     * non-zero, and otherwise does nothing.
     */
    override fun onTrialSubscriptionSuccess(subscription: Subscription) {
        when {
            subscription.subscriptionstatus == PlanStatus.ONTRIAL -> {
                AnalyticsProvider.instance?.tracker?.paymentCompleted(trialPlan = true, planId = currentPlan?.planid,
                        availId = currentPlan?.planname)
                AnalyticsProvider.instance?.tracker?.paymentEvents( "subscriptionSuccess", null,
                        null, null, null,
                        null, null, null,
                        currentPlan?.plantype?.name, currentPlan?.subscriptionstatus?.name, currentPlan?.planname, null,
                        currentPlan?.planid, currentPlan?.planname, currentPlan?.couponid, null,
                        subscription.paymentId, subscription.amount, subscription.discount.toString(), subscription.currency,
                        subscription.nextBilling?.format("dd-MM-yyyy"))
                toast(requireContext(), R.string.trial_subscription_success)
                currentPos?.let { pos ->
                    planAdapter?.currentList?.get(pos)?.run {
                        planStatus = subscription.subscriptionstatus
                        nextbilling = subscription.nextBilling
                    }
                    planAdapter?.notifyItemChanged(pos)
                }
                viewLifecycleOwner.lifecycleScope.launch {
                    presenter().getSubscribedPlans(isFromCancel = true)
                }
            }
            subscription.finalamount != 0.0 -> {
                toast(requireContext(), R.string.trial_not_available)
            }
        }
    }

    /**
     * Both renew and reactivate refresh with hasRenewOrReActivate true; when that flag comes back
     * through onSubscribedContentReceive, it travels via listPlan to updateMobileAdapterItem,
     * which can finish the activity.
     */
    override fun onReActivateSuccess() {
        CoroutineScope(Dispatchers.Main).launch {
            presenter().getSubscribedPlans(hasRenewOrReActivate = true)
        }
    }

    override fun onRenewSuccess() {
        CoroutineScope(Dispatchers.Main).launch {
            presenter().getSubscribedPlans(hasRenewOrReActivate = true)
        }
    }

    /**
     * Used for the settings entry point: hides the host bar, shows this screen's toolbar with the
     * subscriptions title, sets the pager to 0.51 of screen height, and makes the navigation icon
     * act as back.
     */
    private fun showAction() {
        (context as? BaseMainActivity)?.mAppBarLayout?.visibility = View.GONE
        fragmentPlansBinding.planAppBarLayout.visibility = View.VISIBLE
        prefManager.getAppConfig()?.menu?.find { it.id == "PLANS" || it.id == "PLAN" }
        fragmentPlansBinding.titleTextView.text = requireContext().getString(R.string.subscriptions)
        isMobile(context)
        val params = fragmentPlansBinding.viewPagerPlan.layoutParams
        params?.height = getheightPixels((requireContext()), 0.51)
        fragmentPlansBinding.viewPagerPlan.layoutParams = params
        fragmentPlansBinding.toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Resets the userAvailability flags before asking MainActivity's menu listener to open the
     * HOME entry; in any other activity only the flags change.
     */
    private fun replaceWithHome() {
        this.userAvailability.subscriptionOrPurchaseCalled = false
        this.userAvailability.fromPlan = true
        (activity as? MainActivity)?.menuClickListener?.invoke(com.api.model.config.Menu(id = "HOME"))
    }

    /**
     * Runs on the main dispatcher because it touches views. isDataLoaded is set before filtering
     * so that the connection observer stops retrying even if the list turns out empty.
     */
    override suspend fun bindPlans(planList: List<Plan>?, type: String, hasRenewOrReActivate: Boolean) {
        withContext(Dispatchers.Main) {
            isDataLoaded = true
            val filteredList = filterPlan(planList)
            isMobile(context)
            updateMobileAdapterItem(filteredList, hasRenewOrReActivate)
        }
    }

    /**
     * Unregisters the page callback so the pager no longer holds this fragment. The host bar is
     * restored for the settings entry point and hidden again when started from "DetailActivity";
     * the later assignment wins if both apply.
     */
    override fun onDestroy() {
        fragmentPlansBinding.viewPagerPlan.unregisterOnPageChangeCallback(planPageChangeCallback)
        arguments?.run {
            if (getBoolean("from")) {
                (context as? BaseMainActivity)?.mAppBarLayout?.visibility = View.VISIBLE
            }
        }
        if (isFrom == "DetailActivity") {
            (context as? BaseMainActivity)?.mAppBarLayout?.visibility = View.GONE
        }
        super.onDestroy()
        // Reports mResultCode, which is 0 unless request 1007 returned, to listeners of this
        // request key.
        setFragmentResult("plan_result_listener_request_key", bundleOf("result_status" to mResultCode))
        // Dismisses any dialog still on screen so its window does not outlive the fragment.
        if (alertDialog.isNotNull()) {
            alertDialog?.dismiss()
        }
        if (dialog.isNotNull()) {
            dialog?.dismiss()
        }
        if (cancelDialog.isNotNull()) {
            cancelDialog?.dismiss()
        }
    }

    /**
     * Request 1004 is the LoginActivity started from onLoginActionDone: a successful login goes
     * home if the user already has a subscription, or otherwise straight to payment for the
     * selected plan, using the same coupon priority as Subscribe. Request 1006 returning OK goes
     * home. Any result for 1007 is kept for onDestroy before leaving the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            if (!presenter().isLogin()) return
            if (userAvailability.subscribedPlan.isNullOrEmpty().not()) {
                callHomeFragment()
                toast(requireContext(), getString(R.string.already_subscribed_toaplan))
            } else {
                callPaymentActivityForResult(this, currentPlan!!, "SUBSCRIPTION", 1007,
                        couponCode = if (arguments?.getString("couponid").isNotNull()) {
                            arguments?.getString("couponid")
                        } else {
                            prefManager.getAppConfig()?.offers?.get(currentPlan?.planid)?.takeIf { it.isNotEmpty() }?.get("couponcode")
                        })
            }
            // The subscriptions are refreshed after either branch so later screens see the
            // post-login state.
            CoroutineScope(Dispatchers.IO).launch {
                val paramsSubscribedPlan = createListSubscriptionParams(Plan())
                presenter().getSubscribedPlans(1, paramsSubscribedPlan)
            }
        }
        if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
            replaceWithHome()
        }
        if (requestCode == 1007) {
            mResultCode = resultCode
            activity?.onBackPressed()
        }
    }

    /**
     * In the coupon flow started by onProfileSelected, a failed subscription lookup with no known
     * subscriptions still opens payment for currentPlan before the error is reported on the main
     * dispatcher.
     */
    override suspend fun onError(apiError: ApiError?, type: String, navigatePaymentScreen: Boolean) {
        if (navigatePaymentScreen && userAvailability.subscribedPlan.isNullOrEmpty()) {
            callPaymentActivityForResult(this, currentPlan!!, "SUBSCRIPTION", 1007,
                    couponCode = if (arguments?.getString("couponid").isNotNull()) {
                        arguments?.getString("couponid")
                    } else {
                        prefManager.getAppConfig()?.offers?.get(currentPlan?.planid)?.takeIf { it.isNotEmpty() }?.get("couponcode")
                    })
        }
        withContext(Dispatchers.Main) {
            onErrorOnMain(apiError, type, this@PlansFragment)
        }
    }

    // for cancel subscription and cancel plan
    override fun onSubscriptionCancelled(success: Success) {
        // Refreshes on the view lifecycle scope, so the request stops if the view is destroyed
        // first; the cancellation notice is shown without waiting for that refresh.
        viewLifecycleOwner.lifecycleScope.launch {
            presenter().getSubscribedPlans(isFromCancel = true)
        }
        showIndirectCancellationText()
    }

    // for cancel trial
    override fun onCancelTrialSuccess(success: Success) {
        // Same sequence as a subscription cancel: refresh the subscriptions and show the
        // cancellation notice.
        viewLifecycleOwner.lifecycleScope.launch {
            presenter().getSubscribedPlans(isFromCancel = true)
        }
        showIndirectCancellationText()
    }


    /**
     * If the app config lists a gateway matching the first subscribed plan's gwprovider, its
     * message in the current language, or else its "default" text, is shown under the notice
     * title; otherwise the generic submit-reason text appears under the success title.
     */
    private fun showIndirectCancellationText() {
        val indirectCancellationGateways = prefManager.getAppConfig()
                ?.indirectCancellationGateways?.filter {
                    it.gatewayid == userAvailability.subscribedPlan?.first()?.gwprovider
                }
        if (indirectCancellationGateways?.size!! > 0) {
            val message = indirectCancellationGateways.first().message
            showSuccessCancellation(
                    message = message!![prefManager.getLanguageCode()]
                            ?: message["default"].toString(),
                    title = requireContext().getString(R.string.notice)
            )
        }else{
            showSuccessCancellation(
                    message = requireContext().getString(R.string.submit_reason),
                    title = requireContext().getString(R.string.success)
            )
        }
    }

    /**
     * Keeps the referenceId for the later confirm call; only InAppCredential data starts Google
     * billing here, and other payment data is ignored.
     */
    override fun onInitPaymentSuccess(paymentInit: PaymentInit) {
        referenceId = paymentInit.referenceId
        val data = paymentInit.data
        if (data is InAppCredential) {
            initInAppPayment(data)
        }
    }

    /**
     * The first callback receives a completed Purchase and forwards it with the credential's
     * confirmUrl and the stored referenceId, so onInitPaymentSuccess must have set referenceId
     * first; the other two callbacks do nothing.
     */
    private fun initInAppPayment(credential: InAppCredential) {
        inAppCredential = credential
        GoogleInAppHelper(credential, requireActivity(), presenter().getInAppProductList(),
                { purchase, _ ->
                    callInAppConfirmFunction(credential.confirmUrl, referenceId!!, credential, purchase)
                }, { _ -> }, { _, _ -> }, false, referenceId = referenceId)
    }

    /**
     * Runs on the fragment's lifecycleScope, so the confirmation request is cancelled if the
     * fragment is destroyed first.
     */
    private fun callInAppConfirmFunction(confirmUrl: String?, referenceId: String, data: InAppCredential, purchase: Purchase) {
        lifecycleScope.launch {
            presenter().confirmInAppPayment(confirmUrl, referenceId, data, purchase)
        }
    }

    /**
     * Lets the presenter start the same delayed status check used after in-app billing.
     */
    override fun callPaymentStatus() {
        getPaymentStatus()
    }

    /**
     * Moves error handling into a coroutine because onErrorInScope runs there.
     */
    override fun onError(error: ApiError) {
        lifecycleScope.launch {
            onErrorInScope(error, this@PlansFragment)
        }
    }

    /**
     * The status string must exactly match a PaidStatus constant name, since valueOf is used; the
     * delay dialog is closed before the result sheet opens.
     */
    override fun onPaymentStatusReceive(paymentStatus: PaymentStatus) {
        paidStatus = paymentStatus.paymentStatus?.let { PaidStatus.valueOf(it) }
        dismissProgress(paymentStatusDelayDialog)
        showSuccessPaymentDialog()
    }

    /**
     * Clears the pending-payment marker first, so the next getPaymentList does not offer a restore
     * for a purchase that already succeeded, then starts polling.
     */
    override fun onInAppBillingSuccess(paymentStatus: PaymentStatus) {
        presenter().removeFirePayment()
        getPaymentStatus()
    }

    /**
     * Shows the delay dialog, waits 10 * 1000 ms = 10 seconds, then runs the background status
     * check on an IO dispatcher. If the fragment is destroyed during the wait, lifecycleScope
     * cancels it, so no check runs.
     */
    private fun getPaymentStatus() {
        lifecycleScope.launch {
            try {
                showProgress(paymentStatusDelayDialog)
            } catch (e: IllegalStateException) {
            }
            delay(10 * 1000)
            withContext(Dispatchers.IO) {
                showPaymentStatusInBackground(this@PlansFragment)
            }
        }
    }

    /**
     * Amount and currency come from paymentStatusMonitor, which is set only when getPaymentList
     * saw a GOOGLE_PAY_COMPLETED state; otherwise both are passed as null. The sheet is added to
     * the activity's manager with state loss allowed, so it can still be committed after state is
     * saved.
     */
    private fun showSuccessPaymentDialog() {
        PaymentStatusBottomSheet.newInstance(false, this@PlansFragment, true,
                paidStatus!!, Plan(), null, null, { },
                paymentStatusMonitor?.amount?.toDouble(), paymentStatusMonitor?.currency
        ).let {
            try {
                activity?.supportFragmentManager?.beginTransaction()?.apply {
                    add(it, null)
                    commitAllowingStateLoss()
                }
            } catch (e: IllegalStateException) {
            }
        }
    }

    /**
     * The callback gets the stored monitor: a GOOGLE_PAY_COMPLETED state marks a pending purchase
     * and offers to restore it, and any other state, or no monitor, clears the stored payment.
     */
    private fun getPaymentList() {
        presenter().getPaymentList { paymentStatusMonitor ->
            if (paymentStatusMonitor?.state == "GOOGLE_PAY_COMPLETED") {
                checkFlag = true
                this.paymentStatusMonitor = paymentStatusMonitor
                showRestorePurchase()

            } else {
                presenter().removeFirePayment()
            }

        }
    }

    /**
     * Reuses the logout dialog layout with its cancel button hidden and the dialog made
     * non-cancelable, so restoring is the only exit. Restoring stops the payment retry work before
     * re-initiating the payment. The dialog is kept in a field so onDestroy can dismiss it, and
     * any exception while building it is ignored.
     */
    private fun showRestorePurchase() {
        try {
            dialog = Dialog(requireContext(), R.style.AppTheme_DialogTheme)
            val alertDialogLogoutBinding = DialogLogoutBinding.inflate(layoutInflater)
            alertDialogLogoutBinding.run {
                labelTitle.text = getString(R.string.your_subscription_is_pending)
                textInformation.text = getString(R.string.activate_subscription_info)
                buttonCancel.visibility = View.GONE
                buttonLogout.text = getString(R.string.restore_purchase)
                buttonLogout.setPadding(10, 0, 10, 0)
                buttonLogout.setOnClickListener {
                    dialog!!.dismiss()
                    WorkManagerRequestHelper.cancelPaymentRetryWorkManager(requireContext())
                    context.toast(getString(R.string.please_wait))
                    callPaymentInitApi()
                }
                buttonCancel.setOnClickListener {
                    dialog!!.dismiss()
                    presenter().removeFirePayment()
                }
            }
            if (dialog.isNotNull()) {
                dialog!!.run {
                    setContentView(alertDialogLogoutBinding.root)
                    setCancelable(false)
                    show()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Rebuilds a payment init query from the stored monitor: device type, transaction purpose and
     * mode, plus a PENDING subscription carrying the monitor's currency, amount, plan and
     * availability. The gateway answers through onInitPaymentSuccess, which restarts the in-app
     * flow.
     */
    private fun callPaymentInitApi() {
        try {
            paymentStatusMonitor?.let {
                lifecycleScope.launch {
                    val gatewayId = it.gatewayId!!
                    val query = PaymentInitQuery(getDeviceType(requireActivity()), it.transaction_purpose!!, it.transaction_mode!!, null, null)
                            .setSubscription(Subscription(currency = it.currency, finalamount = it.amount?.toDouble(), subscriptionstatus = PlanStatus.PENDING,
                                    planid = it.planId, availabilityid = it.availabilityId))
                            .setPurchaseInfo(null)
                    presenter().paymentInit(gatewayId = gatewayId, query = query)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * popBackStack with a null name and POP_BACK_STACK_INCLUSIVE pops every entry, leaving the
     * activity's root screen, after which the menu and toolbar title are refreshed.
     */
    private fun callHomeFragment() {
        try {
            lifecycleScope.launch {
                (activity as BaseMainActivity).run {
                    supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    notifyMenuAdapter()
                    clearToolbarTitle()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Every confirm error shows its reason; code 3111 additionally clears the stored payment and
     * opens the account-link sheet.
     */
    override fun onConfirmPaymentError(error: ApiErrorResponse) {
        toast(requireActivity(), error.reason)
        if (error.code == 3111) {
            presenter().removeFirePayment()
            showBottomSheetDialog(error)
        }
    }

    private fun showBottomSheetDialog(errorResponse: ApiErrorResponse) {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.AppTheme_DialogTheme)
        val deleteAccountBinding = DialogDeleteBinding.inflate(layoutInflater)
        val response = errorResponse.errorResponse
        val message = when {
            // Branch order matters: email plus login type comes first, then mobile plus login
            // type, then login type alone. In the first two, the masked value follows externalogin
            // ("EMAIL" masks the email, anything else the mobile number), while the label names
            // email or mobile by branch.
            response?.email.isNullOrEmpty().not() && response?.externalogin.isNullOrEmpty().not() -> {
                val value = when (response?.externalogin) {
                    "EMAIL" -> response?.email?.replace(Regex("(?<=.{3}).(?=.*@)"), "*")
                    else -> response?.mobileno?.replace(Regex("(?<=.{3}).(?=.{3})"), "*")
                }
                getString(R.string.unlink_popup_1, value, getString(R.string.email))
            }
            response?.mobileno.isNullOrEmpty().not() && response?.externalogin.isNullOrEmpty().not() -> {
                val value = when (response?.externalogin) {
                    "EMAIL" -> response?.email?.replace(Regex("(?<=.{3}).(?=.*@)"), "*")
                    else -> response?.mobileno?.replace(Regex("(?<=.{3}).(?=.{3})"), "*")
                }
                getString(R.string.unlink_popup_1, value, getString(R.string.txt_mobile))
            }
            response?.externalogin.isNullOrEmpty().not() -> {
                val username = when (response?.externalogin) {
                    "EMAIL" -> getString(R.string.email)
                    else -> getString(R.string.txt_mobile)
                }
                getString(R.string.unlink_popup_3, username)
            }
            else -> {
                val value = when (response?.externalogin) {
                    "EMAIL" -> response?.email?.replace(Regex("(?<=.{3}).(?=.*@)"), "*")
                    else -> response?.mobileno?.replace(Regex(".(?=.{4})"), "*")
                }
                getString(R.string.unlink_popup_2, value)
            }
        }
        deleteAccountBinding.labelProfileDeleteLabel.text = message
        deleteAccountBinding.buttonConfirmDelete.text = getString(R.string.continue_login)
        deleteAccountBinding.buttonDeleteCancel.setSupportAllCaps(true)
        // Continuing logs the user out through the hosting VLiveActivity; cancel and close only
        // dismiss the sheet.
        deleteAccountBinding.buttonConfirmDelete.setOnClickListener {
            bottomSheetDialog.dismiss()
            (activity as? VLiveActivity<*>)?.forceLogout()
        }
        deleteAccountBinding.buttonDeleteCancel.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        deleteAccountBinding.imageButtonClose.setOnClickListener { bottomSheetDialog.dismiss() }
        bottomSheetDialog.setContentView(deleteAccountBinding.root)
        bottomSheetDialog.setCancelable(false)
        bottomSheetDialog.show()
        // The shown dialog is handed to showBottomSheetDialogInBackground on an IO coroutine not
        // tied to the fragment's lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            showBottomSheetDialogInBackground(bottomSheetDialog, this@PlansFragment)
        }
    }

    /**
     * Dispatches the settings adapter's action strings; unknown strings are ignored. Presenter
     * calls run on IO coroutines not tied to the lifecycle. subscribe_now does nothing when logged
     * out, and uses request 1007 with content source "plan" when started with start_from, or
     * request 1006 otherwise.
     */
    private val onPlanClickListener: (Plan, String) -> Unit = { plan, action ->
        when (action) {
            "renew_plan" -> {
                CoroutineScope(Dispatchers.IO).launch {
                    presenter().renewPlanFromList(plan)
                }
            }
            "cancel_plan" -> {
                CoroutineScope(Dispatchers.IO).launch {
                    presenter().cancelPlan(plan, indirectCancel)
                }
            }
            "try_now" -> {
                startTrial()
            }
            "plan_pending" -> {
                getPaymentList()
            }
            "cancel_plan_try" -> {
                CoroutineScope(Dispatchers.IO).launch {
                    presenter().cancelTrialPlanFromList(plan, indirectCancel)
                }
            }
            "re_active" -> {
                CoroutineScope(Dispatchers.IO).launch {
                    presenter().reActivatePlanFromList(plan)
                }
            }
            "subscribe_now" -> {
                if (presenter().isLogin()) {
                    if (isFrom != null) {
                        callPaymentActivityForResult(this@PlansFragment, plan, "SUBSCRIPTION", 1007, contentSource = "plan")
                    } else {
                        callPaymentActivityForResult(this@PlansFragment, plan, "SUBSCRIPTION", 1006)
                    }
                }
            }
        }
    }

    /**
     * Offline taps only show a toast. clickedButton is cleared on every tap and set again only for
     * renew. A pending restore overrides Subscribe; otherwise a logged-in user goes to payment
     * with the couponid argument, or the config offer's code, under request 1007 when start_from
     * is set or 1006 otherwise.
     */
    private val onButtonClickListener = SafeClickListener(onSafeClick = { view ->
        if (!isOnline(context)) {
            toast(context, R.string.no_internet_connection)
        } else {
            clickedButton = null
            when (view?.id) {
                R.id.buttonRenew -> {
                    clickedButton = fragmentPlansBinding.buttonRenew
                    currentPlan?.let { plan ->
                        CoroutineScope(Dispatchers.IO).launch {
                            presenter().renewPlan(plan)
                        }
                    }
                }
                R.id.buttonReActive -> {
                    currentPlan?.let { plan ->
                        CoroutineScope(Dispatchers.IO).launch {
                            presenter().reActivatePlan(plan)
                        }
                    }
                }
                R.id.buttonStartTrail -> {
                    startTrial()
                }
                R.id.buttonSubscribe -> {
                    if (checkFlag) {
                        showRestorePurchase()
                    } else {
                        if (presenter().isLogin()) {
                            currentPlan?.let { plan ->
                                val couponCode = if (arguments?.getString("couponid").isNotNull()) {
                                    arguments?.getString("couponid")
                                } else {
                                    prefManager.getAppConfig()?.offers?.get(currentPlan?.planid)?.takeIf { it.isNotEmpty() }?.get("couponcode")
                                }
                                if (isFrom != null) {
                                    callPaymentActivityForResult(this@PlansFragment, plan, "SUBSCRIPTION", 1007, contentSource, couponCode)
                                } else {
                                    callPaymentActivityForResult(this@PlansFragment, plan, "SUBSCRIPTION", 1006, contentSource, couponCode)
                                }
                            }
                        } else {
                            // Logged-out users have "menu/plan/<planid>" saved as the pre-login
                            // screen and are sent to LoginActivity through the MOBILE_PASSWORD
                            // path, which returns via request 1004.
                            prefManager.setPreLoginScreen("menu/plan/${currentPlan?.planid}")
                            onLoginActionDone(emptyList(), LoginType.MOBILE_PASSWORD)
                        }
                    }
                }
                R.id.buttonCancel -> {
                    showCancellationDialog()
                }
            }
        }
    })

    /**
     * The fragment is passed as the listener, so the chosen reason comes back through onTextGet;
     * the dialog is added with state loss allowed, so a late tap still commits.
     */
    private fun showCancellationDialog() {
        CancellationDialog.newInstance(
                context = this,
                list = cancellationReasonData
        ).let {
            try {
                parentFragmentManager.beginTransaction().apply {
                    add(it, null)
                    commitAllowingStateLoss()
                }
            } catch (e: IllegalStateException) {
            }
        }
    }

    /**
     * Runs for every page selection, including the first one after a list is submitted.
     */
    private val planPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Hides all five action buttons first, so updateSelectedPlanView only has to reveal
            // those that apply to the new plan.
            inVisibleViews(fragmentPlansBinding.buttonSubscribe,
                    fragmentPlansBinding.buttonRenew, fragmentPlansBinding.buttonReActive, fragmentPlansBinding.buttonStartTrail, fragmentPlansBinding.buttonCancel)
            plans?.let {
                if (it.isNotEmpty()) {
                    currentPos = position
                    currentPlan = it[position]
                    isTablet(context)
                    if (it.size > 1) {
                        showViews(fragmentPlansBinding.arrowLeft, fragmentPlansBinding.arrowRight)
                    } else {
                        hideViews(fragmentPlansBinding.arrowLeft, fragmentPlansBinding.arrowRight)
                    }
                    // The outer arrows become invisible at the ends. Example: with 3 plans,
                    // position 0 hides the left arrow and position 2 hides the right; a single
                    // plan hides both through hideViews.
                    if (position == 0) {
                        fragmentPlansBinding.arrowLeft.inVisible()
                    } else if (position == it.size - 1) {
                        fragmentPlansBinding.arrowRight.inVisible()
                    }
                }
            }
            if (plans?.isNotEmpty() == true && currentPlan.isNotNull()) {
                updateSelectedPlanView()
            }
            // A non-empty offer for the selected plan paints the subscribe button yellow; plans
            // without one get the normal button background.
            val offersData = prefManager.getAppConfig()?.offers?.get(currentPlan?.planid!!)
            if(offersData.isNullOrEmpty().not()){
                fragmentPlansBinding.buttonSubscribe.setBackgroundResource(R.color.c_yellow_5)
            } else {
                fragmentPlansBinding.buttonSubscribe.setBackgroundResource(R.drawable.button_background)
            }
        }
    }

    /**
     * Called from the warning sheet shown to non-master profiles: it closes the sheet and leaves
     * the plans screen, ignoring failures once the fragment is detached.
     */
    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        try {
            dialogInterface?.dismiss()
            requireActivity().onBackPressed()
        } catch (e: Exception) {
        }
    }

    /**
     * The cancel button's tag picks the call: the cancel-trial tag from updateSelectedPlanView
     * means a trial cancel, and anything else means a subscription cancel. The comment and
     * indirectCancel go with it, and nothing is sent without a selected plan.
     */
    override fun onTextGet(comment: String) {
        val isTrial = fragmentPlansBinding.buttonCancel?.tag == getString(R.string.cancel_trial)
        viewLifecycleOwner.lifecycleScope.launch {
            currentPlan?.planid?.let {
                when {
                    isTrial -> presenter().cancelTrialPlan(it, comment, indirectCancel)
                    else -> presenter().cancelSubscription(it, comment, indirectCancel)
                }
            }
        }
    }

    /**
     * Shows a single OK button with the cancel button hidden; the dialog is kept in cancelDialog
     * so onDestroy can dismiss it, and any exception while building it is ignored.
     */
    private fun showSuccessCancellation(message: String, title: String) {
        try {
            cancelDialog = Dialog(requireContext(), R.style.AppTheme_DialogTheme)
            val alertDialogLogoutBinding = DialogLogoutBinding.inflate(layoutInflater)
            alertDialogLogoutBinding.run {
                labelTitle.text = title
                textInformation.text = message
                textInformation.setPadding(10, 0, 10, 0)
                buttonCancel.visibility = View.GONE
                buttonLogout.text = getString(R.string.ok)
                buttonLogout.setPadding(10, 0, 10, 0)
                buttonLogout.setOnClickListener {
                    cancelDialog!!.dismiss()
                }
                buttonCancel.setOnClickListener {
                    cancelDialog!!.dismiss()
                }
            }
            if (cancelDialog.isNotNull()) {
                cancelDialog!!.run {
                    setContentView(alertDialogLogoutBinding.root)
                    setCancelable(false)
                    show()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Records "menu/plan" as the pre-login screen, then adds the login sheet to the child manager
     * under the login_pop_up string tag; its result comes back through onLoginActionDone.
     */
    private fun openLoginDialog() {
        prefManager.setPreLoginScreen("menu/plan")
        LoginDialogBottomSheet.newInstance(listener = this).let {
            try {
                childFragmentManager.beginTransaction().apply {
                    add(it, resString(requireActivity(), R.string.login_pop_up))
                    commitAllowingStateLoss()
                }
            } catch (e: IllegalStateException) {
            }
        }
    }

    /**
     * Cancelling the login sheet leaves this screen unchanged.
     */
    override fun onLoginActionCancelled() {
    }

    override fun onManageProfile() {
    }


    /**
     * The bundle keys written here are the ones read in init, filterPlan, onResume, onDestroy and
     * the coupon lookups, so a renamed key must change in both places.
     */
    companion object {
        /**
         * Null lists and strings are stored as null, and init then leaves planList and
         * availabilitySet null; isFromSetting defaults to false, which keeps the host app bar
         * visible.
         */
        fun newInstance(
                isFromSetting: Boolean = false,
                planList: ArrayList<String>? = null,
                availabilitySet: ArrayList<String>? = null,
                startFrom: String? = null,
                planId: String? = null,
                couponID: String? = null,
                source: String? = null
        ): PlansFragment {
            val fragment = PlansFragment()
            val bundle = Bundle()
            bundle.putBoolean("from", isFromSetting)
            bundle.putString("source", source)
            bundle.putStringArrayList("planlist", planList)
            bundle.putStringArrayList("availabilityset", availabilitySet)
            bundle.putString("start_from", startFrom)
            bundle.putString("planid", planId)
            bundle.putString("couponid", couponID)
            fragment.arguments = bundle
            return fragment
        }
    }
}
