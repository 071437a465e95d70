// Stand-in for Cloud Storage's ListResult (not the real library): the files found under a path.
package com.google.firebase.storage;

import java.util.List;

public final class ListResult {

    private final List<StorageReference> items;

    ListResult(List<StorageReference> items) {
        this.items = items;
    }

    public List<StorageReference> getItems() {
        return items;
    }
}
