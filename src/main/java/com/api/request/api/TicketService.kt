/*
 * Declares a single suspend endpoint that fetches one ticket by its id as an ApiResult.
 */
package com.api.request.api

import com.api.model.ticket.Ticket
import com.melvebex.api.coroutines.ApiResult
import retrofit2.http.GET
import retrofit2.http.Path

interface TicketService {

    @GET("ticket/{ticketId}")
    suspend fun getTicket(@Path("ticketId") ticketId: String): ApiResult<Ticket>
}
