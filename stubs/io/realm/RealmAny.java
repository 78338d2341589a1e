// Stand-in for Realm Java (io.realm.RealmAny): a field that holds null or a stored object.
package io.realm;

public class RealmAny {
    public enum Type { NULL, OBJECT }

    private final RealmModel value;

    private RealmAny(RealmModel value) {
        this.value = value;
    }

    public static RealmAny nullValue() {
        return new RealmAny(null);
    }

    public static RealmAny valueOf(RealmModel value) {
        return new RealmAny(value);
    }

    public Type getType() {
        return value == null ? Type.NULL : Type.OBJECT;
    }

    /** The class of the held object; null for a null value. */
    public Class<?> getValueClass() {
        return value == null ? null : value.getClass();
    }

    public <T extends RealmModel> T asRealmModel(Class<T> clazz) {
        return clazz.cast(value);
    }
}
