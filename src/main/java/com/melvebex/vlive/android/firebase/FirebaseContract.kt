/*
 * Handles all Firebase traffic. Realtime Database reads and writes cover per-profile
 * continue-watching, last-played episodes and the watch list, plus global like counts, series info
 * and a per-subscriber pending payment. FCM covers topic subscription and a messaging service that
 * stores incoming pushes. Subscriber-keyed paths use the subscriber read from AppDatabase at call
 * time, so they follow whoever is logged in then. One-shot reads go through once(), and their
 * callbacks arrive asynchronously. The LiveData types attach listeners only while observed.
 */
package com.melvebex.vlive.android.firebase

import androidx.lifecycle.LiveData
import com.api.db.AppDatabase
import com.api.model.FireContent
import com.api.model.content.Content
import com.api.model.notification.Notification
import com.api.model.notification.NotificationAction
import com.api.model.payment.PaymentStatusMonitor
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.android.AndroidInjection
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FirebaseContract @Inject constructor(private val appDatabase: AppDatabase) {

    private fun db() = FirebaseDatabase.getInstance()

    /**
     * The path is root/subscriberId/profileId. With no stored subscriber, both ids become the
     * literal "null", so data goes under root/null/null.
     */
    private fun profileNode(root: String): DatabaseReference {
        val subscriber = appDatabase.getSubscriber()
        return db().getReference(root).child(subscriber?.subscriberId.toString()).child(subscriber?.profileId.toString())
    }

    private fun continueWatching() = profileNode("continueWatching")

    /**
     * Reads the node's current value a single time and then stops listening.
     */
    private fun DatabaseReference.once(block: (DataSnapshot) -> Unit) =
        addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) = block(snapshot)
        })

    /**
     * The listener gets the stored watchedDuration, or null when the entry is absent.
     */
    fun isInContinueWatching(content: Content, listener: (Long?) -> Unit) =
        continueWatching().child(content.objectid.toString()).once { listener(it.getValue(FireContent::class.java)?.watchedDuration) }

    fun getContinueWatchLiveData(): LiveData<Pair<Int, List<FireContent>>> =
        object : LiveData<Pair<Int, List<FireContent>>>() {
            // The profile path is fixed when the LiveData is created, not when it becomes active.
            val reference = continueWatching()
            val listener = object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    // Children that don't map to FireContent are dropped before counting, so the
                    // count always equals the list size.
                    val list = snapshot.children.mapNotNull { it.getValue(FireContent::class.java) }
                    postValue(list.size to list)
                }
            }

            // Attaching also delivers the current value right away, so each reactivation re-emits.
            override fun onActive() = reference.addValueEventListener(listener)

            override fun onInactive() = reference.removeEventListener(listener)
        }

    fun removeFromContinueWatching(fireContent: FireContent) {
        continueWatching().child(fireContent.objectid.toString()).removeValue()
    }

    /**
     * Writes to a global series node, not per profile, and replaces whatever was there.
     */
    fun updateSeriesBasicInformation(content: Content) {
        db().getReference("series").child(content.objectid.toString()).setValue(FireContent(content.objectid, content.title))
    }

    /**
     * Like the continue-watching list, this entry's path is fixed at creation.
     */
    fun getFireContentLiveData(content: Content) = FireContentLiveData(continueWatching().child(content.objectid.toString()))

    fun updateContinueWatching(content: Content, duration: Long, status: String, nextEpisodeId: String?) {
        val entry = continueWatching().child(content.objectid.toString())
        // COMPLETED drops the episode from continue watching; any other status stores the watched
        // position.
        if (status == COMPLETED) entry.removeValue() else entry.setValue(FireContent(content.objectid, content.title, duration))
        // Episodes with a series id also update the series' last-played record. For example,
        // status COMPLETED with nextEpisodeId "e2" stores FireContent("e2"); otherwise this
        // episode is stored with its number.
        content.seriesid?.let { seriesId ->
            val last = if (status == COMPLETED && nextEpisodeId != null) FireContent(nextEpisodeId)
            else FireContent(content.objectid, content.title, episodeNo = content.episodeno)
            profileNode(LAST_PLAYED).child(seriesId).setValue(last)
        }
    }

    fun fetchLastPlayEpisode(seriesId: String, callback: (String, String) -> Unit) = profileNode(LAST_PLAYED).child(seriesId).once {
        // The callback fires only when a record exists, and missing fields become empty strings.
        it.getValue(FireContent::class.java)?.let { last -> callback(last.objectid.orEmpty(), last.episodeNo.orEmpty()) }
    }

    fun getLikeDislikeCount(mediaId: String, success: (FireContent) -> Unit) = likes(mediaId).once {
        // A missing node reads as zero likes and dislikes, so success always gets counts.
        success(it.getValue(FireContent::class.java) ?: FireContent(mediaId, likeCount = 0, dislikeCount = 0))
    }

    /**
     * Reads the counts once, then overwrites the node with one side incremented. For example, 4
     * likes and 1 dislike with LIKE gives 5 and 1. Any other choice rewrites the counts unchanged.
     */
    fun updateLikeDisLike(content: Content, choice: String) = getLikeDislikeCount(content.objectid.toString()) { counts ->
        likes(content.objectid.toString()).setValue(
            FireContent(
                content.objectid, content.title, likeCount = (counts.likeCount ?: 0) + if (choice == "LIKE") 1 else 0,
                dislikeCount = (counts.dislikeCount ?: 0) + if (choice == "DISLIKE") 1 else 0
            )
        )
    }

    fun updateWatchList(content: Content, remove: Boolean) {
        val entry = profileNode("watchList").child(content.objectid.toString())
        if (remove) entry.removeValue() else entry.setValue(FireContent(content.objectid, content.title))
    }

    private fun likes(mediaId: String) = db().getReference("likes").child(mediaId)

    fun subscribeTopic(topic: String?) {
        // A null topic is ignored.
        topic?.let { FirebaseMessaging.getInstance().subscribeToTopic(it) }
    }

    fun unsubscribeTopic(topic: String?) {
        topic?.let { FirebaseMessaging.getInstance().unsubscribeFromTopic(it) }
    }

    fun subscribeDeviceDeviceOSBroadcast() = subscribeTopic(DEVICE_OS_TOPIC)

    fun unSubscribeDeviceDeviceOSBroadcast() = unsubscribeTopic(DEVICE_OS_TOPIC)

    /**
     * Keyed by subscriber only, so every profile of a subscriber shares one pending payment.
     */
    private fun pendingPayment() = db().getReference("payments").child(appDatabase.getSubscriber()?.subscriberId.toString())

    fun createFirePayment(monitor: PaymentStatusMonitor) = pendingPayment().setValue(monitor)

    /**
     * If no payment is stored, nothing is written. Otherwise the new state and orderId replace the
     * stored ones and the whole record is written back.
     */
    fun updateFirePayment(state: String, orderId: String?) = getFirePayment { monitor ->
        monitor?.let {
            it.state = state
            it.orderId = orderId
            pendingPayment().setValue(it)
        }
    }

    fun removeFirePayment() = pendingPayment().removeValue()

    fun getFirePayment(listener: (PaymentStatusMonitor?) -> Unit) =
        pendingPayment().once { listener(it.getValue(PaymentStatusMonitor::class.java)) }

    private companion object {
        const val DEVICE_OS_TOPIC = "android"
        const val COMPLETED = "COMPLETED"
        const val LAST_PLAYED = "lastPlayed"
    }
}

/**
 * Observes one node, posting its FireContent while observed, or null once the node is removed.
 */
class FireContentLiveData(private val reference: DatabaseReference) : LiveData<FireContent>() {

    private val listener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            postValue(snapshot.getValue(FireContent::class.java))
        }
    }

    override fun onActive() = reference.addValueEventListener(listener)

    override fun onInactive() = reference.removeEventListener(listener)
}

/**
 * Stores each received push as a Notification row in the database; nothing is displayed here.
 */
class VLiveMessagingService : FirebaseMessagingService() {

    @Inject lateinit var appDatabase: AppDatabase

    override fun onCreate() {
        // Injection happens before super.onCreate, so appDatabase is set before any message
        // arrives.
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        appDatabase.insertNotification(
            Notification(
                action = NotificationAction.values().firstOrNull { it.name == data["action"] } ?: NotificationAction.NONE,
                data = data["data"], notificationDate = remoteMessage.sentTime, title = data["title"], message = data["message"]
            )
        )
    }
}
