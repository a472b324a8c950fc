/*
 * Stand-in for io.realm.RealmModel (Realm Java): Realm's native library cannot load on the JVM,
 * so io.realm is replaced by an in-memory store (see Realm in this folder).
 */
package io.realm;

/**
 * Marks a class whose objects the in-memory Realm stores.
 */
public interface RealmModel {
}
