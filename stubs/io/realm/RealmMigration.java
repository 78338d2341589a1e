// Stand-in for Realm Java (io.realm.RealmMigration). The in-memory stand-in keeps no data between runs,
// so a migration never runs.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
