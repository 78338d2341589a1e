// Stand-in for Realm Java (io.realm.RealmList): a list field of a stored class.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    /** Deletes every element from its Realm, then empties the list. */
    public boolean deleteAllFromRealm() {
        for (E e : new ArrayList<>(this)) ((RealmObject) e).deleteFromRealm();
        boolean had = !isEmpty();
        clear();
        return had;
    }
}
