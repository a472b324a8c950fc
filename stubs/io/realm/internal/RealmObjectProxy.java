/*
 * Stand-in for io.realm.internal.RealmObjectProxy (Realm Java): Realm's native library cannot load
 * on the JVM, so io.realm is replaced by an in-memory store that makes no proxy subclasses; the
 * model constructors test for this type and skip the call on plain objects.
 */
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
