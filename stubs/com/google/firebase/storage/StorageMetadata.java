// Stand-in for Cloud Storage's StorageMetadata (not the real library): the app sends it empty.
package com.google.firebase.storage;

public final class StorageMetadata {

    private StorageMetadata() {
    }

    public static final class Builder {

        public StorageMetadata build() {
            return new StorageMetadata();
        }
    }
}
