/*
 * Shows the user's notifications in a list grouped under day headers, and turns a tap on a
 * notification into navigation to a ticket, content detail, plan or deep link. The presenter is
 * attached in onActivityCreated. init reads the subscriber, builds the adapter, marks
 * notifications read and asks for the list. The presenter answers through updateNotificationList
 * with LiveData, whose observer switches between the list and an empty view and wires the
 * RecyclerView while the adapter is still empty. The list field is shared with the section
 * callback, so it is assigned before any list is submitted.
 */
package com.melvebex.vlive.android.ui.notification

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.api.db.PrefManager
import com.api.model.content.Content
import com.api.model.content.DeepLinkAction
import com.api.model.notification.Notification
import com.api.model.notification.NotificationAction
import com.api.model.notification.NotificationData
import com.api.model.subscriber.Subscriber
import com.google.gson.Gson
import com.melvebex.api.ApiError
import com.melvebex.core.extensions.isNotNull
import com.melvebex.core.extensions.toast
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.base.DeepLinkManage
import com.melvebex.vlive.android.base.module.VLiveFragment
import com.melvebex.vlive.android.base.ui.WarningBottomSheet
import com.melvebex.vlive.android.databinding.FragmentNotificationBinding
import com.melvebex.vlive.android.tracker.AnalyticsProvider
import com.melvebex.vlive.android.ui.main.BaseMainActivity
import com.melvebex.vlive.android.ui.main.MainActivity
import com.melvebex.vlive.android.ui.notification.adapter.NotificationAdapter
import com.melvebex.vlive.android.ui.notification.mvp.NotificationContract
import com.melvebex.vlive.android.util.RecyclerSectionItemDecoration
import com.melvebex.vlive.android.util.callDetailFragment
import com.melvebex.vlive.android.util.callViewTicketFragment
import com.melvebex.vlive.android.util.getTodayYestDate
import com.melvebex.vlive.android.util.hide
import com.melvebex.vlive.android.util.show
import com.api.profileType
import javax.inject.Inject

class NotificationFragment : VLiveFragment<NotificationContract.Presenter>(),
    NotificationContract.View, DialogInterface.OnClickListener {

    companion object {
        fun newInstance(): NotificationFragment = NotificationFragment()
    }

    private lateinit var fragmentNotificationBinding: FragmentNotificationBinding
    private lateinit var notificationAdapter: NotificationAdapter
    private var subscriberData: Subscriber? = null
    /**
     * Assigned on each LiveData emission and read by the section callback; reading it before the
     * first emission throws UninitializedPropertyAccessException.
     */
    private lateinit var list: List<Notification>

    @Inject
    lateinit var prefManager: PrefManager

    // Click listener
    private val notificationClickListener: (Notification) -> Unit = {
        if (it.action != NotificationAction.NONE && it.data != null) {
            // Gson parses the stored JSON string into NotificationData, and any field missing from
            // the JSON stays null, which is why each branch guards its fields with ?.let.
            val data = Gson().fromJson(it.data, NotificationData::class.java)
            when (it.action) {
                NotificationAction.NONE -> {}

                // Tickets open only when profileType does not report "KID" for the current
                // subscriber, profile and kids-mode values; kid profiles get an access-denied
                // toast instead.
                NotificationAction.TICKET -> {
                    if (profileType(
                            subscriberData?.subscriberId,
                            subscriberData?.profileId,
                            subscriberData?.kidsMode
                        ) != "KID"
                    ) {
                        // A TICKET notification without a ticketId does nothing.
                        data.ticketId?.let { ticketId ->
                            (context as MainActivity).supportFragmentManager.callViewTicketFragment(
                                ticketId
                            )
                        }
                    } else {
                        requireActivity().toast(getString(R.string.access_denied))
                    }
                }
                // The VIEW branches are not exclusive: one notification that carries a deep link,
                // a contentId and a planId runs all three navigations in this order.
                NotificationAction.VIEW -> {
                    // The app's URI scheme prefix is stripped before the link is handed to
                    // DeepLinkManage, and a link without that prefix is passed unchanged.
                    data.deeplink?.let { deepLink ->
                        DeepLinkManage(
                            if (deepLink.contains(getString(R.string.uri_scheme))) deepLink.removePrefix(
                                getString(R.string.uri_scheme)
                            ) else deepLink, prefManager, requireContext()
                        ).init()
                    }
                    data.contentId?.let {
                        (context as MainActivity).supportFragmentManager.callDetailFragment(
                            Content(it),
                            from = "Notification"
                        )
                    }
                    data.ticketId?.let {}
                    data.planId?.let {
                        (context as MainActivity).openPlanFromDeepLink(it)
                    }
                }
                // Opens the content detail with a DeepLinkAction that sets purchase to true and
                // carries the coupon id, which may be null; nothing happens without a contentId.
                NotificationAction.PURCHASE -> {
                    data.contentId?.let {
                        (context as MainActivity).supportFragmentManager.callDetailFragment(
                            Content(it),
                            false,
                            true,
                            deepLinkAction = DeepLinkAction(
                                couponCode = data.couponId,
                                purchase = true
                            ),
                            from = "Notification"
                        )
                    }
                }
                // Unlike VIEW, this runs even when planId or billId is null, passing the nulls
                // through to openPlanFromDeepLink.
                NotificationAction.RENEW -> {
                    (context as MainActivity).openPlanFromDeepLink(
                        planId = data.planId,
                        billId = data.billId
                    )
                }
                else -> {}
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Enables the options-menu callback so that onCreateOptionsMenu can clear the menu,
        // leaving this screen with no menu items.
        setHasOptionsMenu(true)
        fragmentNotificationBinding = FragmentNotificationBinding.inflate(inflater, container, false)
        return fragmentNotificationBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Records the screen view on every resume; if the provider or its tracker is null, the
        // safe calls skip tracking.
        AnalyticsProvider.getInstance()?.tracker?.trackScreen(this, "Notifications")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter().attach(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The kids warning is shown, but the rest of the setup still runs beneath it.
     */
    override fun init() {
        subscriberData = presenter().getSubscriber()
        if (profileType(
                subscriberData?.subscriberId,
                subscriberData?.profileId,
                subscriberData?.kidsMode
            ) == "KID"
        ) {
            showKidsWarningDialog()
        }
        notificationAdapter = NotificationAdapter().apply {
            setOnNotificationClickListener(notificationClickListener)
            // After the presenter deletes the swiped item, notifyDataSetChanged redraws every row
            // so the swiped row is restored or removed.
            setSwipeDeleteListener {
                presenter().deleteNotification(it)
                notifyDataSetChanged()
            }
        }
        // Marking notifications read is requested before the list is loaded, and again whenever a
        // later emission reaches an already filled adapter.
        presenter().updateNotificationsAsRead()
        presenter().getNotificationList()
    }

    override fun onError(apiError: ApiError) {
        // A toast appears only when both the error and its reason are non-null; otherwise the
        // error is dropped silently.
        if (apiError.isNotNull() && apiError.reason.isNotNull()) {
            activity.toast(apiError.reason)
        }
    }

    override fun updateNotificationList(list: LiveData<List<Notification>>) {
        // The observer is tied to the fragment's lifecycle, so emissions stop when the fragment is
        // destroyed.
        list.observe(this, Observer { notifications ->
            this.list = notifications
            fragmentNotificationBinding.let { binding ->
                when (notifications.isEmpty()) {
                    true -> {
                        // The visibility checks make the swap happen only on a change between
                        // empty and non-empty, not on every emission.
                        if (binding.recyclerViewNotification.visibility == View.VISIBLE) {
                            binding.recyclerViewNotification.hide()
                            binding.noDataView.root.show()
                            binding.noDataView.textNoDataTitle.text =
                                getString(R.string.empty_notification_message)
                        }
                    }
                    false -> {
                        if (binding.recyclerViewNotification.visibility == View.GONE) {
                            binding.recyclerViewNotification.show()
                            binding.noDataView.root.hide()
                        }
                    }
                }

                // A non-empty adapter means the RecyclerView is already wired, so only the new
                // list is submitted.
                if (notificationAdapter.currentList.size > 0) {
                    notificationAdapter.submitList(notifications)
                    presenter().updateNotificationsAsRead()
                } else {
                    // Runs while the adapter is empty: it sets the layout manager, the
                    // date-section decoration (once) and the adapter, then submits the list.
                    try {
                        // An empty emission leaves the adapter's currentList empty, so the next
                        // emission comes through here again and rebuilds the layout manager.
                        val sectionCallback = getSectionCallback()
                        val sectionItemDecoration =
                            RecyclerSectionItemDecoration(
                                resources.getDimensionPixelSize(
                                    R.dimen.size_30dp
                                ), true, sectionCallback
                            )
                        binding.recyclerViewNotification.apply {
                            layoutManager =
                                LinearLayoutManager(context)
                            // The count check keeps that repeated setup from stacking a second
                            // header decoration; the decoration is built on every pass and then
                            // discarded.
                            if (itemDecorationCount == 0) addItemDecoration(sectionItemDecoration)
                            adapter = notificationAdapter
                            // Forces the headers to be recomputed, because the callback now reads
                            // the newly assigned list.
                            invalidateItemDecorations()
                        }
                        notificationAdapter.submitList(notifications)
                    } catch (e: Exception) {
                    }
                }
            }
        })
    }

    private fun getSectionCallback() = object :
        RecyclerSectionItemDecoration.SectionCallback {
        // Position 0 always starts a section, and any later position starts one when its day label
        // differs from the previous item's; for example, dates labelled today, today, yesterday
        // give true, false, true.
        override fun isSection(position: Int): Boolean? {
            return if (list.isNotEmpty()) {
                try {
                    when (position) {
                        -1 -> {
                            when (position) {
                                0 -> true
                                else ->
                                    context.getTodayYestDate(list[0].notificationDate) !== context.getTodayYestDate(
                                        list[0].notificationDate
                                    )
                            }
                        }
                        else -> {
                            when (position) {
                                0 -> true
                                else ->
                                    context.getTodayYestDate(list[position].notificationDate) != context.getTodayYestDate(
                                        list[position - 1].notificationDate
                                    )
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // Returns null when the list is empty or when the lookup throws, for example
                    // on a position past the end of the list.
                    null
                }
            } else
                null
        }

        // Valid positions run from -1 to list.size: -1 maps to the first item's label, list.size
        // maps to the last item's, and every other position maps to its own item. Nothing catches
        // an index outside that range.
        override fun getSectionHeader(position: Int): String? {
            return if (list.isNotEmpty()) {
                when (position) {
                    -1 -> {
                        context.getTodayYestDate(list[0].notificationDate)
                    }
                    list.size -> {
                        context.getTodayYestDate(list[position - 1].notificationDate)
                    }
                    else -> {
                        context.getTodayYestDate(list[position].notificationDate)
                    }
                }
            } else
                null
        }
    }

    // region Kids mode warning dialog
    fun showKidsWarningDialog(message: String? = null) {
        // Shows the warning sheet with the given message, or access denied by default, in the
        // child fragment manager.
        try {
            // Showing a dialog after the fragment's state is saved throws IllegalStateException,
            // which is caught here, so in that case the sheet is just not shown.
            WarningBottomSheet.newInstance(
                message ?: getString(R.string.access_denied),
                0,
                R.string.cancel,
                true,
                this,
                false,
                false,
                true,
                true
            )
                .show(childFragmentManager, null)
        } catch (e: java.lang.IllegalStateException) {

        }
    }

    /**
     * Any button on the warning sheet dismisses it and goes back, so a kid profile is taken off
     * this screen.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        requireActivity().onBackPressed()
    }
// endregion
}
