// Stand-in for Realm Java (io.realm.RealmModel): the marker interface of every stored class.
package io.realm;

public interface RealmModel {
}
