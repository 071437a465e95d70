// Stand-in for Cloud Firestore's WriteBatch (not the real library): deletes gathered, then done on commit.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public final class WriteBatch {

    private final List<String> deletes = new ArrayList<>();

    WriteBatch() {
    }

    public WriteBatch delete(DocumentReference documentRef) {
        deletes.add(documentRef.path);
        return this;
    }

    public Task<Void> commit() {
        try {
            synchronized (FirebaseFirestore.class) {
                // A failed delete leaves the earlier ones done, unlike Firestore's all-or-nothing
                // commit.
                for (String path : deletes) FirebaseFirestore.delete(path);
            }
            return Tasks.forResult(null);
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }
}
