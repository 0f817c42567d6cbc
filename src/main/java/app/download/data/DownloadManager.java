/*
 * Keeps an in-memory map of download records keyed by package name and forwards each event to a
 * single listener. init must run before any event method, because it sets the listener and loads
 * the saved records. Each event method first updates the map and then notifies the listener.
 */
package app.download.data;

import android.content.Context;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 接收下载广播(DownloadReceiver)的一端: 记下每个包的下载记录, 把事件交给监听者(App)
 */
public class DownloadManager {

    private static volatile DownloadManager instance;

    private final ConcurrentHashMap<String, VSDownloadFileBean> downloads = new ConcurrentHashMap<>();
    private DownloadListener listener;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        synchronized (DownloadManager.class) {
            if (instance == null) {
                instance = new DownloadManager();
            }
        }
        return instance;
    }

    /**
     * 读取已保存的下载记录; context 是 App, 也是监听者
     */
    public void init(Context context) {
        // The context must implement DownloadListener; any other context throws ClassCastException
        // here.
        listener = (DownloadListener) context;
        DownloadFileStore.loadAll(downloads);
    }

    public VSDownloadFileBean queryByPackage(String packageName) {
        // Reads from DownloadFileStore, not from the in-memory map.
        return DownloadFileStore.queryByPackage(packageName);
    }

    public void start(VSDownloadFileBean bean) {
        downloads.put(bean.packageName, bean);
        listener.onStart(bean);
    }

    public void pause(VSDownloadFileBean bean) {
        downloads.put(bean.packageName, bean);
        listener.onPause(bean);
    }

    /**
     * 下载中的进度/状态更新
     */
    public void resume(VSDownloadFileBean bean) {
        downloads.put(bean.packageName, bean);
        listener.onResume(bean);
    }

    /**
     * 任务已取消, 文件和记录已删除
     */
    public void delete(VSDownloadFileBean bean) {
        // Only delete drops the entry. Every other event writes the bean back under its package
        // name, replacing any earlier bean for that package.
        downloads.remove(bean.packageName);
        listener.onDelete(bean);
    }

    public void stop(VSDownloadFileBean bean, String msg) {
        downloads.put(bean.packageName, bean);
        listener.onError(bean, msg);
    }

    public void restart(VSDownloadFileBean bean) {
        // Reports the same onStart event that start does.
        downloads.put(bean.packageName, bean);
        listener.onStart(bean);
    }

    /**
     * 下载完成, 任务已移出下载队列: 安装下载好的文件
     */
    public void remove(VSDownloadFileBean bean) {
        downloads.put(bean.packageName, bean);
        listener.onInstall(bean);
    }
}
