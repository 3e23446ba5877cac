package com.google.firebase.iid;

import java.util.UUID;

/** Stand-in for the push-messaging instance id service: a token made on the device, one per process. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here, unlike Firebase's token, which can be null before it is issued.
     */
    public String getToken() {
        return token;
    }
}
