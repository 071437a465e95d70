// Stand-in for Cloud Storage's UploadTask (not the real library): uploads here are plain Tasks of its TaskSnapshot.
package com.google.firebase.storage;

public final class UploadTask {

    private UploadTask() {
    }

    public static final class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
