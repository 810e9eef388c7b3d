// Stand-in for Realm Java's io.realm.DynamicRealm: the schema-less Realm a RealmMigration is given.
// The in-memory store starts empty on every run, so no migration ever runs and nothing is called on it.
package io.realm;

public class DynamicRealm {
}
