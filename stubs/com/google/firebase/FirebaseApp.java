// Stand-in for Firebase's FirebaseApp (firebase-common): this app has no Firebase project settings, so none is made.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private FirebaseApp() {
    }

    /** Returns null, as Firebase does when it finds no project settings. */
    public static FirebaseApp initializeApp(Context context) {
        return null;
    }
}
