// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging is not served): a push as the
// FirebaseMessagingService stand-in hands it on, holding the sender's data (the string extras it came with).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
    }

    /** The data payload; a mutable map, as Firebase's is. */
    public Map<String, String> getData() {
        return data;
    }
}
