package com.melvebex.vlive.android.firebase

import com.api.db.AppDatabase
import com.api.model.notification.Notification
import com.api.model.notification.NotificationAction
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.android.AndroidInjection
import javax.inject.Inject

class VLiveMessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var appDatabase: AppDatabase

    override fun onCreate() {
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        appDatabase.insertNotification(
            Notification(
                action = NotificationAction.values().firstOrNull { it.name == data["action"] } ?: NotificationAction.NONE,
                data = data["data"],
                notificationDate = remoteMessage.sentTime,
                title = data["title"],
                message = data["message"]
            )
        )
    }
}
