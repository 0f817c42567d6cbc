/*
 * Contract for a download job: a blocking download call that returns success, plus a type code.
 */
package app.download.data;

/**
 * 下载任务基类
 */
public abstract class BaseDownloadTask {

    /**
     * 执行下载, 在后台线程调用
     */
    public abstract boolean download() throws Exception;

    public abstract int getTaskType();
}
