// Stand-in for Firestore (not served): com.google.firebase.firestore.CollectionReference over the in-memory FirebaseFirestore.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CollectionReference {
    final FirebaseFirestore firestore;
    final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /** A reference to a new document with a random 20-character id. */
    public DocumentReference document() {
        // Ids here are hex digits taken from a random UUID, where Firestore draws auto-ids from
        // letters and digits.
        return document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
    }

    public DocumentReference document(String documentPath) {
        if (documentPath == null || documentPath.isEmpty()) {
            throw new IllegalArgumentException("Provided document path must not be empty.");
        }
        return new DocumentReference(this, documentPath);
    }

    /** Stores data as a new document with a random id; the task holds its reference. */
    public Task<DocumentReference> add(Object data) {
        DocumentReference reference = document();
        reference.write(data);
        // The task is already complete when returned; Firestore completes it once the server
        // acknowledges the write.
        return Tasks.forResult(reference);
    }

    /** Every document of the collection at the moment of the call. */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        synchronized (firestore) {
            for (Map.Entry<String, Map<String, Object>> entry : firestore.documents(path).entrySet()) {
                documents.add(new QueryDocumentSnapshot(new DocumentReference(this, entry.getKey()), entry.getValue()));
            }
        }
        return Tasks.forResult(new QuerySnapshot(documents));
    }
}
