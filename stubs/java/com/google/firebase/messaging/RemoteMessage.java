// Stand-in for Firebase's RemoteMessage: a push message whose data payload is a Bundle of strings.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        Map<String, String> map = new HashMap<>();
        for (String key : data.keySet()) {
            map.put(key, data.getString(key));
        }
        return map;
    }
}
