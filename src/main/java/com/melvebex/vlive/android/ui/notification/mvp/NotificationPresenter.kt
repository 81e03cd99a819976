package com.melvebex.vlive.android.ui.notification.mvp

import com.api.model.notification.Notification
import com.api.model.subscriber.Subscriber
import com.melvebex.arc.core.mvp.PresenterImpl
import javax.inject.Inject

class NotificationPresenter @Inject constructor(
    private val repository: NotificationContract.Repository
) : PresenterImpl<NotificationContract.View>(), NotificationContract.Presenter {

    override fun attach(view: NotificationContract.View) {
        super.attach(view)
        view()?.init()
    }

    override fun getSubscriber(): Subscriber? = repository.getSubscriber()

    override fun deleteNotification(notification: Notification) = repository.deleteNotification(notification)

    override fun updateNotificationsAsRead() = repository.markNotificationsRead()

    override fun getNotificationList() {
        view()?.updateNotificationList(repository.getNotificationList())
    }
}
