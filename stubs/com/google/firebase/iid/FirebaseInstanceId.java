// Stand-in for Firebase's FirebaseInstanceId (firebase-iid, old API): no server hands out a token.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** Null, as before any token has been received. */
    public String getToken() {
        return null;
    }
}
