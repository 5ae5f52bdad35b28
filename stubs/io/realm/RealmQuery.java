/*
 * Filters a copied list in place, and findAll returns that list, not a RealmResults as in Realm.
 */
package io.realm;

import java.util.*;

/**
 * Stand-in for Realm's RealmQuery (see Realm).
 */
public class RealmQuery<E extends RealmObject> extends ArrayList<E> {
    RealmQuery(List<E> objects) {
        super(objects);
    }

    public RealmQuery<E> equalTo(String fieldName, long value) {
        removeIf(object -> {
            try {
                java.lang.reflect.Field field = object.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.getLong(object) != value;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(fieldName, e);
            }
        });
        return this;
    }

    public E findFirst() {
        return isEmpty() ? null : get(0);
    }

    public List<E> findAll() {
        return this;
    }
}
