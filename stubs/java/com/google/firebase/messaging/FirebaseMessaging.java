/*
 * Stand-in for Firebase Cloud Messaging's topic API, which no registry here serves. Topics are
 * only remembered; a push reaches the app by starting its FirebaseMessagingService (see there).
 */
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
