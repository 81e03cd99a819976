package com.api.request.api

import com.api.model.ticket.Ticket
import com.melvebex.api.ApiError
import com.melvebex.api.coroutines.NetworkResponse
import retrofit2.http.GET
import retrofit2.http.Path

interface TicketService {

    @GET("ticket/{ticketId}")
    suspend fun getTicket(@Path("ticketId") ticketId: String): NetworkResponse<Ticket, ApiError>
}
