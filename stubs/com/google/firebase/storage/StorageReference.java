// Stand-in for Cloud Storage's StorageReference (not the real library): a path to one stored file.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder child = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) continue;
            if (child.length() > 0) child.append('/');
            child.append(segment);
        }
        return new StorageReference(child.toString());
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private File file() {
        return new File(FirebaseStorage.root(), path);
    }

    /** The files directly under this path, in name order (sub-folders are not items). */
    public Task<ListResult> listAll() {
        List<StorageReference> items = new ArrayList<>();
        String[] names = file().list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                StorageReference item = child(name);
                if (item.file().isFile()) items.add(item);
            }
        }
        return Tasks.forResult(new ListResult(items));
    }

    /** Stores the bytes of a file: Uri. */
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        // Unlike the library, which returns an UploadTask that runs in the background, this stub
        // copies the file at once and returns an already finished plain Task.
        return store(() -> Files.copy(new File(uri.getPath()).toPath(), temp().toPath(),
                StandardCopyOption.REPLACE_EXISTING));
    }

    public Task<UploadTask.TaskSnapshot> putBytes(byte[] bytes, StorageMetadata metadata) {
        // The metadata argument is ignored here, while the library stores it with the object.
        return store(() -> Files.write(temp().toPath(), bytes));
    }

    private interface Write {
        void run() throws IOException;
    }

    private File temp() {
        return new File(file().getPath() + ".upload");
    }

    /** Writes beside the object, then puts it in place whole. */
    private Task<UploadTask.TaskSnapshot> store(Write write) {
        File file = file();
        file.getParentFile().mkdirs();
        try {
            write.run();
            Files.move(temp().toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
            return Tasks.forResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            temp().delete();
            return Tasks.forException(e);
        }
    }

    /** Fails when the object is larger than maxDownloadSizeBytes. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        File file = file();
        // Failures here are a plain FileNotFoundException or IOException, where the library
        // reports a StorageException carrying an error code.
        if (!file.isFile()) return Tasks.forException(new FileNotFoundException("Object does not exist: " + path));
        if (file.length() > maxDownloadSizeBytes) {
            return Tasks.forException(new IOException("Object " + path + " is larger than " + maxDownloadSizeBytes + " bytes"));
        }
        try {
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<FileDownloadTask.TaskSnapshot> getFile(File destinationFile) {
        File file = file();
        if (!file.isFile()) return Tasks.forException(new FileNotFoundException("Object does not exist: " + path));
        try {
            Files.copy(file.toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(new FileDownloadTask.TaskSnapshot());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Fails when there is no such object. */
    public Task<Void> delete() {
        File file = file();
        if (!file.isFile()) return Tasks.forException(new FileNotFoundException("Object does not exist: " + path));
        if (!file.delete()) return Tasks.forException(new IOException("Object " + path + " was not deleted"));
        return Tasks.forResult(null);
    }
}
