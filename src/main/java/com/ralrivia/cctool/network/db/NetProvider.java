/*
 * Backs a content provider with the app's DatabaseHelper. Its URI matcher has no registered URIs
 * and its table list is empty, so getType returns null for every URI.
 */
package com.ralrivia.cctool.network.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrivia.cctool.provider.base.BaseProvider;

import app.db.DatabaseHelper;

public class NetProvider extends  BaseProvider {
    @Override
    public UriMatcher createUriMatcher() {
        return new UriMatcher(UriMatcher.NO_MATCH);
    }

    @Override
    public String[] createTableNames() {
        return new String[]{

        };
    }
    @Override
    public SQLiteOpenHelper createDbHelper() {
        return new DatabaseHelper(getContext());
    }
}
