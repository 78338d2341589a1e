/*
 * ContentProvider that keeps messages in a single SQLite table, "messages", in popinfo.db at
 * schema version 5. A lazily built UriMatcher routes requests under the authority
 * "<package>.popinfo": "messages" addresses the whole table and "messages/<id>" a single row.
 * Query, update and delete accept both forms, but insert accepts only the table form. Every write
 * notifies observers of its URI, and query cursors register for notifications on the requested
 * URI. The static helpers markAsRead and deleteOldMessages go through the ContentResolver, not the
 * database. DatabaseHelper creates the table and migrates older schemas, falling back to dropping
 * and recreating the table.
 */
package jp.quavalor.popinfo.sdk;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import app.popinfo2.MessageContract;
import app.popinfo2.PopinfoResources;
import app.popinfo2.PrefsStore;

/** メッセージを扱うプロバイダ */
public final class PopinfoMessageProvider extends ContentProvider {
    // The incoming URI matches the messages URI pattern
    private static final int MESSAGES = 1;

    // The incoming URI matches the message ID URI pattern
    private static final int MESSAGES_ID = 2;

    /**
     * Migrates older schemas by adding the columns they lack. When a migration step fails, the
     * table is dropped and recreated empty, and the stored messages are lost.
     */
    public static final class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
            super(context, name, factory, version);
        }

        /**
         * Adds visible with default 1. If the ALTER throws, for example because the column already
         * exists, the table is dropped and recreated, and false is returned; onUpgrade treats
         * false as a failure.
         */
        public final boolean addVisibleColumn(final SQLiteDatabase db) {
            try {
                db.execSQL("ALTER TABLE messages ADD COLUMN visible INTEGER DEFAULT 1");
            } catch (Exception e) {
                db.execSQL("DROP TABLE IF EXISTS messages");
                onCreate(db);
                return false;
            }
            return true;
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            // Builds the full version 5 schema, including every column the upgrade paths add, so a
            // fresh table needs no migration. The index on sent DESC matches query's default sort
            // and the per-category sent lookup in deleteOldMessages.
            final StringBuilder builder = new StringBuilder("CREATE TABLE ");
            builder.append("messages");
            builder.append(" (");
            builder.append("_id");
            builder.append(" INTEGER PRIMARY KEY,");
            builder.append("type");
            builder.append(" TEXT,");
            builder.append("test");
            builder.append(" INTEGER,");
            builder.append("shop");
            builder.append(" TEXT,");
            builder.append("icon");
            builder.append(" TEXT,");
            builder.append("title");
            builder.append(" TEXT,");
            builder.append("content_type");
            builder.append(" TEXT,");
            builder.append("content");
            builder.append(" TEXT,");
            builder.append("url");
            builder.append(" TEXT,");
            builder.append("sent");
            builder.append(" INTEGER,");
            builder.append("category");
            builder.append(" TEXT,");
            builder.append("created");
            builder.append(" INTEGER,");
            builder.append("read");
            builder.append(" INTEGER,");
            builder.append("visible");
            builder.append(" INTEGER");
            builder.append(");");
            db.execSQL(builder.toString());
            // インデックスの作成
            db.execSQL("CREATE INDEX messages_sent_index ON messages (sent DESC);");
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // 失敗した場合はテーブルを作り直す
            boolean success = true;
            // Dispatches on the old version; each case adds only the columns missing since that
            // version and ends with addVisibleColumn. Example: upgrading from 3 adds read, then
            // visible. Any other old version sets success to false, which rebuilds the table.
            switch (oldVersion) {
                // type, test and content_type are added in one transaction. If any ALTER throws,
                // the exception is swallowed, setTransactionSuccessful is skipped, and
                // endTransaction rolls back all three, after which the later steps still run.
                case 1:
                    // トランザクションを開始する
                    db.beginTransaction();
                    try {
                        db.execSQL("ALTER TABLE messages ADD COLUMN type TEXT");
                        db.execSQL("ALTER TABLE messages ADD COLUMN test INTEGER");
                        db.execSQL("ALTER TABLE messages ADD COLUMN content_type TEXT");
                        db.setTransactionSuccessful();
                    } catch (Exception ignored) {
                    } finally {
                        db.endTransaction();
                    }
                    // category defaults to the empty string and read to 1, so existing rows count
                    // as read and have no category.
                    try {
                        db.execSQL("ALTER TABLE messages ADD COLUMN category TEXT DEFAULT ''");
                        db.execSQL("ALTER TABLE messages ADD COLUMN read INTEGER DEFAULT 1");
                    } catch (Exception e) {
                        db.execSQL("DROP TABLE IF EXISTS messages");
                        onCreate(db);
                        success = false;
                    }
                    if (success) {
                        success = addVisibleColumn(db);
                    }
                    break;
                // Each ALTER runs only if the previous one succeeded, and the first failure
                // recreates the table and skips the remaining steps.
                case 2:
                    try {
                        db.execSQL("ALTER TABLE messages ADD COLUMN category TEXT DEFAULT ''");
                    } catch (Exception e) {
                        db.execSQL("DROP TABLE IF EXISTS messages");
                        onCreate(db);
                        success = false;
                    }
                    if (success) {
                        try {
                            db.execSQL("ALTER TABLE messages ADD COLUMN read INTEGER DEFAULT 1");
                        } catch (Exception e) {
                            db.execSQL("DROP TABLE IF EXISTS messages");
                            onCreate(db);
                            success = false;
                        }
                    }
                    if (success) {
                        success = addVisibleColumn(db);
                    }
                    break;
                case 3:
                    try {
                        db.execSQL("ALTER TABLE messages ADD COLUMN read INTEGER DEFAULT 1");
                    } catch (Exception e) {
                        db.execSQL("DROP TABLE IF EXISTS messages");
                        onCreate(db);
                        success = false;
                    }
                    if (success) {
                        success = addVisibleColumn(db);
                    }
                    break;
                // Version 4 already has read, so only visible is missing.
                case 4:
                    success = addVisibleColumn(db);
                    break;
                default:
                    success = false;
                    break;
            }
            // Every failed path rebuilds the table once more here, so the upgrade ends with either
            // the migrated table or an empty one in the current schema.
            if (!success) {
                db.execSQL("DROP TABLE IF EXISTS messages");
                onCreate(db);
            }
        }
    }

    /**
     * Shared by all instances and built once by getUriMatcher under a class-level lock.
     */
    public static UriMatcher uriMatcher;

    /**
     * Set in onCreate; every CRUD method opens the database through it.
     */
    public DatabaseHelper dbHelper;

    /**
     * Sets read to 1 on the row whose _id equals id. The id is bound as an argument against the
     * table URI, so it takes the MESSAGES branch of update.
     */
    public static void markAsRead(final Context context, final String id) {
        final String[] selectionArgs = {id};
        final ContentResolver resolver = context.getContentResolver();
        final ContentValues values = new ContentValues();
        values.put("read", 1);
        resolver.update(MessageContract.getMessagesUri(context), values, "_id=?", selectionArgs);
    }

    /**
     * For each distinct category, keeps the newest maxNo messages by sent and deletes the rest.
     * maxNo comes from the popinfo_messages_num preference, which defaults to the
     * popinfo_messages_num_default resource string. If the value does not parse as an integer,
     * maxNo falls back to 1000.
     */
    public static void deleteOldMessages(final Context context) {
        // 保持数を確認するために全カテゴリーを取得する
        final Cursor cursor = context.getContentResolver().query(
                MessageContract.getMessagesUri(context),
                new String[]{ "DISTINCT category" },
                null,
                null,
                null
        );
        // With no cursor there are no categories to walk, so nothing is deleted.
        if (cursor == null) return;
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // String.valueOf turns a null category into the text "null", which then matches
                // only a stored category holding that exact text.
                final String category = String.valueOf(cursor.getString(0));
                final String defaultNo = PopinfoResources.getString(context, "popinfo_messages_num_default");
                int maxNo;
                try {
                    final SharedPreferences settings = PrefsStore.getPreferences(context);
                    String resultNo = null;
                    // If reading the preference throws, resultNo stays null;
                    // Integer.parseInt(null) then throws NumberFormatException, which lands in the
                    // 1000 fallback.
                    try {
                        resultNo = settings.getString("popinfo_messages_num", defaultNo);
                    } catch (Exception ignored) {
                    }
                    maxNo = Integer.parseInt(resultNo);
                } catch (NumberFormatException e) {
                    // 数値として読み込めない場合は 1000（デフォルト）に
                    maxNo = 1000;
                }
                // カテゴリーごとに保持数を超えた古いメッセージを削除する
                final String where = String.format(
                        "%s=? AND %s <= (SELECT %s FROM %s WHERE %s=? ORDER BY %s DESC LIMIT 1 OFFSET %d)",
                        "category",
                        "sent",
                        "sent",
                        "messages",
                        "category",
                        "sent",
                        maxNo
                );
                // The subquery takes the sent value of the (maxNo+1)th newest message in the
                // category, and every message at or below it is deleted. Example: maxNo 2 with
                // sent 50, 40, 30, 20 gives OFFSET 2, so 30; then 30 and 20 go. With maxNo or
                // fewer rows the subquery yields NULL and nothing matches. Rows that tie with the
                // cutoff are deleted too, so 50, 40, 40, 20 keeps only 50.
                context.getContentResolver().delete(
                        MessageContract.getMessagesUri(context),
                        where,
                        new String[]{category, category}
                );
                // The cursor is advanced by hand; the loop runs getCount times from the first row.
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    /**
     * Builds the matcher on first use from the package name plus ".popinfo". The class lock keeps
     * concurrent callers from building it twice, and "messages/#" matches only a numeric id.
     */
    public final UriMatcher getUriMatcher() {
        synchronized (PopinfoMessageProvider.class) {
            if (uriMatcher == null) {
                final String authority = getContext().getPackageName() + ".popinfo";
                final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
                matcher.addURI(authority, "messages", MESSAGES);
                matcher.addURI(authority, "messages/#", MESSAGES_ID);
                uriMatcher = matcher;
            }
            return uriMatcher;
        }
    }

    @Override
    public int delete(final Uri uri, final String where, final String[] whereArgs) {
        final String finalWhere;

        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        final String tableName = "messages";

        switch (getUriMatcher().match(uri)) {
            case MESSAGES_ID:
                // Segment 1 is the id matched by # and so contains only digits. Any caller where
                // clause is ANDed after it in parentheses, and whereArgs still bind to the
                // caller's placeholders.
                final String idString = uri.getPathSegments().get(1);
                finalWhere = "_id=" + idString +
                    (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : "");
                count = db.delete(tableName, finalWhere, whereArgs);
                break;
            case MESSAGES:
                count = db.delete(tableName, where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifies observers registered against this provider that the data
        // changed.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public String getType(final Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        ContentValues createdValues;
        long rowID;
        Uri result;

        // Validate the requested uri

        if (getUriMatcher().match(uri) != MESSAGES) {
            // Insert accepts only the table URI; messages/<id> throws.
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // A map to hold the new record's values.
        if (values != null) {
            // Copies the caller's map, so adding created below leaves their ContentValues
            // unchanged.
            createdValues = new ContentValues(values);
        } else {
            createdValues = new ContentValues();
        }

        final Long now = System.currentTimeMillis();

        // If the values map doesn't contain the creation date add it
        if (!createdValues.containsKey("created")) {
            // Missing created defaults to the current time in milliseconds.
            createdValues.put("created", now);
        }

        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        // replace is INSERT OR REPLACE, so a row with an existing _id is overwritten instead of
        // failing. "shop" is the null-column hack used when the values are empty.
        rowID = db.replace("messages", "shop", createdValues);

        if (rowID >= 0) {
            // The returned URI, and the one observers are notified on, is the table URI with the
            // new row id appended.
            result = ContentUris.withAppendedId(
                    MessageContract.getMessagesUri(getContext()), rowID);
            getContext().getContentResolver().notifyChange(result, null);
            return result;
        }

        // replace returns -1 on failure, which is reported here as an SQLException.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        // Only constructs the helper. The database file is opened, created or upgraded on the
        // first getWritableDatabase or getReadableDatabase call.
        dbHelper = new DatabaseHelper(
                getContext(),
                "popinfo.db",
                null,
                5);
        return true;
    }

    @Override
    public Cursor query(final Uri uri,
                        final String[] projections,
                        final String selection,
                        final String[] selectionArgs,
                        final String sortOrder)  {
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (getUriMatcher().match(uri)) {
            case MESSAGES_ID:
                // If the incoming URI was for a single row, add the ID to the query
                qb.setTables("messages");
                // For a single row, the id condition goes into the builder's WHERE and is ANDed
                // with the caller's selection.
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case MESSAGES:
                qb.setTables("messages");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        final String finalSortOrder;
        // A null or empty sortOrder defaults to newest first by sent.
        if (TextUtils.isEmpty(sortOrder)) {
            finalSortOrder = "sent DESC";
        } else {
            finalSortOrder = sortOrder;
        }
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        final Cursor ret = qb.query(db, projections, selection, selectionArgs, null, null, finalSortOrder);
        // Registers the cursor on the requested URI, so notifyChange calls for that URI reach the
        // cursor's observers.
        ret.setNotificationUri(getContext().getContentResolver(), uri);
        return ret;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String where, final String[] whereArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        final String finalWhere;
        // Mirrors delete: the table URI passes the caller's where through unchanged, and the row
        // URI prefixes the id condition.
        switch (getUriMatcher().match(uri)) {
            case MESSAGES:
                count = db.update("messages", values, where, whereArgs);
                break;
            case MESSAGES_ID:
                final String idString = uri.getPathSegments().get(1);
                finalWhere = "_id=" + idString
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
                count = db.update("messages", values, finalWhere, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifies observers registered against this provider that the data changed
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
