// Stand-in for Realm Java (io.realm.RealmObject): base class of the stored classes.
package io.realm;

public abstract class RealmObject implements RealmModel {
    /** The Realm that holds this object; null while the object is not stored. */
    Realm realm;

    /** Removes this object from its Realm. Like Realm, it needs a write transaction and a stored object. */
    public final void deleteFromRealm() {
        if (realm == null) throw new IllegalStateException("Object is not stored in a Realm");
        realm.delete(this);
    }
}
