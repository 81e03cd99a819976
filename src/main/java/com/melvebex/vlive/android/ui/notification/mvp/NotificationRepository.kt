package com.melvebex.vlive.android.ui.notification.mvp

import androidx.lifecycle.LiveData
import com.api.db.AppDatabase
import com.api.model.notification.Notification
import com.api.model.subscriber.Subscriber
import com.melvebex.arc.core.mvp.RepositoryImpl
import javax.inject.Inject

class NotificationRepository @Inject constructor(
    private val appDatabase: AppDatabase
) : RepositoryImpl<NotificationContract.Presenter>(), NotificationContract.Repository {

    override fun getSubscriber(): Subscriber? = appDatabase.getSubscriber()

    override fun getNotificationList(): LiveData<List<Notification>> = appDatabase.getNotificationLiveData()

    override fun markNotificationsRead() = appDatabase.markNotificationsRead()

    override fun deleteNotification(notification: Notification) = appDatabase.deleteNotification(notification.notificationId)
}
