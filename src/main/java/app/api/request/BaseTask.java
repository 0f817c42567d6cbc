/*
 * Holds what a task shares with whoever runs it: a result callback, a cancelled flag read through
 * isCancelled, and a sign string. Subclasses supply execute.
 */
package app.api.request;

/**
 * 异步任务的基类：持有回调、取消标记和签名
 */
public abstract class BaseTask<T> {
    public ResultCallback<T> callback;

    public boolean cancelled = false;

    public String sign;

    public abstract void execute();

    public void setCallback(ResultCallback<T> callback) {
        this.callback = callback;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * 任务不属于任何页面，不会随页面销毁
     */
    public boolean isDestroyed() {
        return false;
    }
}
