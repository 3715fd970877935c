// Stand-in for Firestore (not served): com.google.firebase.firestore.QueryDocumentSnapshot, a document that a collection read returned.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        super(reference, data);
    }
}
