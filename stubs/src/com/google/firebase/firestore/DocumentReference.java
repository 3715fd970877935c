// Stand-in for Firestore (not served): com.google.firebase.firestore.DocumentReference over the in-memory FirebaseFirestore.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    final CollectionReference parent;
    final String id;

    DocumentReference(CollectionReference parent, String id) {
        this.parent = parent;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return parent.path + "/" + id;
    }

    /** Stores data as the document (a Map, or an object whose fields become the values). */
    void write(Object data) {
        if (data == null) {
            throw new NullPointerException("Provided data must not be null.");
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                copy.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            Gson gson = new Gson();
            // Gson maps by field name and reads every number back as a Double, where Firestore
            // maps through public getters and fields and keeps whole numbers as integers.
            Map<String, Object> fields = gson.fromJson(gson.toJson(data), new TypeToken<Map<String, Object>>() {}.getType());
            copy.putAll(fields);
        }
        synchronized (parent.firestore) {
            parent.firestore.documents(parent.path).put(id, copy);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DocumentReference && ((DocumentReference) other).getPath().equals(getPath());
    }

    @Override
    public int hashCode() {
        return getPath().hashCode();
    }
}
