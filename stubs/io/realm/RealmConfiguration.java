// Stand-in for Realm Java (io.realm.RealmConfiguration): names the Realm that Realm.getInstance opens.
// The schema version and migration are accepted and not used: the in-memory data never outlives the process.
package io.realm;

public class RealmConfiguration {
    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
