package com.api.request.handler

import com.api.model.ticket.Ticket
import com.api.request.api.TicketService
import com.melvebex.api.ApiError
import com.melvebex.api.coroutines.NetworkResponse
import com.melvebex.api.coroutines.toApiError
import retrofit2.Retrofit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TicketApiHandler @Inject constructor(retrofit: Retrofit) {

    private val service = retrofit.create(TicketService::class.java)

    suspend fun getTicket(ticketId: String, success: (Ticket) -> Unit, error: (ApiError) -> Unit) {
        val result = service.getTicket(ticketId)
        if (result is NetworkResponse.Success) success(result.body) else error(result.toApiError())
    }
}
