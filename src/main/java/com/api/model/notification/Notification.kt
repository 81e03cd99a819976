/*
 * Notification rows as AppDatabase stores and reads them, the actions they carry, and a payload
 * shape.
 */
package com.api.model.notification

class Notification(
    val notificationId: String? = null,
    val action: NotificationAction = NotificationAction.NONE,
    val data: String? = null,
    val notificationDate: Long? = null,
    val title: String? = null,
    val message: String? = null,
    val read: Boolean = false
)

enum class NotificationAction { NONE, TICKET, VIEW, PURCHASE, RENEW }

class NotificationData(
    val ticketId: String? = null,
    val deeplink: String? = null,
    val contentId: String? = null,
    val planId: String? = null,
    val couponId: String? = null,
    val billId: String? = null
)
