// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging, not
// served here): a push as its Bundle, as the SDK has it: the data payload, and the send time under
// "google.sent_time" (RemoteMessage.Builder sets it to the build time).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!key.startsWith("google.") && !key.startsWith("gcm.") && value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public long getSentTime() {
        Object sentTime = bundle.get("google.sent_time");
        if (sentTime instanceof Long) return (Long) sentTime;
        return sentTime instanceof String ? Long.parseLong((String) sentTime) : 0;
    }

    public static final class Builder {
        private final Bundle bundle = new Bundle();

        public Builder(String to) {
            bundle.putString("google.to", to);
        }

        public Builder addData(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public RemoteMessage build() {
            bundle.putLong("google.sent_time", System.currentTimeMillis());
            return new RemoteMessage(bundle);
        }
    }
}
