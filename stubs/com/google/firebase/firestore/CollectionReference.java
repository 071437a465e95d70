// Stand-in for Cloud Firestore's CollectionReference (not the real library): a folder of documents.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public final class CollectionReference {

    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, path + "/" + documentPath);
    }

    /**
     * The Task is complete before it is returned, whereas Firestore's task completes later.
     */
    public Task<QuerySnapshot> get() {
        try {
            List<DocumentSnapshot> documents = new ArrayList<>();
            for (String id : FirebaseFirestore.documentIds(path)) {
                String documentPath = path + "/" + id;
                documents.add(new DocumentSnapshot(FirebaseFirestore.read(documentPath)));
            }
            return Tasks.forResult(new QuerySnapshot(documents));
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }
}
