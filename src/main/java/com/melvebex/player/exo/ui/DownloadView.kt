/*
 * A compound view with one download control whose icons and label follow a five-value State.
 * Setting state redraws at once through show(), and init draws the default NOT_DOWNLOADED look. A
 * tap only reports intent through the listener method that matches the current state. The view
 * never moves state itself, so the caller must set it, for example to QUEUED or DOWNLOADING after
 * it handles onActionDownload.
 */
package com.melvebex.player.exo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.databinding.LayoutDownloadRelatedBinding

class DownloadView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface DownloadActionListener {
        fun onActionDownload()
        fun onActionPause()
        fun onActionQueued()
        fun onActionRemove()
        fun onActionResume()
    }

    enum class State { NOT_DOWNLOADED, QUEUED, DOWNLOADING, PAUSED, DOWNLOADED }

    private val binding = LayoutDownloadRelatedBinding.inflate(LayoutInflater.from(context), this, true)

    var listener: DownloadActionListener? = null

    var state = State.NOT_DOWNLOADED
        set(value) {
            // The field is stored before show() runs, because show() reads state to pick icons and
            // label.
            field = value
            show()
        }

    init {
        show()
        setOnClickListener {
            // Taps made while no listener is set are ignored.
            val listener = listener ?: return@setOnClickListener
            when (state) {
                State.NOT_DOWNLOADED -> listener.onActionDownload()
                State.QUEUED -> listener.onActionQueued()
                // While downloading, a tap means pause. While paused, a tap means resume, and a
                // completed download is removed.
                State.DOWNLOADING -> listener.onActionPause()
                State.PAUSED -> listener.onActionResume()
                State.DOWNLOADED -> listener.onActionRemove()
            }
        }
    }

    private fun show() = with(binding) {
        downloadStart.visibleIf(state == State.NOT_DOWNLOADED)
        downloadQueue.visibleIf(state == State.QUEUED)
        // This container is visible for both DOWNLOADING and PAUSED. The pause and download icons
        // inside it swap between the two states.
        downloadPauseResume.visibleIf(state == State.DOWNLOADING || state == State.PAUSED)
        downloadPause.visibleIf(state == State.DOWNLOADING)
        download.visibleIf(state == State.PAUSED)
        downloadComplete.visibleIf(state == State.DOWNLOADED)
        downloadLabel.setText(
            when (state) {
                State.NOT_DOWNLOADED -> R.string.download
                State.QUEUED -> R.string.download_queued
                State.DOWNLOADING -> R.string.download_downloading
                State.PAUSED -> R.string.download_paused
                State.DOWNLOADED -> R.string.download_completed
            }
        )
    }

    private fun View.visibleIf(visible: Boolean) {
        // GONE rather than INVISIBLE, so hidden icons take no layout space.
        visibility = if (visible) View.VISIBLE else View.GONE
    }
}
