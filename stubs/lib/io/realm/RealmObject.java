// Stand-in for Realm Java's io.realm.RealmObject: the base class of the objects a Realm stores.
package io.realm;

/**
 * Plain objects: setters work outside transactions, where Realm's managed objects throw.
 */
public abstract class RealmObject {
}
