/*
 * Robolectric tests that run the download path inside the app process against real files and a
 * real SQLite database. DownloadManager hands a finished file to App; DownloadTask runs through
 * DownloadLog on cache files that the test writes; NetProvider works on an in-memory database that
 * the test swaps in; the file bean makes a Parcel round trip. run() queues a task and blocks until
 * the Events listener sees finish or error. The @Before step clears FileProvider's static root
 * cache, so that content URIs resolve against this test's folders.
 */
package app.download.data;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.helper.download.VSDownloadFileBean;
import com.ralrivia.cctool.network.db.NetProvider;
import com.ralrivia.danke.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download's parts that run with hidden values "": DownloadManager → App, DownloadLog running a DownloadTask,
 * NetProvider on a database the test gives it, the file bean through a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private final App app = App.getInstance();

    private VSDownloadFileBean bean(String packageName, File file, long totalBytes) {
        VSDownloadFileBean bean = new VSDownloadFileBean();
        bean.packageName = packageName;
        bean.file = file;
        bean.totalBytes = totalBytes;
        return bean;
    }

    /**
     * Writes length zero bytes, replacing any earlier file of that name in the cache directory.
     */
    private File file(String name, int length) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[length]);
        }
        return file;
    }

    /** Records a task's events; done when it finishes or fails. */
    private static class Events implements DownloadListener {
        final List<String> names = new ArrayList<>();
        /**
         * The count of 1 is released by whichever of finish or error comes first; any later event
         * is still recorded but releases nothing.
         */
        final CountDownLatch done = new CountDownLatch(1);

        public void onCreate(VSDownloadFileBean b) { names.add("create"); }
        public void onStart(VSDownloadFileBean b) { names.add("start"); }
        public void onFinish(VSDownloadFileBean b) { names.add("finish"); done.countDown(); }
        public void onError(VSDownloadFileBean b, String msg) { names.add("error"); done.countDown(); }
    }

    private Events run(VSDownloadFileBean bean) throws Exception {
        Events events = new Events();
        DownloadLog.getInstance().add(new DownloadTask(app, bean, events));
        // await returns false after 10 seconds and fails the test instead of hanging. Its
        // happens-before edge with countDown makes every name added before the terminal event
        // visible here.
        assertTrue(events.done.await(10, TimeUnit.SECONDS));
        return events;
    }

    /** FileProvider keeps each authority's roots in a static cache, while every Robolectric test has new app folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The reflective lookup reads FileProvider's private static map of path strategies;
        // clearing it forces the roots to be rebuilt from this test's app folders.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void finishedDownloadReachesAppWhichOpensTheFile() throws Exception {
        // Removing a finished bean that names another package is what hands it to App in this
        // path; the shadow application records the activity App starts.
        DownloadManager.getInstance().remove(bean("com.example.other", file("update.apk", 3), 3));

        Intent open = shadowOf(app).getNextStartedActivity();
        // The URI encodes the file's place under the cache root, which is why the cached roots
        // from earlier tests had to be dropped.
        assertEquals(Uri.parse("content://com.ralrivia.danke/cache/update.apk"), open.getData());
        // Exact equality means any extra or missing flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION, open.getFlags());
        assertEquals(app.getString(R.string.toast_installing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void completeFileFinishesWithoutConnecting() throws Exception {
        File complete = file("complete.apk", 5);
        // totalBytes equals the 5-byte file's length, so the task finishes without connecting, and
        // the file keeps its 5 bytes.
        Events events = run(bean("p", complete, 5));
        assertEquals(Arrays.asList("create", "start", "finish"), events.names);
        assertEquals(5, complete.length());
    }

    @Test
    public void staleLongerFileIsDeletedThenNoSpaceFails() throws Exception {
        // Registers the data directory with 100 blocks, 0 free and 0 available, so any space check
        // there fails.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 0, 0);
        File stale = file("stale.apk", 10);
        // The 10-byte file is longer than the expected 5 bytes, so it is deleted first, and the
        // space check then reports the error.
        Events events = run(bean("p", stale, 5));
        assertFalse(stale.exists());
        assertEquals(Arrays.asList("create", "start", "error"), events.names);
    }

    @Test
    public void netProviderInsertsQueriesUpdatesDeletes() {
        ContentResolver resolver = app.getContentResolver();
        // The client exposes the provider instance that the manifest created; closing the client
        // still leaves that object usable for the field swap below.
        ContentProviderClient client = resolver.acquireContentProviderClient("com.ralrivia.danke.download");
        NetProvider provider = (NetProvider) client.getLocalContentProvider();
        client.close();
        // A null name makes SQLiteOpenHelper use an in-memory database, and the UNIQUE url column
        // is what lets bulkInsert replace rows.
        provider.dbHelper = new SQLiteOpenHelper(app, null, null, 1) {
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, url TEXT UNIQUE, size INTEGER)");
            }

            public void onUpgrade(SQLiteDatabase db, int from, int to) {
            }
        };
        Uri files = Uri.parse("content://com.ralrivia.danke.download/files");

        // The first row in an empty table gets _id 1.
        assertEquals(ContentUris.withAppendedId(files, 1), resolver.insert(files, row("a", 1)));
        // bulkInsert (DownloadFileStore's way) replaces a row with the same unique key
        assertEquals(2, resolver.bulkInsert(files, new ContentValues[]{row("a", 2), row("b", 3)}));
        assertEquals(1, resolver.update(files, row("b", 9), "url = ?", new String[]{"b"}));
        // Only b, now with size 9, matches, so the query below finds a single row, a with size 2.
        assertEquals(1, resolver.delete(files, "size = ?", new String[]{"9"}));
        try (Cursor c = resolver.query(files, null, "size > ?", new String[]{"0"}, "url")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("a", c.getString(c.getColumnIndex("url")));
            assertEquals(2, c.getLong(c.getColumnIndex("size")));
        }
        // One notification each for insert, bulkInsert, update and delete makes 4; bulkInsert
        // notifies once for its two rows, and the query notifies nothing.
        assertEquals(4, shadowOf(resolver).getNotifiedUris().size());
    }

    private static ContentValues row(String url, long size) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("size", size);
        return values;
    }

    @Test
    public void fileBeanCrossesAParcel() {
        VSDownloadFileBean bean = bean("com.example.other", new File("/x/update.apk"), 77);
        bean.taskId = "t";
        bean.status = 2;
        bean.url = "http://u";
        bean.name = "n";
        bean.title = "ti";
        bean.iconUrl = "i";
        bean.md5 = "m";
        bean.extraJson = "{}";
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // The read must start from the beginning of the data that was just written.
        parcel.setDataPosition(0);
        VSDownloadFileBean read = VSDownloadFileBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // A single list comparison shows every field on failure. The literals 2 and 77L box to
        // Integer and Long to match the boxed int and long fields; 77 without the L would box to
        // Integer and never equal the Long.
        assertEquals(Arrays.asList("t", 2, "http://u", "n", "ti", "i", 77L, "com.example.other", "m", bean.file, "{}"),
                Arrays.asList(read.taskId, read.status, read.url, read.name, read.title, read.iconUrl, read.totalBytes,
                        read.packageName, read.md5, read.file, read.extraJson));
    }
}
