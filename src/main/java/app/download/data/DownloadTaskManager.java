/*
 * Runs downloads on request. handleAction reads an action string from an intent and then creates,
 * pauses or cancels one download, or pauses them all; it keeps one DownloadTask per package name
 * and schedules each task through DownloadLog. The inner TaskCallback receives the tasks' events,
 * stores each bean in DownloadFileStore and rebroadcasts it through DownloadReceiver, so state
 * leaves this class only as broadcasts. Pause, cancel, finish and error all drop the task from the
 * map, which lets a later create request for the same package start a fresh task.
 */
package app.download.data;

import android.content.Context;
import android.content.Intent;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.core.common.StringDecoder;

public class DownloadTaskManager {

    /**
     * At most one task per package, keyed by bean.packageName.
     */
    private ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private TaskCallback callback = new TaskCallback();
    /**
     * Application context captured when the singleton is built; it is used for new tasks and for
     * broadcasts.
     */
    private Context context = App.getInstance();

    private static volatile DownloadTaskManager instance;

    private DownloadTaskManager() {
    }

    public static DownloadTaskManager getInstance() {
        synchronized (DownloadTaskManager.class) {
            if (instance == null) {
                instance = new DownloadTaskManager();
            }
        }
        return instance;
    }

    /**
     * Removes the task from the map, unschedules it if it has not started, then pauses it. onPause
     * is reported even when no task was found, so the stored record and the broadcast always show
     * the bean as paused.
     */
    private synchronized void pauseDownload(VSDownloadFileBean bean) {
        try {
            DownloadTask downloadTask = tasks.remove(bean.packageName);
            DownloadLog.getInstance().remove(downloadTask);
            if (downloadTask != null) {
                downloadTask.pause();
            }
            callback.onPause(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels every queued future first, then pauses each task and reports it. The callback's
     * removeTask during the loop does not break iteration, because ConcurrentHashMap iterators do
     * not throw on concurrent removal, and the map is cleared at the end anyway.
     */
    private synchronized void pauseAll() {
        if (tasks != null) {
            Iterator<Map.Entry<String, DownloadTask>> iterator = tasks.entrySet().iterator();
            DownloadLog.getInstance().clear();
            while (iterator.hasNext()) {
                DownloadTask downloadTask = iterator.next().getValue();
                if (downloadTask != null) {
                    downloadTask.pause();
                    callback.onPause(downloadTask.getFileBean());
                }
            }
            tasks.clear();
        }
    }

    /**
     * Follows the same order as pauseDownload, but cancels the task; onCancel then deletes the
     * file and the stored record.
     */
    private synchronized void cancelDownload(VSDownloadFileBean bean) {
        try {
            DownloadTask downloadTask = tasks.remove(bean.packageName);
            DownloadLog.getInstance().remove(downloadTask);
            if (downloadTask != null) {
                downloadTask.cancel();
            }
            callback.onCancel(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void removeTask(String packageName) {
        tasks.remove(packageName);
    }

    /**
     * Compares the action against four decoded constants in turn; a missing or unmatched action
     * does nothing. For pause and cancel, the bean comes from a parcelable extra of the intent.
     */
    public void handleAction(Intent intent) {
        String action = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
            pauseAll();
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
            pauseDownload(intent.getParcelableExtra(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
            cancelDownload(intent.getParcelableExtra(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
            createDownload(intent);
        }
    }

    /**
     * Ignores a request for a package that already has a task, so repeated create intents do not
     * start parallel downloads. Otherwise it first checks the stored record for the package and
     * deletes that record's file when its url differs from the new one. Any exception is printed
     * and the request is dropped.
     */
    private void createDownload(Intent intent) {
        try {
            VSDownloadFileBean bean = intent.getParcelableExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (bean == null) {
                return;
            }
            String packageName = bean.packageName;
            if (!tasks.containsKey(packageName)) {
                // a stored file that belongs to another url is stale
                VSDownloadFileBean downloadFile = DownloadManager.getInstance().queryByPackage(packageName);
                if (!bean.url.equals(downloadFile.url) && downloadFile.file != null) {
                    downloadFile.file.delete();
                }
                // The new task reports through the shared callback; it is scheduled in DownloadLog
                // and then registered under its package name.
                DownloadTask task = new DownloadTask(context, bean, callback);
                DownloadLog.getInstance().add(task);
                tasks.put(packageName, task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every event is persisted with DownloadFileStore.insert and broadcast under an action name
     * from StringDecoder. Ending events also remove the task, so the package can be downloaded
     * again.
     */
    public class TaskCallback implements DownloadListener {

        private TaskCallback() {
        }

        @Override
        public void onCreate(VSDownloadFileBean bean) {
            DownloadFileStore.insert(bean);
            DownloadReceiver.broadcastAction(context, bean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onStart(VSDownloadFileBean bean) {
            DownloadFileStore.insert(bean);
            DownloadReceiver.broadcastAction(context, bean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onProgress(VSDownloadFileBean bean) {
            DownloadFileStore.insert(bean);
            DownloadReceiver.broadcastAction(context, bean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onPause(VSDownloadFileBean bean) {
            removeTask(bean.packageName);
            DownloadFileStore.insert(bean);
            DownloadReceiver.broadcastAction(context, bean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onFinish(VSDownloadFileBean bean) {
            removeTask(bean.packageName);
            DownloadFileStore.insert(bean);
            DownloadReceiver.broadcastAction(context, bean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onCancel(VSDownloadFileBean bean) {
            removeTask(bean.packageName);
            // Unlike the other events, cancel deletes the downloaded file and the stored record
            // instead of saving the bean.
            bean.file.delete();
            DownloadFileStore.deleteByPackage(bean.packageName);
            DownloadReceiver.broadcastAction(context, bean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onError(VSDownloadFileBean bean, String errorMsg) {
            removeTask(bean.packageName);
            // The message is stored on the bean before it is saved and broadcast, so it travels
            // with the record.
            bean.errorMsg = errorMsg;
            DownloadFileStore.insert(bean);
            DownloadReceiver.broadcastAction(context, bean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

}
