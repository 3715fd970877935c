// Stand-in for Firestore (not served): com.google.firebase.firestore.FirebaseFirestore, an in-memory database of the called members.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One process-wide in-memory database. Collections are created on first use and keep their
 * documents in insertion order; nothing is sent anywhere.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    final Map<String, Map<String, Map<String, Object>>> collections = new LinkedHashMap<>();

    FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null || collectionPath.isEmpty()) {
            throw new IllegalArgumentException("Provided collection path must not be empty.");
        }
        // Any non-empty string is accepted, where Firestore rejects a collection path with an even
        // number of segments.
        return new CollectionReference(this, collectionPath);
    }

    /** Documents of one collection, created empty when asked for the first time. */
    synchronized Map<String, Map<String, Object>> documents(String collectionPath) {
        Map<String, Map<String, Object>> documents = collections.get(collectionPath);
        if (documents == null) {
            documents = new LinkedHashMap<>();
            collections.put(collectionPath, documents);
        }
        return documents;
    }
}
