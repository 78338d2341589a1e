// Stand-in for Realm Java (io.realm.DynamicRealm): the schema-level Realm handed to a migration.
package io.realm;

public class DynamicRealm {
}
