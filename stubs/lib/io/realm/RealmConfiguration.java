// Stand-in for Realm Java's io.realm.RealmConfiguration: here it also holds the in-memory store (the
// "Realm file") that every Realm opened with it shares: the objects per class and the write-transaction flag.
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealmConfiguration {

    private final RealmMigration migration;
    private final long schemaVersion;

    final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    boolean inTransaction;

    private RealmConfiguration(Builder builder) {
        this.migration = builder.migration;
        this.schemaVersion = builder.schemaVersion;
    }

    List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    public static class Builder {
        private RealmMigration migration;
        private long schemaVersion;

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        /**
         * Each build is its own empty store; Realm configurations naming one file share it.
         */
        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
