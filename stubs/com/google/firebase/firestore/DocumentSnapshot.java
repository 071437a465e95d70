// Stand-in for Cloud Firestore's DocumentSnapshot (not the real library): a document's fields when read.
package com.google.firebase.firestore;

import java.util.Map;

public final class DocumentSnapshot {

    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public Object get(String field) {
        return data != null ? data.get(field) : null;
    }
}
