// Stand-in for Realm Java's io.realm.RealmQuery: filters the objects of one class of the in-memory
// store by the values of their fields (read by reflection, by field name as Realm does).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final List<E> objects;

    /**
     * The list is fixed when where() runs, so objects created before findFirst or count are
     * missed, unlike Realm, which evaluates the query only then.
     */
    RealmQuery(List<E> objects) {
        this.objects = objects;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return filter(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return filter(fieldName, value);
    }

    private RealmQuery<E> filter(String fieldName, Object value) {
        List<E> matches = new ArrayList<>();
        for (E object : objects) {
            Object fieldValue = valueOf(object, fieldName);
            if (value == null ? fieldValue == null : value.equals(fieldValue)) {
                matches.add(object);
            }
        }
        return new RealmQuery<>(matches);
    }

    public long count() {
        return objects.size();
    }

    public E findFirst() {
        return objects.isEmpty() ? null : objects.get(0);
    }

    /**
     * This returns a sorted copy that never updates, unlike Realm's RealmResults, which stay live
     * as the store changes.
     */
    public RealmResults<E> findAllSorted(final String fieldName, final Sort sortOrder) {
        List<E> sorted = new ArrayList<>(objects);
        Collections.sort(sorted, new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E a, E b) {
                Comparable<Object> x = (Comparable<Object>) valueOf(a, fieldName);
                Comparable<Object> y = (Comparable<Object>) valueOf(b, fieldName);
                // Nulls come first in ascending order.
                int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                return sortOrder == Sort.ASCENDING ? c : -c;
            }
        });
        return new RealmResults<>(sorted);
    }

    static Object valueOf(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
    }
}
