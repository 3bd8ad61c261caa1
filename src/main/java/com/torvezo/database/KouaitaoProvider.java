/*
 * Serves query, insert, update and delete over one SQLite database, kouaitao.db, through an
 * SQLiteOpenHelper made in onCreate. Every call resolves its table with table(uri) and passes the
 * caller's selection, arguments, values and sort order straight to SQLiteDatabase. Each write
 * notifies the exact URI it was given, and each query registers that URI on its cursor, so
 * observers hear about changes made through the same path. The helper must exist before any other
 * call, and the framework's call to onCreate provides that.
 */
package com.torvezo.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stores products as JSON rows. Each path (index, cate, collect, browse) maps to the table named
 * path + "table", e.g. "browse" to browsetable.
 */
public class KouaitaoProvider extends ContentProvider {

    /**
     * Base URI that clients extend with one path segment, such as collect, to choose a table.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.torvezo.provider");

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The helper opens no file here: the tables are created on the first getReadableDatabase
        // or getWritableDatabase call, at schema version 1.
        helper = new SQLiteOpenHelper(getContext(), "kouaitao.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // _id is required by the CursorAdapters that list the rows.
                db.execSQL("CREATE TABLE indextable (_id INTEGER PRIMARY KEY AUTOINCREMENT, infoid TEXT, json TEXT, type TEXT)");
                db.execSQL("CREATE TABLE catetable (_id INTEGER PRIMARY KEY AUTOINCREMENT, infoid TEXT, json TEXT, type TEXT)");
                // The collect and browse tables keep a systetime integer instead of type, so
                // values written through those paths must use that column name exactly as spelled.
                db.execSQL("CREATE TABLE collecttable (_id INTEGER PRIMARY KEY AUTOINCREMENT, infoid TEXT, json TEXT, systetime INTEGER)");
                db.execSQL("CREATE TABLE browsetable (_id INTEGER PRIMARY KEY AUTOINCREMENT, infoid TEXT, json TEXT, systetime INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * Only the last path segment counts, so the four names are the only ones with a table behind
     * them; a URI with no path segment gives "nulltable".
     */
    private static String table(Uri uri) {
        return uri.getLastPathSegment() + "table";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having clause is applied, and a null projection returns every column.
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Lets a CursorLoader reload after a write to the same path.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert returns the new _id, or -1 when no row was added; the returned URI appends that
        // value either way.
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        // Notifying after the write lets cursors that query registered on this URI reload.
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row of the table.
        int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
