// Stand-in for Cloud Storage's FileDownloadTask (not the real library): downloads here are plain Tasks of its
// TaskSnapshot.
package com.google.firebase.storage;

public final class FileDownloadTask {

    private FileDownloadTask() {
    }

    public static final class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
