// Stand-in for the push service's instance id: makes one token for this app and keeps it.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    public static FirebaseInstanceId instance;

    public String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null)
            instance = new FirebaseInstanceId();
        return instance;
    }

    public synchronized String getToken() {
        // Never null in this stub, unlike Firebase, whose getToken() can return null before a
        // token is ready.
        if (token == null)
            token = UUID.randomUUID().toString();
        return token;
    }
}
