// Stand-in for Firebase Cloud Messaging's service base class (com.google.firebase:firebase-messaging,
// not served here): the app's subclass gets each push in onMessageReceived. Nothing delivers pushes
// on its own; whoever plays the sender hands a RemoteMessage to the service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
