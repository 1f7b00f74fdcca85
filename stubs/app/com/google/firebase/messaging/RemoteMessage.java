package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's RemoteMessage (firebase-messaging, not served in a fitting version): a
 * push message, whose data are the string extras it was delivered with.
 */
public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet())
            if (bundle.get(key) instanceof String) data.put(key, (String) bundle.get(key));
    }

    public Map<String, String> getData() {
        return data;
    }
}
