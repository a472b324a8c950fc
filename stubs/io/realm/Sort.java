/*
 * Stand-in for io.realm.Sort (Realm Java): Realm's native library cannot load on the JVM,
 * so io.realm is replaced by an in-memory store (see Realm in this folder).
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
