/*
 * Stand-in for io.realm.RealmResults (Realm Java): Realm's native library cannot load on the JVM,
 * so io.realm is replaced by an in-memory store (see Realm in this folder).
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * The stored objects that a query found, in query order. Unlike Realm's live results this is a
 * snapshot taken by findAll; the elements are the stored objects, so callers that keep or change
 * them take detached copies with Realm.copyFromRealm.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> items;

    RealmResults(Realm realm, List<E> items) {
        this.realm = realm;
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * Removes every object of these results from its table; needs a transaction.
     */
    public boolean deleteAllFromRealm() {
        realm.removeStored(items);
        return !items.isEmpty();
    }

    /**
     * Removes the first object of these results from its table; needs a transaction.
     */
    public boolean deleteFirstFromRealm() {
        if (items.isEmpty()) {
            return false;
        }
        realm.removeStored(items.subList(0, 1));
        return true;
    }
}
