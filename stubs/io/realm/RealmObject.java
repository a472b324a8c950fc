/*
 * Stand-in for io.realm.RealmObject (Realm Java): Realm's native library cannot load on the JVM,
 * so io.realm is replaced by an in-memory store (see Realm in this folder).
 */
package io.realm;

/**
 * Base class of the stored model classes. The in-memory Realm reads and writes their fields by
 * reflection, so nothing else is needed here.
 */
public abstract class RealmObject implements RealmModel {
}
