/*
 * Shows every download the tracker reports, each with a remove button, under a title formatted
 * from the fragment's title argument. The list is rebuilt from scratch when the view is created
 * and again each time the tracker reports a change, so the fragment keeps no download state of its
 * own. The listener is attached in onCreateView and detached in onDestroyView, so no callback
 * reaches a binding whose view has been destroyed.
 */
package com.melvebex.vlive.android.ui.player.download

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.databinding.FragmentFreeUpSpaceBinding
import com.melvebex.vlive.android.databinding.ItemDownloadBinding
import dagger.android.support.DaggerFragment
import javax.inject.Inject

class FreeUpSpaceFragment : DaggerFragment() {

    @Inject lateinit var downloadTracker: PlayerDownloadTracker

    private lateinit var binding: FragmentFreeUpSpaceBinding

    /**
     * Ignores which content id changed and redraws the whole list; the tracker posts this call on
     * the main thread.
     */
    private val listener = PlayerDownloadTracker.Listener { showDownloads() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFreeUpSpaceBinding.inflate(inflater, container, false)
        // A missing argument or a null title is formatted as an empty string.
        binding.textTitle.text = getString(R.string.download_free_up_space_for, arguments?.getString(ARG_TITLE) ?: "")
        showDownloads()
        downloadTracker.addListener(listener)
        return binding.root
    }

    override fun onDestroyView() {
        downloadTracker.removeListener(listener)
        super.onDestroyView()
    }

    private fun showDownloads() {
        // Clearing first keeps a redraw from appending a second copy of every row.
        binding.layoutDownloads.removeAllViews()
        val downloads = downloadTracker.downloads()
        binding.textEmpty.visibility = if (downloads.isEmpty()) View.VISIBLE else View.GONE
        downloads.forEach { content ->
            ItemDownloadBinding.inflate(layoutInflater, binding.layoutDownloads, true).apply {
                textTitle.text = content.title
                // The content's objectid is used as the download id; content without one gets a
                // button that does nothing.
                buttonRemove.setOnClickListener { content.objectid?.let { downloadTracker.remove(it) } }
            }
        }
    }

    companion object {
        private const val ARG_TITLE = "title"

        fun newInstance(title: String?) = FreeUpSpaceFragment().apply { arguments = bundleOf(ARG_TITLE to title) }
    }
}
