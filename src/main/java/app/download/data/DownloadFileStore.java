/*
 * Reads and writes download records through the content resolver at DownloadContract.CONTENT_URI,
 * turning each row into a VSDownloadFileBean. loadAll copies every row into a caller's map keyed
 * by package name, and queryByPackage returns one bean or a default. deleteByPackage and insert
 * change rows. Each method catches and prints its own exceptions, so callers never see a failure;
 * a failed read can leave the map partly filled or return the default bean.
 */
package app.download.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.helper.download.VSDownloadFileBean;
import com.ralrivia.cctool.provider.base.BaseProvider;

import java.util.concurrent.ConcurrentMap;

import app.core.common.StringDecoder;
import app.device.CacheDirs;
import app.device.FileUtils;

public class DownloadFileStore {

    /**
     * Adds to the caller's map and does not clear it first, so entries already in it stay unless a
     * row has the same package name.
     */
    public static void loadAll(ConcurrentMap<String, VSDownloadFileBean> map) {
        Cursor c = null;
        try {
            String orderBy = StringDecoder.decode(new byte[]{}, new byte[]{});
            c = App.getInstance().getContentResolver().query(DownloadContract.CONTENT_URI, null, null, null, orderBy);
            if (c != null) {
                // The return value is ignored. An empty cursor already reports isAfterLast, so the
                // loop body never runs.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    VSDownloadFileBean bean = new VSDownloadFileBean();
                    readBean(c, bean);
                    // put replaces any earlier entry, so when two rows share a package name the
                    // one that comes later in the sort order is kept.
                    map.put(bean.packageName, bean);
                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On success the cursor is closed inside the try block; this call releases it when
            // reading fails partway through.
            FileUtils.closeQuietly(c);
        }
    }

    /**
     * Never returns null.
     */
    public static VSDownloadFileBean queryByPackage(String packageName) {
        VSDownloadFileBean bean = new VSDownloadFileBean();
        bean.status = 0;
        bean.packageName = packageName;
        // These defaults are what callers get when no row matches or the query fails. For example,
        // "x" gives status 0 and CacheDirs.getCacheFile("x", "0").
        bean.file = CacheDirs.getCacheFile(packageName, String.valueOf(0));
        Cursor c = null;
        try {
            String selection = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The package name is passed separately as a selection argument and is not formatted
            // into the selection string.
            String[] selectionArgs = {packageName};
            String orderBy = StringDecoder.decode(new byte[]{}, new byte[]{});
            c = App.getInstance().getContentResolver().query(DownloadContract.CONTENT_URI, null, selection, selectionArgs, orderBy);
            if (c != null) {
                // Only the first matching row is read, so the sort order decides which row wins
                // when several rows match.
                if (c.moveToFirst()) {
                    readBean(c, bean);
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.closeQuietly(c);
        }
        return bean;
    }

    // Copies the cursor's current row into the bean.
    private static void readBean(Cursor c, VSDownloadFileBean bean) {
        bean.url = BaseProvider.getStringColumn(c, StringDecoder.decode(new byte[]{}, new byte[]{}));
        bean.totalBytes = BaseProvider.getLongColumn(c, StringDecoder.decode(new byte[]{}, new byte[]{}));
        bean.status = BaseProvider.getIntColumn(c, StringDecoder.decode(new byte[]{}, new byte[]{}));
        bean.path = BaseProvider.getStringColumn(c, StringDecoder.decode(new byte[]{}, new byte[]{}));
        bean.name = BaseProvider.getStringColumn(c, StringDecoder.decode(new byte[]{}, new byte[]{}));
        bean.title = BaseProvider.getStringColumn(c, StringDecoder.decode(new byte[]{}, new byte[]{}));
        bean.description = BaseProvider.getStringColumn(c, StringDecoder.decode(new byte[]{}, new byte[]{}));
        bean.packageName = BaseProvider.getStringColumn(c, StringDecoder.decode(new byte[]{}, new byte[]{}));
        bean.extraJson = BaseProvider.getStringColumn(c, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Recomputed from the values just read, so the file depends on the row's status. For
        // example, status 2 gives getCacheFile(packageName, "2").
        bean.file = CacheDirs.getCacheFile(bean.packageName, String.valueOf(bean.status));
    }

    /**
     * Failures are printed and swallowed, so the caller cannot tell whether any row was removed.
     */
    public static void deleteByPackage(String packageName) {
        try {
            String where = StringDecoder.decode(new byte[]{}, new byte[]{});
            String[] args = {packageName};
            App.getInstance().getContentResolver().delete(DownloadContract.CONTENT_URI, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one row of ten values through bulkInsert with a one-element array. The extra value
     * comes from getExtraJson() rather than the extraJson field that readBean sets.
     */
    public static void insert(VSDownloadFileBean bean) {
        try {
            ContentValues values = new ContentValues();
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), bean.url);
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), bean.totalBytes);
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), bean.status);
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), bean.path);
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), bean.name);
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), bean.title);
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), bean.description);
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), bean.packageName);
            // Wall-clock milliseconds at the moment of insertion; this value is not taken from the
            // bean.
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), bean.getExtraJson());
            App.getInstance().getContentResolver().bulkInsert(DownloadContract.CONTENT_URI, new ContentValues[]{values});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
