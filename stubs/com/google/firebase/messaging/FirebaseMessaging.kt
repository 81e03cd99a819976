// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging, not served here): topic
// subscriptions recorded in memory, and the service base class whose subclass gets each push in
// onMessageReceived. Nothing delivers pushes on its own; whoever plays the sender hands a RemoteMessage
// to the service.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import java.util.concurrent.ConcurrentHashMap

class FirebaseMessaging private constructor() {
    val topics: MutableSet<String> = ConcurrentHashMap.newKeySet()

    fun subscribeToTopic(topic: String) = topics.add(topic)

    fun unsubscribeFromTopic(topic: String) = topics.remove(topic)

    companion object {
        private val instance = FirebaseMessaging()

        fun getInstance() = instance
    }
}

abstract class FirebaseMessagingService : Service() {
    abstract fun onMessageReceived(remoteMessage: RemoteMessage)

    final override fun onBind(intent: Intent?): IBinder? = null
}

/** A push as its Bundle, as the SDK has it: the data payload, and the send time under "google.sent_time". */
class RemoteMessage(bundle: Bundle) {
    private val bundle = Bundle(bundle)

    val data: Map<String, String>
        get() = bundle.keySet().filter { !it.startsWith("google.") && !it.startsWith("gcm.") }
            .mapNotNull { key -> (bundle.get(key) as? String)?.let { key to it } }.toMap()

    val sentTime get() = bundle.getLong("google.sent_time")
}
