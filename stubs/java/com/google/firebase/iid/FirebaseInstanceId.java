/*
 * Stand-in for Firebase's instance id, which no registry here serves. The app only deletes its
 * id at login; there is no push service behind this, so nothing is kept.
 */
package com.google.firebase.iid;

import java.io.IOException;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public void deleteInstanceId() throws IOException {
    }
}
