// Stand-in for Realm Java's io.realm.Realm (the real one is Android-only native code): an in-memory
// store per RealmConfiguration. Objects are kept as they are created, so changes made through their
// setters are seen by later queries (as Realm's live objects are); createObject keys them by the
// field marked @PrimaryKey and refuses a key that is already stored.
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import io.realm.annotations.PrimaryKey;

public class Realm {

    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Starts with a fresh, empty default store (the app's data directory is new in every run here).
     */
    public static void init(Context context) {
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * No thread check here; Realm throws when an instance is used off the thread that opened it.
     */
    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(defaultConfiguration);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<E> objects = new ArrayList<>();
        for (RealmObject object : configuration.table(clazz)) {
            objects.add(clazz.cast(object));
        }
        return new RealmQuery<>(objects);
    }

    public void beginTransaction() {
        // The flag is shared per configuration, so a second writer throws here, where Realm waits
        // for the write lock.
        if (configuration.inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        configuration.inTransaction = true;
    }

    public void commitTransaction() {
        if (!configuration.inTransaction) {
            throw new IllegalStateException("Changes cannot be committed outside a write transaction.");
        }
        configuration.inTransaction = false;
    }

    /** An in-memory store holds no file or native handle, so a closed instance releases nothing. */
    public void close() {
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        if (!configuration.inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
        Field key = primaryKey(clazz);
        List<RealmObject> table = configuration.table(clazz);
        for (RealmObject object : table) {
            if (primaryKeyValue.equals(RealmQuery.valueOf(object, key.getName()))) {
                throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
            }
        }
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            key.set(object, primaryKeyValue);
            table.add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                return field;
            }
        }
        throw new IllegalStateException(clazz.getSimpleName() + " has no primary key defined.");
    }
}
