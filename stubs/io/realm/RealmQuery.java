package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's RealmQuery (see Realm): filters by a field's value.
 */
public class RealmQuery<E extends RealmObject> {
    private List<E> results;

    RealmQuery(List<E> objects) {
        results = new ArrayList<>(objects);
    }

    public RealmQuery<E> equalTo(String fieldName, long value) {
        results.removeIf(object -> {
            try {
                Field field = object.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.getLong(object) != value;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(fieldName, e);
            }
        });
        return this;
    }

    public E findFirst() {
        return results.isEmpty() ? null : results.get(0);
    }

    public List<E> findAll() {
        return results;
    }
}
