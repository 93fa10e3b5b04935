// Stand-in for Realm's RealmQuery: filters the stored objects of one class by field values.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Filters a copy of the objects stored when where() built the query, so later stores and deletes
 * don't show, unlike Realm, which reads the store when the query runs.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final List<E> objects;

    RealmQuery(Realm realm, List<E> objects) {
        this.realm = realm;
        this.objects = new ArrayList<>(objects);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        List<E> matching = new ArrayList<>();
        for (E object : objects) {
            if (Objects.equals(value, get(object, fieldName)))
                matching.add(object);
        }
        objects.retainAll(matching);
        return this;
    }

    public long count() {
        return objects.size();
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, objects);
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAllSorted(String fieldName, Sort sort) {
        Comparator<E> comparator = Comparator.comparing(object -> (Comparable<Object>) get(object, fieldName),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        List<E> sorted = new ArrayList<>(objects);
        Collections.sort(sorted, (Sort.DESCENDING == sort) ? comparator.reversed() : comparator);
        return new RealmResults<>(realm, sorted);
    }

    static Object get(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Invalid field name: " + fieldName, e);
        }
    }
}
