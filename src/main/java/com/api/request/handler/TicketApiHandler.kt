/*
 * Fetches one ticket by its id through TicketService, then passes it to success or passes any
 * failure, as an ApiError, to error.
 */
package com.api.request.handler

import com.api.model.ticket.Ticket
import com.api.request.api.TicketService
import com.melvebex.api.ApiError
import retrofit2.Retrofit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TicketApiHandler @Inject constructor(retrofit: Retrofit) {

    private val service = retrofit.create(TicketService::class.java)

    suspend fun getTicket(ticketId: String, success: (Ticket) -> Unit, error: (ApiError) -> Unit) = deliver(service.getTicket(ticketId), success, error)
}
