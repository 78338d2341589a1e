// Stand-in for Realm Java (io.realm.Realm), whose Android library does not load on the JVM. It keeps the
// objects in memory, per app data folder and Realm name (where Realm keeps its file), for as long as the process runs. Storing an object stores the objects
// it links to (through fields, RealmList and RealmAny); an object with a @PrimaryKey replaces the stored one
// with the same key. Stored objects are the objects passed in, not copies.
package io.realm;

import android.content.Context;
import io.realm.annotations.PrimaryKey;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {
    private static final Map<String, Map<Class<?>, List<RealmModel>>> realms = new HashMap<>();
    private static String folder = "";

    private final Map<Class<?>, List<RealmModel>> tables;
    private boolean inTransaction;

    private Realm(Map<Class<?>, List<RealmModel>> tables) {
        this.tables = tables;
    }

    /** The data lives in memory, under the app's files folder as Realm's file would. */
    public static void init(Context context) {
        folder = context.getFilesDir().getPath() + "/";
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        return new Realm(realms.computeIfAbsent(folder + configuration.name, name -> new HashMap<>()));
    }

    public void beginTransaction() {
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction");
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        store(object);
        return object;
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmModel> List<E> table(Class<E> clazz) {
        return new ArrayList<>((List<E>) tables.getOrDefault(clazz, new ArrayList<>()));
    }

    synchronized void delete(RealmObject object) {
        checkInTransaction();
        tables.getOrDefault(object.getClass(), new ArrayList<>()).removeIf(o -> o == object);
        object.realm = null;
    }

    private synchronized void store(RealmModel object) {
        List<RealmModel> table = tables.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
        Field key = null;
        for (Field f : fields(object.getClass())) if (f.isAnnotationPresent(PrimaryKey.class)) key = f;
        Field primaryKey = key;
        table.removeIf(o -> o == object || primaryKey != null && Objects.equals(get(primaryKey, o), get(primaryKey, object)));
        table.add(object);
        if (object instanceof RealmObject) ((RealmObject) object).realm = this;
        for (Field f : fields(object.getClass())) {
            Object value = get(f, object);
            if (value instanceof RealmModel) store((RealmModel) value);
            if (value instanceof RealmAny && ((RealmAny) value).getType() == RealmAny.Type.OBJECT) {
                store(((RealmAny) value).asRealmModel(RealmModel.class));
            }
            if (value instanceof RealmList) {
                for (Object e : (RealmList<?>) value) if (e instanceof RealmModel) store((RealmModel) e);
            }
        }
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) if (!Modifier.isStatic(f.getModifiers())) fields.add(f);
        }
        return fields;
    }

    private static Object get(Field field, Object object) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void checkInTransaction() {
        if (!inTransaction) throw new IllegalStateException("Changing a Realm needs a write transaction");
    }
}
