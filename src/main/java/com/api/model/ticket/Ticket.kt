package com.api.model.ticket

/** A support ticket of the subscriber. */
class Ticket(
    val ticketId: String? = null,
    val subject: String? = null,
    /** e.g. "OPEN", "RESOLVED". */
    val status: String? = null,
    val message: String? = null
)
