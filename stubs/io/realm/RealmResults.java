// Stand-in for Realm Java (io.realm.RealmResults): the objects a query found.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E extends RealmModel> extends ArrayList<E> {
    RealmResults(Collection<E> found) {
        super(found);
    }

    /** Deletes every found object from its Realm; false when there was none. */
    public boolean deleteAllFromRealm() {
        for (E e : this) ((RealmObject) e).deleteFromRealm();
        boolean had = !isEmpty();
        clear();
        return had;
    }
}
