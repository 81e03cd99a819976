// Stand-in for Firebase Cloud Messaging's topic subscriptions (com.google.firebase:firebase-messaging,
// not served here): the topics this device subscribed to are recorded in memory.
package com.google.firebase.messaging;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    final Set<String> topics = ConcurrentHashMap.newKeySet();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Set<String> getTopics() {
        return topics;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }
}
