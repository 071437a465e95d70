// Stand-in for Cloud Firestore (not the real library): documents are serialized maps in files under
// <vault.cloud.dir>/firestore (system property, default <java.io.tmpdir>/vault-cloud), so installs share them.
package com.google.firebase.firestore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** The file of a document's fields, inside the folder that also holds its sub-collections. */
    private static final String FIELDS = "_fields";

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public WriteBatch batch() {
        return new WriteBatch();
    }

    private static File root() {
        return new File(System.getProperty("vault.cloud.dir",
                new File(System.getProperty("java.io.tmpdir"), "vault-cloud").getPath()), "firestore");
    }

    static File fieldsFile(String documentPath) {
        return new File(new File(root(), documentPath), FIELDS);
    }

    /** The stored fields of a document, or null when it does not exist. */
    @SuppressWarnings("unchecked")
    static synchronized Map<String, Object> read(String documentPath) throws FirebaseFirestoreException {
        File file = fieldsFile(documentPath);
        if (!file.isFile()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (Map<String, Object>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new FirebaseFirestoreException("Document " + documentPath + " is unreadable: " + e);
        }
    }

    static synchronized void write(String documentPath, Map<String, ?> data) throws FirebaseFirestoreException {
        File file = fieldsFile(documentPath);
        File temp = new File(file.getPath() + ".tmp");
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
            out.writeObject(value(data));
        } catch (IOException e) {
            temp.delete();
            throw new FirebaseFirestoreException("Document " + documentPath + " was not written: " + e);
        }
        if (!temp.renameTo(file)) {
            throw new FirebaseFirestoreException("Document " + documentPath + " was not written");
        }
    }

    /** Deleting a document leaves its sub-collections, as in Firestore. */
    static synchronized void delete(String documentPath) throws FirebaseFirestoreException {
        File file = fieldsFile(documentPath);
        if (file.exists() && !file.delete()) {
            throw new FirebaseFirestoreException("Document " + documentPath + " was not deleted");
        }
    }

    /** The ids of a collection's existing documents, in id order. */
    static synchronized List<String> documentIds(String collectionPath) {
        List<String> ids = new ArrayList<>();
        String[] names = new File(root(), collectionPath).list();
        if (names == null) return ids;
        java.util.Arrays.sort(names);
        for (String name : names) {
            if (fieldsFile(collectionPath + "/" + name).isFile()) ids.add(name);
        }
        return ids;
    }

    /** Values come back as Firestore gives them: whole numbers as Long, decimals as Double. */
    private static Object value(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) return ((Float) value).doubleValue();
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(value(item));
            return list;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put((String) entry.getKey(), value(entry.getValue()));
            }
            return map;
        }
        return value;
    }
}
