/*
 * Stand-in for io.realm.RealmList (Realm Java): Realm's native library cannot load on the JVM,
 * so io.realm is replaced by an in-memory store (see Realm in this folder).
 */
package io.realm;

import java.util.ArrayList;

/**
 * A list field of a stored object. Model elements are stored in their own table when the owner is
 * stored, as Realm does with links; other elements (String, Integer...) are kept as values.
 */
public class RealmList<E> extends ArrayList<E> {
}
