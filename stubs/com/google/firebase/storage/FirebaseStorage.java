// Stand-in for Cloud Storage for Firebase (not the real library): objects are files under
// <vault.cloud.dir>/storage (system property, default <java.io.tmpdir>/vault-cloud), so installs share them.
package com.google.firebase.storage;

import java.io.File;

public final class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    static File root() {
        return new File(System.getProperty("vault.cloud.dir",
                new File(System.getProperty("java.io.tmpdir"), "vault-cloud").getPath()), "storage");
    }
}
