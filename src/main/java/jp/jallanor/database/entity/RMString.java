/*
 * Holds one string value as a Realm object, read and written through realmGet$/realmSet$ so a
 * proxy subclass can redirect where it is stored.
 */
package jp.jallanor.database.entity;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class RMString extends RealmObject {

    private String value;

    public RMString() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public final String getValue() {
        return realmGet$value();
    }

    /**
     * Returns this so a new instance can be filled in one expression.
     */
    public final RMString setValue(String str) {
        realmSet$value(str);
        return this;
    }

    public String realmGet$value() {
        return this.value;
    }

    public void realmSet$value(String value) {
        this.value = value;
    }
}
