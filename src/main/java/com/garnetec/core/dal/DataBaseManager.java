/*
 * Puts every Realm access behind a lazily created singleton. Each read opens a Realm of the
 * calling thread, runs its query, copies the matches out before the Realm closes, and returns the
 * copies. Each write or delete runs as a single transaction on a Realm of its own. Whole-object
 * deletes find the @PrimaryKey field by reflection and match the stored row on that value.
 * Field-based reads and deletes share one helper that builds the typed equality condition from the
 * value.
 */
package com.garnetec.core.dal;

import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.queries.BaseQuery;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The one place that opens Realm. Reads return unmanaged copies, because results are handed
 * between background threads and the UI and many getters write their fields; writes upsert by
 * primary key, so every stored class has a @PrimaryKey.
 */
public class DataBaseManager {

    /**
     * Created on first use; getInstance is synchronized so two threads cannot both create it.
     */
    private static DataBaseManager instance;

    public static synchronized DataBaseManager getInstance() {
        if (instance == null) {
            instance = new DataBaseManager();
        }
        return instance;
    }

    private DataBaseManager() {
    }

    /**
     * A Realm of the calling thread; a caller that keeps it closes it.
     */
    @Nonnull
    public Realm getRealm() {
        // Realm instances are reference-counted per thread, and every method here closes the one
        // it opens with try-with-resources.
        return Realm.getDefaultInstance();
    }

    // ---- reads

    /**
     * The item with this server id in the collection.
     */
    @Nullable
    public <T extends RealmObject> T getItem(@Nonnull Class<T> itemClass, @Nonnull String id, @Nonnull String collectionName) {
        // The Realm closes only after the return value is computed, so the copy is taken while the
        // results are still readable; a managed object handed out past the close could not be
        // read.
        try (Realm realm = getRealm()) {
            // The id alone does not pick the row: the collection name is part of the match. If
            // several rows match, only the first is copied.
            RealmResults<T> results = realm.where(itemClass)
                    .equalTo(DataBaseItem.ID_TITLE, id)
                    .equalTo(DataBaseItem.COLLECTION_NAME_TITLE, collectionName)
                    .findAll();
            return results.isEmpty() ? null : realm.copyFromRealm(results.get(0));
        }
    }

    /**
     * The items of the collection that the query selects, ordered and paged by it.
     */
    @Nonnull
    public <T extends RealmObject> List<T> getItems(@Nonnull Class<T> itemClass, @Nullable String collectionName, @Nullable BaseQuery query) {
        try (Realm realm = getRealm()) {
            // Ordering, paging and the null collection or query cases are left to
            // QueryRealmExecutor; the whole result is copied before the Realm closes.
            return realm.copyFromRealm(QueryRealmExecutor.getQueryResults(itemClass, collectionName, query));
        }
    }

    @Nonnull
    public <T extends RealmObject> List<T> getItems(@Nonnull Class<T> itemClass, @Nullable String collectionName) {
        return getItems(itemClass, collectionName, null);
    }

    @Nonnull
    public <T extends RealmObject> List<T> getItems(@Nonnull Class<T> itemClass) {
        return getItems(itemClass, null, null);
    }

    /**
     * Unlike the reads above, this opens no Realm here and hands the whole count to
     * QueryRealmExecutor.
     */
    public <T extends RealmObject> int getItemsCount(@Nonnull Class<T> itemClass, @Nonnull String collectionName, @Nullable BaseQuery query) {
        return QueryRealmExecutor.getQueryCount(itemClass, collectionName, query);
    }

    /**
     * The first object whose field has this value.
     */
    @Nullable
    public <T extends RealmObject> T getObject(@Nonnull Class<T> objectClass, @Nonnull String field, @Nullable Object value) {
        // Copies every match and keeps only the first, so a value shared by many rows costs a full
        // copy; null when nothing matches.
        List<T> objects = getObjects(objectClass, field, value);
        return objects.isEmpty() ? null : objects.get(0);
    }

    @Nonnull
    public <T extends RealmObject> List<T> getObjects(@Nonnull Class<T> objectClass, @Nonnull String field, @Nullable Object value) {
        try (Realm realm = getRealm()) {
            // A null value becomes an isNull condition, so it matches rows whose field is null.
            return realm.copyFromRealm(equalTo(realm.where(objectClass), field, value).findAll());
        }
    }

    /**
     * The objects whose fields have all these values.
     */
    @Nonnull
    public <T extends RealmObject> List<T> getObjects(@Nonnull Class<T> objectClass, @Nonnull Map<String, Object> fieldValues) {
        try (Realm realm = getRealm()) {
            // Conditions are chained, so every entry must match. For example, {name: "a", count:
            // 2} selects only rows that have both. An empty map adds no condition and returns
            // every object of the class.
            RealmQuery<T> query = realm.where(objectClass);
            for (Map.Entry<String, Object> entry : fieldValues.entrySet()) {
                query = equalTo(query, entry.getKey(), entry.getValue());
            }
            return realm.copyFromRealm(query.findAll());
        }
    }

    /**
     * Unmanaged copies of results that the caller queried on its own Realm.
     */
    @Nonnull
    public <T extends RealmObject> List<T> getObjectsClone(@Nonnull Realm realm, @Nonnull RealmResults<T> results) {
        // The caller's Realm must still be open and belong to the calling thread; it is not closed
        // here.
        return realm.copyFromRealm(results);
    }

    // ---- writes

    /**
     * Stores a model object, or the Realm object of a DataBaseItem, replacing the stored one
     * with the same primary key.
     */
    public void addOrUpdate(@Nonnull Object item) {
        // An item that is neither a DataBaseItem nor a RealmModel fails here with
        // ClassCastException, before any Realm is opened.
        final RealmModel model = item instanceof DataBaseItem ? ((DataBaseItem<?>) item).getAsRealmObject() : (RealmModel) item;
        try (Realm realm = getRealm()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Inserts when no stored row has the model's primary key, otherwise overwrites
                    // that row.
                    realm.copyToRealmOrUpdate(model);
                }
            });
        }
    }

    public void addOrUpdate(@Nonnull Collection<?> items) {
        // Every item is converted first, so a bad item fails before the transaction starts; the
        // whole list is then written in one transaction.
        final List<RealmModel> models = new ArrayList<>();
        for (Object item : items) {
            models.add(item instanceof DataBaseItem ? ((DataBaseItem<?>) item).getAsRealmObject() : (RealmModel) item);
        }
        try (Realm realm = getRealm()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(models);
                }
            });
        }
    }

    public <T extends RealmObject> void addOrUpdateRealmItems(@Nonnull List<T> items) {
        // A List matches the Collection<?> overload rather than the Object one, because it is the
        // more specific type, so both of these methods end in the batch write.
        addOrUpdate(items);
    }

    public <T extends RealmObject> void addOrUpdateItems(@Nonnull List<T> items) {
        addOrUpdate(items);
    }

    // ---- deletes

    /**
     * Deletes the stored object with the primary key of this (possibly unmanaged) object.
     */
    public void delete(@Nonnull Object item) {
        // Goes through the primary-key path, so the passed object only needs its key set.
        List<Object> items = new ArrayList<>();
        items.add(item);
        deleteRealmItems(items);
    }

    /**
     * Deletes the first object whose field has this value.
     */
    public <T extends RealmObject> void delete(@Nonnull final Class<T> objectClass, @Nonnull final String field, @Nullable final Object value) {
        // Only the first row of the result is removed, even when several rows have this value.
        deleteWhere(objectClass, field, value, true);
    }

    public <T extends RealmObject> void deleteAll(@Nonnull final Class<T> objectClass) {
        try (Realm realm = getRealm()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Removes every row of the class in one transaction.
                    realm.delete(objectClass);
                }
            });
        }
    }

    public <T extends RealmObject> void deleteAll(@Nonnull Class<T> objectClass, @Nonnull String field, @Nullable Object value) {
        // Every row whose field matches is removed.
        deleteWhere(objectClass, field, value, false);
    }

    public <T extends RealmObject> void deleteItem(@Nonnull final Class<T> itemClass, @Nonnull final String id, @Nonnull final String collectionName) {
        try (Realm realm = getRealm()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Every row with this id in this collection is removed, not just the first.
                    realm.where(itemClass)
                            .equalTo(DataBaseItem.ID_TITLE, id)
                            .equalTo(DataBaseItem.COLLECTION_NAME_TITLE, collectionName)
                            .findAll().deleteAllFromRealm();
                }
            });
        }
    }

    /**
     * Deletes every item of the collection.
     */
    public <T extends RealmObject> void deleteItems(@Nonnull Class<T> itemClass, @Nonnull String collectionName) {
        // Uses the field-based deleteAll on the collection-name field.
        deleteAll(itemClass, DataBaseItem.COLLECTION_NAME_TITLE, collectionName);
    }

    /**
     * Deletes the stored objects with the primary keys of these objects; they may be unmanaged
     * stubs that carry only the key (id and collection for a compound key).
     */
    public <T> void deleteRealmItems(@Nonnull final List<T> items) {
        try (Realm realm = getRealm()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                @SuppressWarnings("unchecked")
                public void execute(Realm realm) {
                    for (T item : items) {
                        // A DataBaseItem is swapped for its Realm object, so the key is read from
                        // the stored model class.
                        Object model = item instanceof DataBaseItem ? ((DataBaseItem<?>) item).getAsRealmObject() : item;
                        // Throws IllegalArgumentException when the class has no key;
                        // executeTransaction then cancels and rethrows, so the earlier deletes of
                        // the list are undone too.
                        Field primaryKey = primaryKeyField(model.getClass());
                        // The raw cast is needed because where() takes a RealmObject class. The
                        // key value goes through equalTo, so an Integer key is matched as an
                        // Integer and a null key as isNull. For example, a stub with key "42"
                        // deletes the stored row whose key is "42".
                        equalTo(realm.where((Class<RealmObject>) modelClass(model.getClass())), primaryKey.getName(), readField(primaryKey, model))
                                .findAll().deleteAllFromRealm();
                    }
                }
            });
        }
    }

    private <T extends RealmObject> void deleteWhere(@Nonnull final Class<T> objectClass, @Nonnull final String field,
                                                     @Nullable final Object value, final boolean firstOnly) {
        try (Realm realm = getRealm()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // firstOnly separates the single delete from deleteAll.
                    RealmResults<T> results = equalTo(realm.where(objectClass), field, value).findAll();
                    if (firstOnly) {
                        results.deleteFirstFromRealm();
                    } else {
                        results.deleteAllFromRealm();
                    }
                }
            });
        }
    }

    /**
     * An equality condition of the value's own type; null matches a null field.
     */
    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> equalTo(@Nonnull RealmQuery<T> query, @Nonnull String field, @Nullable Object value) {
        // A null value has no type to choose an overload from, so it becomes an isNull condition.
        if (value == null) {
            return query.isNull(field);
        } else if (value instanceof Integer) {
            return query.equalTo(field, (Integer) value);
        } else if (value instanceof Long) {
            return query.equalTo(field, (Long) value);
        } else if (value instanceof Double) {
            return query.equalTo(field, (Double) value);
        } else if (value instanceof Float) {
            return query.equalTo(field, (Float) value);
        } else if (value instanceof Short) {
            return query.equalTo(field, (Short) value);
        } else if (value instanceof Boolean) {
            return query.equalTo(field, (Boolean) value);
        } else if (value instanceof Date) {
            return query.equalTo(field, (Date) value);
        }
        // Any other value, a String among them, is compared by its toString text. For example, a
        // StringBuilder holding "abc" matches the string field value "abc".
        return query.equalTo(field, value.toString());
    }

    @Nonnull
    private static Class<?> modelClass(@Nonnull Class<?> clazz) {
        // An anonymous subclass of a model, such as one built with an initializer block, is not
        // itself in the schema, so the loop climbs to the first named superclass.
        while (clazz.isAnonymousClass()) {
            clazz = clazz.getSuperclass();
        }
        return clazz;
    }

    @Nonnull
    private static Field primaryKeyField(@Nonnull Class<?> clazz) {
        // Searches from the model class up through its superclasses and returns the first field
        // marked @PrimaryKey; setAccessible lets a private field be read.
        for (Class<?> c = modelClass(clazz); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
    }

    @Nullable
    private static Object readField(@Nonnull Field field, @Nonnull Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            // Not expected once setAccessible has run; it is rethrown unchecked so the transaction
            // code needs no checked exception.
            throw new IllegalStateException(e);
        }
    }
}
