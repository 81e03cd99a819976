/*
 * Turns taps on a player download button into download work for one content item: starting,
 * pausing, resuming or removing it. Pause, queued, remove and resume first check that the content
 * has a stream with a stream file name, and call onContentUrlNull when it does not. Download first
 * checks network, login and the chosen quality, and only then makes the same check. Real work goes
 * either to PlayerDownloadTracker.toggleDownload or to showDownloadOptions, and is followed by an
 * analytics action event whose exceptions are swallowed. Caller lambdas handle login,
 * availability, quality choice, rating checks and subscription gating.
 */
package com.melvebex.vlive.android.ui.player.download

import androidx.fragment.app.FragmentActivity
import com.api.db.PrefManager
import com.api.model.content.Content
import com.api.model.subscriber.Subscriber
import com.melvebex.core.extensions.isNotNull
import com.melvebex.core.extensions.isNull
import com.melvebex.core.extensions.toast
import com.melvebex.player.exo.config.Configuration
import com.melvebex.player.exo.ui.DownloadView
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.base.viewmodel.AccountAction
import com.melvebex.vlive.android.tracker.AnalyticsProvider
import com.melvebex.vlive.android.ui.player.CustomMediaCreator
import com.melvebex.vlive.android.util.checkWifiSettings
import com.melvebex.vlive.android.util.getVideoSize
import com.melvebex.vlive.android.util.handleDownloadException
import com.melvebex.vlive.android.util.openFreeUpSpaceFragment
import com.melvebex.vlive.android.util.showDownloadOptions

/**
 * No constructor value is ever reassigned, so isLoggedIn, isNetworkAvailable, isSubscribedUser and
 * isDownloaded are snapshots taken at construction. Later changes are seen only by a newly built
 * listener.
 */
class DownloadActionActionListener(
    private val context: FragmentActivity,
    private val content: Content,
    private val configuration: Configuration?,
    private var isLoggedIn: Boolean,
    private val downloadViaWifi: Boolean,
    private val downloadTracker: PlayerDownloadTracker?,
    private val subscriber: Subscriber?,
    private val downloadView: DownloadView?,
    private var prefManager: PrefManager,
    private var loginDialog: (AccountAction) -> Unit,
    private var availabilityCheckListener: () -> Unit,
    private var isDownloaded: Boolean = false,
    private var playContentListener: (() -> Unit)? = null,
    private var onContentUrlNull: (() -> Unit)? = null,
    private val isNetworkAvailable: Boolean? = false,
    private var downloadQualityListener: ((Boolean) -> Unit)? = null,
    private var checkPgRatingListener: ((Boolean, Content) -> Unit)? = null,
    private val isSubscribedUser: Boolean? = false,
    private var subscribedUserDownload: ((Boolean) -> Unit)? = null,
    private var disablePgCheck: Boolean? = false
) : DownloadView.DownloadActionListener {

    /**
     * Gates run in a fixed order: network, then login, then stream presence with a chosen quality,
     * then Wi-Fi, then stream file name and tracker. Each failing gate routes to its own prompt or
     * callback instead of starting the download.
     */
    override fun onActionDownload() {
        if (isNetworkAvailable!!) {
            if (isLoggedIn) {
                // Both conditions must hold to start. A missing stream goes to
                // availabilityCheckListener, while a present stream with quality R.string.none
                // falls to the gating branch below.
                if (!isNull(content.contentStream) && prefManager.downloadVideoQuality != R.string.none) {
                    try {
                        // When checkWifiSettings returns false, the method ends with no download,
                        // no callback and no analytics event.
                        if (checkWifiSettings(
                                context,
                                downloadViaWifi
                            )
                        ) {
                            if (isNotNull(content)
                                && content.contentStream != null
                                && content.contentStream!!.streamfilename != null
                                && isNotNull(content.contentStream!!.streamfilename!!)
                            ) {
                                // With no tracker the method returns here, so no download starts
                                // and neither analytics call runs.
                                if (downloadTracker != null) {
                                    downloadTracker.toggleDownload(
                                        CustomMediaCreator().create(content.apply {
                                            profileId = subscriber?.profileId ?: ""
                                            subscriberId = subscriber?.subscriberId
                                            contentStream?.videoSize =
                                                getVideoSize(prefManager.downloadVideoQuality, context, contentStream?.packagedfilelist?.video)
                                        }),
                                        configuration?.buildRenderersFactory(true)!!,
                                        context.supportFragmentManager
                                    )
                                } else return
                            } else {
                                // Returning here keeps the analytics calls below from reporting a
                                // download that never started.
                                onContentUrlNull?.invoke()
                                return
                            }

                            // This runs only when the download was handed to the tracker.
                            AnalyticsProvider.getInstance()?.tracker?.downloadInitiated(content)
                            // Analytics errors are caught and ignored so that a tracker failure
                            // cannot disturb a download already handed over. The quality field is
                            // the text of the chosen quality's string resource.
                            try {
                                AnalyticsProvider.getInstance()?.tracker?.action(
                                    event = "DownloadStart",
                                    id = content.objectid,
                                    title = content.title,
                                    category = content.category?.name,
                                    genre = content.genre,
                                    packageId = content.contentStream?.packageid,
                                    quality = context.getString(prefManager.downloadVideoQuality)
                                )
                            } catch (ex: Exception) {
                            }
                        }
                    } catch (ex: RuntimeException) {
                        // A RuntimeException from the Wi-Fi check, media creation or
                        // toggleDownload ends up here. openFreeUpSpaceFragment is passed as the
                        // fallback that handleDownloadException may run.
                        handleDownloadException(context, ex) {
                            openFreeUpSpaceFragment(context, content)
                        }
                    }
                } else if (isNull(content.contentStream)) {
                    // With no stream there is nothing to download, so the caller is asked to check
                    // availability.
                    availabilityCheckListener.invoke()
                } else {
                    // Stream is available but no download quality is chosen yet
                    val featureEnabled = prefManager.appConfig?.featureEnabled
                    // Only the first matching gate fires. Example: isSubscriptionDownload true and
                    // isSubscribedUser true skips the first gate. Then checkPgFlag false and
                    // disablePgCheck false calls checkPgRatingListener, and the quality picker is
                    // not offered. A null isSubscribedUser or disablePgCheck never equals false,
                    // so its gate is skipped.
                    if (featureEnabled?.isSubscriptionDownload == true && isSubscribedUser == false) {
                        subscribedUserDownload?.invoke(true)
                    } else if (!prefManager.checkPgFlag && disablePgCheck == false) {
                        checkPgRatingListener?.invoke(true, content)
                    } else if (prefManager.downloadVideoQuality == R.string.none) {
                        // Passing true asks the caller to show the quality choice. A later tap,
                        // with a quality set, takes the start path.
                        downloadQualityListener?.invoke(true)
                    }
                }
            } else {
                // The action tag lets the login flow know the user was trying to download.
                loginDialog.invoke(AccountAction.ACTION_DOWNLOAD)
            }
        } else {
            // No network means no other gate is checked and no analytics event is sent.
            context.toast(context.getString(R.string.no_internet_connection))
        }
    }

    /**
     * A tap on an active download opens the options sheet with the PAUSE action. downloadView must
     * be non-null whenever the stream check passes.
     */
    override fun onActionPause() {
        if (isNotNull(content)
            && content.contentStream != null
            && content.contentStream!!.streamfilename != null
            && isNotNull(content.contentStream!!.streamfilename!!)
        ) {
            // The tracker is passed along unchecked, so the options sheet receives whatever
            // tracker, or null, this listener was built with.
            context.showDownloadOptions(
                DownloadAction.PAUSE,
                downloadView!!,
                content,
                downloadTracker
            )
            // The pause event is sent right after the sheet opens, whatever the user then picks in
            // it.
            try {
                AnalyticsProvider.getInstance()?.tracker?.action(
                    event = "DownloadPause",
                    id = content.objectid,
                    title = content.title,
                    category = content.category?.name,
                    genre = content.genre,
                    quality = context.getString(prefManager.downloadVideoQuality)
                )
            } catch (ex: Exception) {
            }
        } else {
            // Same callback as the other actions when the stream or its file name is missing.
            onContentUrlNull?.invoke()
        }
    }

    /**
     * A tap on a queued download behaves like pause: PAUSE options and a DownloadPause event.
     * Unlike pause, it first passes the Wi-Fi check and handles RuntimeException the way the start
     * path does.
     */
    override fun onActionQueued() {
        if (isNotNull(content)
            && content.contentStream != null
            && content.contentStream!!.streamfilename != null
            && isNotNull(content.contentStream!!.streamfilename!!)
        ) {
            try {
                if (checkWifiSettings(
                        context,
                        downloadViaWifi
                    )
                ) {
                    context.showDownloadOptions(
                        DownloadAction.PAUSE,
                        downloadView!!,
                        content,
                        downloadTracker
                    )
                    try {
                        AnalyticsProvider.getInstance()?.tracker?.action(
                            event = "DownloadPause",
                            id = content.objectid,
                            title = content.title,
                            category = content.category?.name,
                            genre = content.genre,
                            quality = context.getString(prefManager.downloadVideoQuality)
                        )
                    } catch (ex: Exception) {
                    }
                }
            } catch (ex: RuntimeException) {
                // Same free-space fallback as on the start path.
                handleDownloadException(context, ex) {
                    openFreeUpSpaceFragment(context, content)
                }
            }
        } else {
            onContentUrlNull?.invoke()
        }

    }

    /**
     * Remove shares the stream file name guard with the other actions, but its result depends on
     * isDownloaded.
     */
    override fun onActionRemove() {
        if (isNotNull(content)
            && content.contentStream != null
            && content.contentStream!!.streamfilename != null
            && isNotNull(content.contentStream!!.streamfilename!!)
        ) {
            // For a finished download the tap plays the content rather than offering removal. No
            // analytics event is sent in that case.
            if (isDownloaded) {
                playContentListener?.invoke()
            } else {
                // For a download that is not yet finished, the sheet opens with the REMOVE action
                // and a DownloadDelete event follows.
                context.showDownloadOptions(
                    DownloadAction.REMOVE,
                    downloadView!!,
                    content,
                    downloadTracker
                )
                try {
                    AnalyticsProvider.getInstance()?.tracker?.action(
                        event = "DownloadDelete",
                        id = content.objectid,
                        title = content.title,
                        category = content.category?.name,
                        genre = content.genre,
                        quality = context.getString(prefManager.downloadVideoQuality)
                    )
                } catch (ex: Exception) {
                }
            }

        } else {
            onContentUrlNull?.invoke()
        }
    }

    /**
     * Resume opens RESUME options only after the Wi-Fi check passes. It is the only action that
     * hands the options sheet its own free-space callback.
     */
    override fun onActionResume() {
        if (isNotNull(content)
            && content.contentStream != null
            && content.contentStream!!.streamfilename != null
            && isNotNull(content.contentStream!!.streamfilename!!)
        ) {
            try {
                if (checkWifiSettings(
                        context,
                        downloadViaWifi
                    )
                ) {
                    // The free-space fallback is passed straight to the options. RuntimeExceptions
                    // in this method go to handleDownloadException, as in the other actions.
                    context.showDownloadOptions(
                        DownloadAction.RESUME,
                        downloadView!!,
                        content,
                        downloadTracker
                    ) {
                        openFreeUpSpaceFragment(context, content)
                    }
                    try {
                        AnalyticsProvider.getInstance()?.tracker?.action(
                            event = "DownloadResume",
                            id = content.objectid,
                            title = content.title,
                            category = content.category?.name,
                            genre = content.genre,
                            quality = context.getString(prefManager.downloadVideoQuality)
                        )
                    } catch (ex: Exception) {
                    }
                }
            } catch (ex: RuntimeException) {
                // An exception raised while building or showing the options still reaches the same
                // handler used by download and queued.
                handleDownloadException(context, ex) {
                    openFreeUpSpaceFragment(context, content)
                }
            }
        } else {
            onContentUrlNull?.invoke()
        }
    }

}
