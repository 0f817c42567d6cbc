/*
 * Opens the app's SQLite database under a decoded name and creates the download table from
 * DownloadContract.CREATE_TABLE_SQL, running the same statement again when the stored version is
 * lower than DB_VERSION.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.common.StringDecoder;
import app.download.data.DownloadContract;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this with the version stored in the file, and a larger value makes
     * it call onUpgrade.
     */
    public static final int DB_VERSION = 2022111417;

    public DatabaseHelper(Context context) {
        super(context, StringDecoder.decode(new byte[]{}, new byte[]{}), null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DownloadContract.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
