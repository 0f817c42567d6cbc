/*
 * Serves content-provider insert, bulk insert, query, update and delete over an SQLite database.
 * The first URI path segment names the table, and an optional second segment is a row id,
 * normalized by parseRowId before it joins the filter. Subclasses supply the URI matcher, the
 * table names and the database helper. onCreate fills tableNames and uriMatcher, which getType
 * needs; every data method creates dbHelper on first use if it is still null. Each write notifies
 * the content resolver of the URI so that cursors returned by query can observe changes.
 */
package com.ralrivia.cctool.provider.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.log.LogUtils;
import app.core.common.StringDecoder;

public abstract class BaseProvider extends ContentProvider {

    private static final String logTag = BaseProvider.class.getSimpleName();

    /**
     * Indexed by match code divided by two in getType, so codes 0 and 1 both map to the first
     * name; set in onCreate.
     */
    public String[] tableNames;

    /**
     * Created on demand by each data method rather than in onCreate.
     */
    public SQLiteOpenHelper dbHelper;

    public UriMatcher uriMatcher;

    public abstract UriMatcher createUriMatcher();

    public abstract String[] createTableNames();

    public abstract SQLiteOpenHelper createDbHelper();

    /**
     * Only query calls this, and only when selectionArgs is non-empty; a non-null cursor is
     * returned in place of a database query, and the default null means the database is always
     * read.
     */
    public Cursor getCachedCursor(String[] selectionArgs) {
        return null;
    }

    /**
     * Returns -1 if the column is absent or reading fails, so a stored -1 reads the same as a
     * failure.
     */
    public static final long getLongColumn(Cursor cursor, String column) {
        long id = -1;
        try {
            id = cursor.getLong(cursor.getColumnIndex(column));
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Same -1 fallback as getLongColumn, but prints the stack trace of a failure.
     */
    public static final int getIntColumn(Cursor cursor, String column) {
        int integer = -1;
        try {
            integer = cursor.getInt(cursor.getColumnIndex(column));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return integer;
    }

    /**
     * Normalizes the id segment so only a parsed long reaches the SQL text: " 42 " gives "42",
     * "007" gives "7", and non-numeric text throws NumberFormatException.
     */
    private static String parseRowId(String segment) {
        return String.valueOf(Long.parseLong(segment.trim()));
    }

    /**
     * Returns null when the column is absent or reading fails.
     */
    public static final String getStringColumn(Cursor cursor, String column) {
        String string = null;
        try {
            string = cursor.getString(cursor.getColumnIndex(column));
        } catch (Exception e) {
        }
        return string;
    }

    /**
     * 关闭一个游标(可为空)
     *
     * @param cursor
     */
    public static final void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * Replaces each row inside one transaction; any exception skips setTransactionSuccessful, so
     * endTransaction rolls every row back.
     */
    @Override
    public final int bulkInsert(Uri uri, ContentValues[] values) {
        if (dbHelper == null) {
            dbHelper = createDbHelper();
        }
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        int opCount = 0;
        sqLiteDatabase.beginTransaction();
        try {
            // Copied so segments can be removed; remove(0) throws if the URI has no path segments.
            List<String> pathSegments = new ArrayList<String>(uri.getPathSegments());
            String tableName = pathSegments.remove(0);
            // Set before the loop, so the full array length is returned even after a rollback; a
            // null array throws here and 0 is returned.
            opCount = values.length;
            for (int i = 0; i < opCount; ) {
                sqLiteDatabase.replace(tableName, null, values[i++]);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
        if (getContext().getContentResolver() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return opCount;
    }



    /**
     * Returns -1 for any failure, including a non-numeric id segment, and notifies observers only
     * after a successful delete.
     */
    @Override
    public final int delete(Uri uri, String where, String[] whereArgs) {
        if (dbHelper == null) {
            dbHelper = createDbHelper();
        }
        int count;
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            List<String> pathSegments = new ArrayList<String>(uri.getPathSegments());
            String tableName = pathSegments.remove(0);

            String id = "";
            if (!pathSegments.isEmpty()) {
                id = pathSegments.remove(0);
            }
            if (!TextUtils.isEmpty(id)) {
                id = parseRowId(id);
                if (!TextUtils.isEmpty(where)) {
                    where = StringDecoder.decode(new byte[]{}, new byte[]{}) + id
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + where
                            + StringDecoder.decode(new byte[]{}, new byte[]{});
                } else {
                    where = StringDecoder.decode(new byte[]{}, new byte[]{}) + id;
                }
            }
            LogUtils.logObjects(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), tableName);
            count = sqLiteDatabase.delete(tableName, where, whereArgs);
            if (getContext().getContentResolver() != null) {
                getContext().getContentResolver().notifyChange(uri, null);
            }


        } catch (Exception e) {
            e.printStackTrace();
            count = -1;
        }
        return count;
    }

    @Override
    public final String getType(Uri uri) {
        // Requires onCreate to have set uriMatcher; an unmatched URI gives -1 and so null.
        final int match = uriMatcher.match(uri);
        if (match < 0) {
            return null;
        }
        // Even codes take the first prefix and odd codes the second: code 3 gives the second
        // prefix with tableNames[1].
        if (match % 2 == 0) {
            return StringDecoder.decode(new byte[]{}, new byte[]{}) + tableNames[match / 2];
        } else {
            return StringDecoder.decode(new byte[]{}, new byte[]{}) + tableNames[match / 2];
        }
    }

    /**
     * Path segments after the table name are ignored; the inserted row id is appended to the given
     * URI, and that URI is the one notified.
     */
    @Override
    public final Uri insert(Uri uri, ContentValues initialValues) {
        if (dbHelper == null) {
            dbHelper = createDbHelper();
        }
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        List<String> pathSegments = new ArrayList<String>(uri.getPathSegments());
        final String tableName = pathSegments.remove(0);
        // Copies the caller's values, or uses an empty set when none are given.
        final ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();
        long rowId = sqLiteDatabase.insert(tableName,
                StringDecoder.decode(new byte[]{}, new byte[]{}), values);
        // A negative row id means the insert failed, so an SQLException naming the URI is raised
        // instead of returning a URI.
        if (rowId < 0) {
            throw new SQLException(StringDecoder.decode(new byte[]{}, new byte[]{}) + uri);
        }
        Uri insertUri = ContentUris.withAppendedId(uri, rowId);
        if (getContext().getContentResolver() != null) {
            getContext().getContentResolver().notifyChange(insertUri, null);
        }
        return insertUri;
    }

    @Override
    public boolean onCreate() {
        // These must be set before getType runs; the method returns false regardless of the
        // outcome.
        tableNames = createTableNames();
        uriMatcher = createUriMatcher();
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                              String sortOrder) {
        if (dbHelper == null) {
            dbHelper = createDbHelper();
        }
        if (selectionArgs!= null && selectionArgs.length > 0) {
            Cursor cachedCursor = getCachedCursor(selectionArgs);
            if (cachedCursor != null) {
                return cachedCursor;
            }
        }
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor cursor;
        List<String> pathSegments = new ArrayList<String>(uri.getPathSegments());
        String tableName = pathSegments.remove(0);
        String id = "";
        if (!pathSegments.isEmpty()) {
            id = pathSegments.remove(0);
        }
        // SQLiteQueryBuilder wraps the appended id clause and the caller's selection in
        // parentheses joined by AND, so an id narrows the caller's filter.
        if (!TextUtils.isEmpty(id)) {
            queryBuilder.appendWhere(StringDecoder.decode(new byte[]{}, new byte[]{}));
            queryBuilder.appendWhere(parseRowId(id));
        }
        queryBuilder.setTables(tableName);
        cursor = queryBuilder.query(sqLiteDatabase, projection, selection, selectionArgs,
                null, null, sortOrder);
        if (cursor != null && getContext().getContentResolver() != null) {
            // Ties the cursor to the request URI so notifyChange calls from the write methods can
            // refresh it.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    /**
     * Exceptions are not caught here and reach the caller; observers are notified even when no row
     * changes.
     */
    @Override
    public final int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        if (dbHelper == null) {
            dbHelper = createDbHelper();
        }
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        int count = 0;
        List<String> pathSegments = new ArrayList<String>(uri.getPathSegments());
        String tableName = pathSegments.remove(0);
        String id = "";
        if (!pathSegments.isEmpty()) {
            id = pathSegments.remove(0);
        }
        // With an id segment, the caller's where and whereArgs are discarded and only the id
        // clause filters the update.
        if (!TextUtils.isEmpty(id)) {
            where = StringDecoder.decode(new byte[]{}, new byte[]{}) + parseRowId(id);
            whereArgs = null;
        }
        count = sqLiteDatabase.update(tableName, values, where, whereArgs);
        if (getContext().getContentResolver() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }


        return count;
    }


}
