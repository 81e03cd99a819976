/*
 * Download helpers for a FragmentActivity: a wifi-only check, a size lookup by quality label, and
 * a confirm dialog that pauses, removes or resumes one content's download through
 * PlayerDownloadTracker. Failures from the tracker go to handleDownloadException, which offers a
 * free-up-space prompt for NotEnoughSpaceException and shows a toast for anything else. The caller
 * decides what freeing space does, for example opening FreeUpSpaceFragment through
 * openFreeUpSpaceFragment.
 */
package com.melvebex.vlive.android.util

import android.content.Context
import android.net.ConnectivityManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.api.model.content.Content
import com.melvebex.core.extensions.toast
import com.melvebex.player.exo.ui.DownloadView
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.ui.player.download.DownloadAction
import com.melvebex.vlive.android.ui.player.download.FreeUpSpaceFragment
import com.melvebex.vlive.android.ui.player.download.NotEnoughSpaceException
import com.melvebex.vlive.android.ui.player.download.PlayerDownloadTracker

@Suppress("DEPRECATION")
fun checkWifiSettings(context: FragmentActivity, downloadViaWifi: Boolean): Boolean {
    // With wifi-only off any network is allowed; with it on, only an active wifi network passes,
    // and having no active network at all fails with the toast.
    if (!downloadViaWifi) return true
    val network = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (network.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI) return true
    context.toast(context.getString(R.string.download_wifi_only))
    return false
}

/**
 * quality is a string resource id, and the entry whose key equals that resolved text ignoring case
 * wins, so keys "hd" and "HD" match the same label; no match or a null map gives null.
 */
fun getVideoSize(quality: Int, context: FragmentActivity, videos: Map<String, Long>?): Long? =
    videos?.entries?.firstOrNull { it.key.equals(context.getString(quality), ignoreCase = true) }?.value

fun FragmentActivity.showDownloadOptions(
    action: DownloadAction,
    downloadView: DownloadView,
    content: Content,
    tracker: PlayerDownloadTracker?,
    onFreeUpSpace: (() -> Unit)? = null
) {
    // Content without an objectid has nothing to track, so no dialog appears.
    val contentId = content.objectid ?: return
    // Each action picks its message, its button label and the tracker method to run, which is
    // later called as run(tracker, contentId).
    val (message, button, run) = when (action) {
        DownloadAction.PAUSE -> Triple(R.string.download_pause_message, R.string.download_pause, PlayerDownloadTracker::pause)
        DownloadAction.REMOVE -> Triple(R.string.download_remove_message, R.string.download_remove, PlayerDownloadTracker::remove)
        DownloadAction.RESUME -> Triple(R.string.download_resume_message, R.string.download_resume, PlayerDownloadTracker::resume)
    }
    AlertDialog.Builder(this)
        .setTitle(content.title)
        .setMessage(message)
        .setPositiveButton(button) { _, _ ->
            try {
                tracker?.let { run(it, contentId) }
            } catch (ex: RuntimeException) {
                handleDownloadException(this, ex) { onFreeUpSpace?.invoke() }
            }
            // The download view is refreshed from the tracker after the attempt, whether or not it
            // threw.
            tracker?.let { downloadView.state = it.state(contentId) }
        }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}

fun handleDownloadException(context: FragmentActivity, ex: RuntimeException, onFreeUpSpace: () -> Unit) {
    if (ex is NotEnoughSpaceException) {
        AlertDialog.Builder(context)
            .setMessage(R.string.download_no_space)
            .setPositiveButton(R.string.download_free_up_space) { _, _ -> onFreeUpSpace() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    } else {
        context.toast(ex.message ?: context.getString(R.string.download_failed))
    }
}

fun openFreeUpSpaceFragment(context: FragmentActivity, content: Content) {
    // Adding over android.R.id.content places the fragment above the whole activity content, and
    // the back stack entry lets back close it.
    context.supportFragmentManager.beginTransaction()
        .add(android.R.id.content, FreeUpSpaceFragment.newInstance(content.title))
        .addToBackStack(null)
        .commit()
}
