/*
 * Shows one support ticket. newInstance stores the ticket id in the fragment arguments, and once
 * the view exists the injected TicketApiHandler fetches that ticket and fills the subject, status
 * and message views. The request runs in the view lifecycle scope, so it is cancelled when the
 * view is destroyed. Errors are shown as a toast with the API reason.
 */
package com.melvebex.vlive.android.ui.notification.ticket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.api.request.handler.TicketApiHandler
import com.melvebex.core.extensions.toast
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.databinding.FragmentTicketBinding
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import kotlinx.coroutines.launch

class TicketFragment : DaggerFragment() {

    @Inject lateinit var ticketApiHandler: TicketApiHandler

    private lateinit var binding: FragmentTicketBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTicketBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // requireArguments throws when no arguments are set and !! throws when ticket_id is
            // absent, so the fragment must be created through newInstance.
            ticketApiHandler.getTicket(requireArguments().getString(TICKET_ID)!!, { ticket ->
                binding.textTicketSubject.text = ticket.subject
                binding.textTicketStatus.text = getString(R.string.ticket_status, ticket.status)
                binding.textTicketMessage.text = ticket.message
            }, { apiError -> activity.toast(apiError.reason) })
        }
    }

    companion object {
        private const val TICKET_ID = "ticket_id"

        fun newInstance(ticketId: String) = TicketFragment().apply {
            arguments = Bundle().apply { putString(TICKET_ID, ticketId) }
        }
    }
}
