// Stand-in for Realm Java's io.realm.RealmMigration: the schema upgrade step of a RealmConfiguration.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
