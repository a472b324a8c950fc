/*
 * Stand-in for io.realm.Realm (Realm Java): Realm's native library cannot load on the JVM, so
 * io.realm is replaced by an in-memory store with the members that the app calls. Objects are kept
 * per class, keyed by the field annotated @PrimaryKey; what goes in and what comes out by
 * copyFromRealm are copies, so no object is shared between threads.
 */
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    /**
     * One table per model class: primary key value (or, without a primary key, a fresh token) to
     * the stored object. Every access holds the lock of this map.
     */
    private static final Map<Class<?>, LinkedHashMap<Object, RealmModel>> TABLES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    private boolean closed;
    private boolean inTransaction;

    /**
     * Work done inside executeTransaction.
     */
    public interface Transaction {
        void execute(Realm realm);
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Runs the writes of the transaction while no other thread reads or writes.
     */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (TABLES) {
            inTransaction = true;
            try {
                transaction.execute(this);
            } finally {
                inTransaction = false;
            }
        }
    }

    /**
     * Stores a copy of the object, replacing the stored object with the same primary key; linked
     * model objects are stored in their own tables the same way.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkTransaction();
        return storeCopy(object, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkTransaction();
        List<E> result = new ArrayList<>();
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        for (E object : objects) {
            result.add(storeCopy(object, done));
        }
        return result;
    }

    /**
     * A detached copy that the caller may change and hand to other threads.
     */
    public <E extends RealmModel> E copyFromRealm(E object) {
        synchronized (TABLES) {
            return detachedCopy(object, new IdentityHashMap<>());
        }
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        synchronized (TABLES) {
            IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
            for (E object : objects) {
                result.add(detachedCopy(object, done));
            }
        }
        return result;
    }

    /**
     * Removes every object of the class.
     */
    public void delete(Class<? extends RealmModel> clazz) {
        checkTransaction();
        TABLES.remove(clazz);
    }

    @Override
    public void close() {
        closed = true;
    }

    // ---- used by RealmQuery and RealmResults

    <E extends RealmModel> List<E> storedObjects(Class<E> clazz) {
        checkOpen();
        synchronized (TABLES) {
            LinkedHashMap<Object, RealmModel> table = TABLES.get(clazz);
            List<E> result = new ArrayList<>();
            if (table != null) {
                for (RealmModel object : table.values()) {
                    result.add(clazz.cast(object));
                }
            }
            return result;
        }
    }

    void removeStored(Collection<? extends RealmModel> objects) {
        checkTransaction();
        for (RealmModel object : objects) {
            LinkedHashMap<Object, RealmModel> table = TABLES.get(modelClass(object.getClass()));
            if (table != null) {
                table.values().removeIf(stored -> stored == object);
            }
        }
    }

    /**
     * The stored field of that name, or IllegalArgumentException as Realm gives for an unknown
     * field.
     */
    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- copies

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    private void checkTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E storeCopy(E object, IdentityHashMap<Object, Object> done) {
        if (done.containsKey(object)) {
            return (E) done.get(object);
        }
        Class<?> clazz = modelClass(object.getClass());
        LinkedHashMap<Object, RealmModel> table = TABLES.computeIfAbsent(clazz, c -> new LinkedHashMap<>());
        Field primaryKey = primaryKey(clazz);
        Object key = primaryKey != null ? read(primaryKey, object) : new Object();
        // An existing object is updated in place, so the objects that link to it see the update.
        RealmModel target = primaryKey != null ? table.get(key) : null;
        if (target == null) {
            target = (RealmModel) newInstance(clazz);
        }
        done.put(object, target);
        for (Field field : fields(clazz)) {
            write(field, target, copyValue(read(field, object), done, true));
        }
        table.put(key, target);
        return (E) target;
    }

    @SuppressWarnings("unchecked")
    private static <E> E detachedCopy(E object, IdentityHashMap<Object, Object> done) {
        if (done.containsKey(object)) {
            return (E) done.get(object);
        }
        Class<?> clazz = modelClass(object.getClass());
        Object target = newInstance(clazz);
        done.put(object, target);
        for (Field field : fields(clazz)) {
            write(field, target, copyValue(read(field, object), done, false));
        }
        return (E) target;
    }

    @SuppressWarnings("unchecked")
    private static Object copyValue(Object value, IdentityHashMap<Object, Object> done, boolean store) {
        if (value instanceof RealmModel) {
            return store ? storeCopy(value, done) : detachedCopy(value, done);
        } else if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<Object>) value) {
                list.add(copyValue(element, done, store));
            }
            return list;
        } else if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        } else if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    /**
     * Anonymous subclasses (new X() {{ ... }}) are stored as their model class.
     */
    private static Class<?> modelClass(Class<?> clazz) {
        while (clazz.isAnonymousClass()) {
            clazz = clazz.getSuperclass();
        }
        return clazz;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /**
     * The stored fields: those of the class and its superclasses up to RealmObject that are not
     * static, transient or @Ignore.
     */
    private static List<Field> fields(Class<?> clazz) {
        synchronized (FIELDS) {
            List<Field> result = FIELDS.get(clazz);
            if (result == null) {
                result = new ArrayList<>();
                for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        int modifiers = field.getModifiers();
                        if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                                && !field.isAnnotationPresent(Ignore.class) && !field.isSynthetic()) {
                            field.setAccessible(true);
                            result.add(field);
                        }
                    }
                }
                FIELDS.put(clazz, result);
            }
            return result;
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Class " + clazz.getName() + " needs a no-argument constructor", e);
        }
    }
}
