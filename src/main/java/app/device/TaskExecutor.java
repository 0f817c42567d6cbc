/*
 * Process-wide singleton around a cached thread pool. Each runnable goes to an idle thread or to a
 * newly started one, and threads left idle are later reclaimed by the pool.
 */
package app.device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池，执行耗时任务
 */
public class TaskExecutor {
    private static volatile TaskExecutor instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        // Double-checked locking; volatile on instance makes the fully built object visible to
        // every thread that reads it.
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
