/*
 * Runs each DownloadTask on a cached thread pool and tracks its FutureTask in a map until the task
 * ends or is removed. All access to the map is synchronized on the single instance.
 */
package app.download.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 正在执行的下载任务, 每个任务在后台线程里执行 download()
 */
public class DownloadLog {

    private static volatile DownloadLog instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<DownloadTask, FutureTask<Void>> running = new HashMap<>();

    private DownloadLog() {
    }

    public static DownloadLog getInstance() {
        // Takes the class lock on every call, not only on the first.
        synchronized (DownloadLog.class) {
            if (instance == null) {
                instance = new DownloadLog();
            }
        }
        return instance;
    }

    /**
     * Wrapping download in a FutureTask lets a task be cancelled before it starts. Exceptions are
     * printed, and the finally block always drops the map entry, whether the download fails or
     * succeeds.
     */
    public synchronized void add(final DownloadTask task) {
        FutureTask<Void> future = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
                try {
                    task.download();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    finished(task);
                }
            }
        }, null);
        running.put(task, future);
        executor.execute(future);
    }

    private synchronized void finished(DownloadTask task) {
        running.remove(task);
    }

    /**
     * 移除任务; 还没开始的不再执行, 正在执行的由任务自己的状态停止
     */
    public synchronized void remove(DownloadTask task) {
        FutureTask<Void> future = running.remove(task);
        if (future != null) {
            // cancel(false) stops a future that has not started yet and never interrupts one that
            // is already running.
            future.cancel(false);
        }
    }

    public synchronized void clear() {
        // Cancels every tracked future the same way as remove, then empties the map.
        for (FutureTask<Void> future : running.values()) {
            future.cancel(false);
        }
        running.clear();
    }
}
