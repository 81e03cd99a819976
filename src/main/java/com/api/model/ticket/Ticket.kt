/*
 * A support ticket with its subject, status and message, all optional.
 */
package com.api.model.ticket

class Ticket(val ticketId: String? = null, val subject: String? = null, val status: String? = null, val message: String? = null)
