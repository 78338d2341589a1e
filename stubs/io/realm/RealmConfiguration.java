// Stand-in for Realm Java (io.realm.RealmConfiguration): names the Realm that Realm.getInstance opens.
package io.realm;

public class RealmConfiguration {
    final String name;
    final long schemaVersion;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
        schemaVersion = builder.schemaVersion;
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
