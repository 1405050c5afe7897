// Stand-in for Firebase Cloud Messaging (firebase-messaging): no messaging server, so topics change nothing and there is no token.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * This returns nothing, while the real call returns a Task that completes once the
     * subscription is made.
     */
    public void subscribeToTopic(String topic) {
    }

    public void unsubscribeFromTopic(String topic) {
    }

    /** A failed task without a token. */
    public Task<String> getToken() {
        return new Task<>(false, null);
    }
}
