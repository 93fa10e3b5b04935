// Stand-in for Realm (io.realm:realm-android-library), whose runtime holds only Android native
// libraries and cannot run on the JVM. It keeps the stored objects in memory for the life of the
// process, shared by every instance: the data outlives a close and a reopen. A cancelled
// transaction restores the objects that were stored when it began.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    private static Map<Class<?>, List<RealmObject>> transactionStart;

    private boolean closed;

    public static void init(Context context) {
        // Nothing to set up: the store lives in memory.
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm();
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    public void beginTransaction() {
        synchronized (STORE) {
            transactionStart = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : STORE.entrySet()) {
                transactionStart.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
    }

    public void commitTransaction() {
        transactionStart = null;
    }

    public void cancelTransaction() {
        synchronized (STORE) {
            if (transactionStart != null) {
                STORE.clear();
                STORE.putAll(transactionStart);
                transactionStart = null;
            }
        }
    }

    /**
     * @return A new stored object with this primary key, whose list fields are empty lists.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        try {
            E object = clazz.newInstance();
            for (Field field : clazz.getDeclaredFields()) {
                field.setAccessible(true);
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.set(object, primaryKeyValue);
                } else if (RealmList.class == field.getType()) {
                    field.set(object, new RealmList<>());
                }
            }
            store(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz, e);
        }
    }

    /**
     * Stores a copy of the object, so that later changes to the object don't reach the store.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        E copy = copy(object);
        store(copy);
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        if (object instanceof RealmObject) {
            try {
                E copy = (E) object.getClass().newInstance();
                for (Field field : object.getClass().getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(copy, copy(field.get(object)));
                    }
                }
                return copy;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot copy " + object.getClass(), e);
            }
        }
        if (object instanceof RealmList) {
            RealmList<Object> copy = new RealmList<>();
            for (Object element : (RealmList<?>) object) {
                copy.add(copy(element));
            }
            return (E) copy;
        }
        if (object instanceof byte[]) {
            return (E) ((byte[]) object).clone();
        }
        return object;
    }

    private static void store(RealmObject object) {
        synchronized (STORE) {
            List<RealmObject> objects = STORE.get(object.getClass());
            if (objects == null) {
                objects = new ArrayList<>();
                STORE.put(object.getClass(), objects);
            }
            objects.add(object);
        }
    }

    void delete(Collection<? extends RealmObject> objects) {
        synchronized (STORE) {
            for (List<RealmObject> stored : STORE.values()) {
                stored.removeAll(objects);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        synchronized (STORE) {
            List<E> objects = (List<E>) (List<?>) STORE.get(clazz);
            return new RealmQuery<>(this, (objects == null) ? new ArrayList<E>() : objects);
        }
    }
}
