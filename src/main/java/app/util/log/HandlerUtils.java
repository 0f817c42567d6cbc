/*
 * Static helpers that call a Handler only when it is not null, so callers need no null check of
 * their own.
 */
package app.util.log;

import android.os.Handler;

/**
 * Handler 的空安全调用：handler 尚未设置（null）时不做任何事。
 */
public final class HandlerUtils {

    private HandlerUtils() {
    }

    public static void post(Handler handler, Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }

    public static void postDelayed(Handler handler, Runnable runnable, long delayMillis) {
        if (handler != null) {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    // 移除所有待执行的回调与消息
    public static void removeCallbacks(Handler handler) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    // 页面销毁时清空 handler
    public static void clearHandler(Handler handler) {
        // Same as removeCallbacks: the handler object is kept, and only its queue is emptied.
        removeCallbacks(handler);
    }
}
