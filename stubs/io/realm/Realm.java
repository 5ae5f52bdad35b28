/*
 * Keeps one shared map that is serialized to a file. Here beginTransaction does nothing and
 * copyToRealm stores the object itself, whereas Realm requires a write transaction and returns a
 * managed copy.
 */
package io.realm;

import android.content.Context;

import java.io.*;
import java.util.*;

/**
 * Stand-in for Realm Java's old API, which is not served: one store per app for every instance
 * and thread, saved to files/default.realm on commit and read back at first use.
 */
public class Realm {
    private static File file;

    private static HashMap<String, List<RealmObject>> store;

    public static synchronized Realm getInstance(Context context) {
        File path = new File(context.getFilesDir(), "default.realm");
        if (!path.equals(file)) {
            file = path;
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                store = (HashMap<String, List<RealmObject>>) in.readObject();
            } catch (Exception e) {
                store = new HashMap<>();
            }
        }
        return new Realm();
    }

    static synchronized List<RealmObject> objects(Class<?> clazz) {
        return store.computeIfAbsent(clazz.getName(), name -> new ArrayList<>());
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(store);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void clear(Class<? extends RealmObject> clazz) {
        objects(clazz).clear();
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        objects(object.getClass()).add(object);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>((List<E>) (List<?>) objects(clazz));
    }
}
