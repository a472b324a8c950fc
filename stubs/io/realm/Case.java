/*
 * Stand-in for io.realm.Case (Realm Java): Realm's native library cannot load on the JVM,
 * so io.realm is replaced by an in-memory store (see Realm in this folder).
 */
package io.realm;

/**
 * Whether a string condition tells upper and lower case apart.
 */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
