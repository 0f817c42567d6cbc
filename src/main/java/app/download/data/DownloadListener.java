/*
 * Lifecycle events of a download, each passing the VSDownloadFileBean involved; onError also
 * passes a message. The empty defaults let DownloadTaskManager.TaskCallback override only the
 * events it handles.
 */
package app.download.data;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

/**
 * 下载事件回调, 按需实现
 */
public interface DownloadListener {

    default void onCreate(VSDownloadFileBean bean) {
    }

    default void onStart(VSDownloadFileBean bean) {
    }

    default void onProgress(VSDownloadFileBean bean) {
    }

    default void onPause(VSDownloadFileBean bean) {
    }

    default void onResume(VSDownloadFileBean bean) {
    }

    default void onFinish(VSDownloadFileBean bean) {
    }

    default void onCancel(VSDownloadFileBean bean) {
    }

    default void onError(VSDownloadFileBean bean, String errorMsg) {
    }

    default void onInstall(VSDownloadFileBean bean) {
    }

    default void onDelete(VSDownloadFileBean bean) {
    }
}
