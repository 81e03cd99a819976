/*
 * Shows one content item that arrives as JSON in the arguments, optionally refreshed from the
 * content API, and lets the user play or download it. Presenter results come back through the view
 * callbacks: bindContent fills the text, poster and related list. onContentStreamReceive either
 * starts PlayerActivity or resumes a download, depending on the AvailabilityCheckMode passed to
 * requestStream. bindContent, requestStream and the download play callback each first pass the
 * kids-mode check in notForKids. The download control's listener is rebuilt on each bindDownload
 * from fresh login, network and tracker state. That rebuild happens on resume, on tracker events
 * for this item and on connectivity changes. Auto-play and deep-link purchase run once, on the
 * first bind.
 */
package com.melvebex.vlive.android.ui.main.details

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.api.db.PrefManager
import com.api.model.AvailabilityData
import com.api.model.FireContent
import com.api.model.Stream
import com.api.model.Success
import com.api.model.config.Menu
import com.api.model.content.Content
import com.api.model.content.DeepLinkAction
import com.api.model.content.Orientation
import com.api.model.content.Tag
import com.api.model.content.poster
import com.api.model.plan.Plan
import com.api.model.subscriber.Profile
import com.api.model.subscriber.Subscriber
import com.google.gson.Gson
import com.melvebex.api.ApiError
import com.melvebex.core.extensions.isOnline
import com.melvebex.core.extensions.toast
import com.melvebex.player.exo.config.Configuration
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.base.AvailabilityCheckMode
import com.melvebex.vlive.android.base.glide.GlideApp
import com.melvebex.vlive.android.base.module.VLiveFragment
import com.melvebex.vlive.android.base.viewmodel.AccountAction
import com.melvebex.vlive.android.databinding.FragmentDetailsBinding
import com.melvebex.vlive.android.ui.load.dismissProgress
import com.melvebex.vlive.android.ui.load.showProgress
import com.melvebex.vlive.android.ui.login.LoginActivity
import com.melvebex.vlive.android.ui.main.MainActivity
import com.melvebex.vlive.android.ui.main.details.model.ListInfo
import com.melvebex.vlive.android.ui.main.details.mvp.ApiType
import com.melvebex.vlive.android.ui.main.details.mvp.DetailsContract
import com.melvebex.vlive.android.ui.player.PlayerActivity
import com.melvebex.vlive.android.ui.player.download.DownloadActionActionListener
import com.melvebex.vlive.android.ui.player.download.PlayerDownloadTracker
import com.melvebex.vlive.android.ui.setting.plan.PlansFragment
import com.melvebex.vlive.android.util.hide
import com.melvebex.vlive.android.util.show
import java.util.HashMap
import javax.inject.Inject
import kotlinx.coroutines.launch

class DetailsFragment : VLiveFragment<DetailsContract.Presenter>(), DetailsContract.View {

    @Inject lateinit var prefManager: PrefManager

    @Inject lateinit var downloadTracker: PlayerDownloadTracker

    private lateinit var binding: FragmentDetailsBinding
    private lateinit var content: Content
    /**
     * Set on the first bindContent that passes the kids check, so a later bind from the API
     * refresh does not auto-play or open plans a second time.
     */
    private var started = false

    /**
     * Tracker events for other items are ignored.
     */
    private val downloadChanged = PlayerDownloadTracker.Listener { id -> if (id == content.objectid) bindDownload() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDetailsBinding.inflate(inflater, container, false)
        // Parsed from the JSON written by newInstance; this copy is what the screen shows until
        // bindContent replaces it.
        content = Gson().fromJson(requireArguments().getString("content"), Content::class.java)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter().attach(this)
    }

    override fun onResume() {
        super.onResume()
        bindDownload()
    }

    override fun onDestroyView() {
        // The tracker listener is removed before the views go, so its events no longer reach the
        // binding.
        downloadTracker.removeListener(downloadChanged)
        presenter().detach()
        super.onDestroyView()
    }

    override fun init() {
        binding.buttonPlay.setOnClickListener { requestStream(AvailabilityCheckMode.PLAY) }
        downloadTracker.addListener(downloadChanged)
        // Connectivity changes rebind the download control, so its listener gets the current
        // network state.
        registerConnectionObserver { bindDownload() }
        if (requireArguments().getBoolean("content_api_call")) {
            // Fetches fresh details by id; a missing id is sent as an empty string.
            lifecycleScope.launch { presenter().getContentDetails(content.objectid.orEmpty(), params = emptyMap()) }
        } else {
            // Without the API call, the argument copy is bound directly.
            bindContent(content, isContentApiCall = false)
        }
    }

    override fun bindContent(content: Content, related: ListInfo?, streamingAction: AccountAction, isContentApiCall: Boolean) {
        // A stream already on the old copy is carried over when the new one has none. For example,
        // a stream received in onContentStreamReceive survives a later refresh.
        content.contentStream = content.contentStream ?: this.content.contentStream
        this.content = content
        // Checked after the assignment, so the new item's kids flag is what counts; a blocked item
        // leaves the views unbound.
        if (notForKids()) return
        binding.textTitle.text = content.title
        binding.textDescription.text = content.description
        GlideApp.with(this).load(content.poster(Orientation.LANDSCAPE)).into(binding.imagePoster)
        related?.let { list ->
            binding.textRelated.text = (listOf(getString(R.string.details_related)) + list.contents.map { it.title.orEmpty() })
                .joinToString("\n")
        }
        bindDownload()
        if (started) return
        started = true
        val args = requireArguments()
        if (args.getBoolean("auto_play")) requestStream(AvailabilityCheckMode.PLAY)
        val deepLinkAction = args.getString("deep_link_action")?.let { Gson().fromJson(it, DeepLinkAction::class.java) }
        // Stops unless the deep link explicitly asks for purchase; a null action or unset flag
        // ends here.
        if (deepLinkAction?.purchase != true) return
        // A null availability list becomes an empty one.
        val plans = PlansFragment.newInstance(availabilitySet = ArrayList(content.availability.orEmpty()), couponID = deepLinkAction.couponCode, source = "details")
        // Replaces this screen in the activity container and keeps it on the back stack, so Back
        // returns here.
        parentFragmentManager.beginTransaction().replace(R.id.container, plans).addToBackStack(null).commit()
    }

    /**
     * True only in kids mode for content not marked for kids; each true result also shows the
     * error toast.
     */
    private fun notForKids() = (presenter().isKidsMode() && !content.kids).also {
        if (it) onKidsProfileContentError(getString(R.string.details_kids_error))
    }

    private fun requestStream(mode: AvailabilityCheckMode) {
        if (notForKids()) return
        // Only the first availability and the first package are used; when there are none, these
        // become "" and null.
        val availabilityId = content.availability?.firstOrNull().orEmpty()
        val packageId = content.packages?.firstOrNull()?.packageid
        lifecycleScope.launch {
            presenter().getContentStream(content, availabilityId, packageId, mode, isUserPlanChange = false, isContentDetailsApiCallRequire = false)
        }
    }

    private fun bindDownload() {
        // Guards calls from onResume, tracker events or connectivity changes that arrive before
        // the views exist, or for an item without an id.
        if (!::binding.isInitialized || content.objectid == null) return
        val activity = activity ?: return
        val file = downloadTracker.downloadedFile(content.objectid!!)
        // For a downloaded item without a stream, takes the stream from the stored download with
        // the same id.
        if (file != null) content.contentStream = content.contentStream ?: downloadTracker.downloads().firstOrNull { it.objectid == content.objectid }?.contentStream
        binding.downloadView.state = downloadTracker.state(content.objectid!!)
        // Rebuilt on every call, so the login, subscription, network and stream values are
        // current. Playing a downloaded item passes the local file path, and the plans action
        // works only when the host is MainActivity.
        binding.downloadView.listener = DownloadActionActionListener(
            activity, content, Configuration(activity), presenter().isLoggedIn(), presenter().downloadViaWifi(), downloadTracker,
            presenter().getSubscriber(), binding.downloadView, prefManager,
            loginDialog = { startActivity(Intent(activity, LoginActivity::class.java)) },
            availabilityCheckListener = { requestStream(AvailabilityCheckMode.DOWNLOAD) },
            isDownloaded = file != null,
            playContentListener = { if (!notForKids()) PlayerActivity.start(activity, content, content.contentStream!!, file?.path) },
            onContentUrlNull = { toast(activity, R.string.download_unavailable) }, isNetworkAvailable = isOnline(activity),
            downloadQualityListener = { chooseDownloadQuality() }, checkPgRatingListener = { _, _ -> confirmPgRating() },
            isSubscribedUser = presenter().isSubscribedUser(),
            subscribedUserDownload = { (activity as? MainActivity)?.menuClickListener?.invoke(Menu(id = "PLANS")) }
        )
    }

    private fun chooseDownloadQuality() {
        // Stores the chosen string resource id itself, not its text: picking the second entry
        // stores R.string.quality_hd. The download then continues.
        val qualities = intArrayOf(R.string.quality_sd, R.string.quality_hd)
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.details_choose_quality)
            .setItems(qualities.map { getString(it) }.toTypedArray()) { _, which ->
                prefManager.downloadVideoQuality = qualities[which]
                binding.downloadView.listener?.onActionDownload()
            }
            .show()
    }

    private fun confirmPgRating() {
        val pin = EditText(requireContext())
        // Digits only, masked like a password.
        pin.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.details_pg_title)
            .setMessage(R.string.details_pg_message)
            .setView(pin)
            .setPositiveButton(R.string.download) { _, _ ->
                lifecycleScope.launch {
                    // A correct PIN sets checkPgFlag and continues the download; a wrong one only
                    // shows the reason.
                    presenter().verifyProfilePin(pin.text.toString(), {
                        prefManager.checkPgFlag = true
                        binding.downloadView.listener?.onActionDownload()
                    }, { toast(activity, it.reason) })
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun onContentStreamReceive(
        stream: Stream, availabilityId: String, mode: AvailabilityCheckMode, content: Content, isContentApiCallRequire: Boolean
    ) {
        // The stream goes on the screen's own copy, not on the callback's content argument.
        this.content.contentStream = stream
        when (mode) {
            AvailabilityCheckMode.PLAY -> PlayerActivity.start(requireContext(), this.content, stream)
            AvailabilityCheckMode.DOWNLOAD -> {
                bindDownload()
                // Rebinding first gives the download listener the new stream before the download
                // starts.
                binding.downloadView.listener?.onActionDownload()
            }
        }
    }

    override fun onContentStreamError(error: ApiError, isContentApiCallRequire: Boolean) {
        toast(requireContext(), error.reason)
    }

    override fun onError(error: ApiError, api: ApiType) {
        toast(requireContext(), error.reason)
    }

    override fun showProgress() = showProgress(loadDialog)

    override fun dismissProgress() = dismissProgress(loadDialog)

    override fun showRelatedApiProgress() = binding.progressRelated.show()

    override fun hideRelatedApiProgress() = binding.progressRelated.hide()

    /**
     * These presenter callbacks have no effect on this screen.
     */
    override fun onProfileListRecieve(profileList: List<Profile>) = Unit

    override fun onUpdateProfileSuccess(subscriber: Subscriber) = Unit

    override fun updateContentList(tag: Tag, map: HashMap<String, String>, contents: List<Content>) = Unit

    override fun onAvailablityReceive(list: List<AvailabilityData>, isFromPlan: Boolean) = Unit

    override fun updateLastPlayEpisode(seriesId: String, episodeNo: String) = Unit

    override fun updateLikeDislikeCount(mDatabaseObject: FireContent) = Unit

    override fun onKidsProfileContentError(message: String) = toast(requireContext(), message)

    override fun onReceiveSubscribedContent(subscribedPlan: List<Plan>, page: Int, isContentApiCallRequire: Boolean) = Unit

    override fun otpResetSuccess(success: Success, otpType: String) = Unit

    companion object {
        /**
         * The content and deep-link action are stored as JSON strings. A null action stores null,
         * which bindContent reads as no purchase.
         */
        fun newInstance(
            content: Content, autoPlay: Boolean, isContentApiCall: Boolean, deepLinkAction: DeepLinkAction?, from: String?
        ) = DetailsFragment().apply {
            val gson = Gson()
            arguments = bundleOf(
                "content" to gson.toJson(content), "auto_play" to autoPlay, "content_api_call" to isContentApiCall,
                "deep_link_action" to deepLinkAction?.let { gson.toJson(it) }
            )
        }
    }
}
