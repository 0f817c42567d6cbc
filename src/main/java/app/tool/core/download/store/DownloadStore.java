/*
 * Keeps download-related state in the app's shared preferences behind one process-wide instance: a
 * list of GiftCategory entries stored as JSON, an integer counter, and an AppConfigBean held in
 * memory and mirrored to preferences. The constructor restores the bean once, saveCurrentTask
 * replaces it, and canDownloadMore compares the counter against the bean's maxCount unless a
 * particular package is found installed.
 */
package app.tool.core.download.store;

import com.ralrivia.cctool.app.App;

import java.util.List;

import app.core.common.StringDecoder;
import app.gallery.main.bean.GiftCategory;
import app.lib.core.model.config.AppConfigBean;
import app.device.PackageUtils;
import app.net.response.bean.ResultBean;

public class DownloadStore {

    private static final String TASKS_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String LIST_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String COUNT_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * This default is kept when nothing stored can be parsed, and its maxCount then bounds
     * canDownloadMore.
     */
    private AppConfigBean currentTask = new AppConfigBean();
    /**
     * The field is volatile so the double-checked lock in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile DownloadStore instance;

    private DownloadStore() {
        try {
            String json = App.getInstance().getPreferences().getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            // Gson returns null for an empty string, so a missing entry leaves the default in
            // place.
            AppConfigBean task = ResultBean.getGson().fromJson(json, AppConfigBean.class);
            if (task != null) {
                currentTask = task;
            }
        } catch (Exception e) {
            // keep the default when the stored value cannot be read
        }
    }

    public static final DownloadStore getInstance() {
        if (instance == null) {
            synchronized (DownloadStore.class) {
                if (instance == null) {
                    instance = new DownloadStore();
                }
            }
        }
        return instance;
    }

    public void saveTasks(List<GiftCategory> tasks) {
        if (tasks == null) {
            return;
        }
        String json = ResultBean.getGson().toJson(tasks, null);
        App.getInstance().getPreferences().edit().putString(LIST_KEY, json).apply();
    }

    public void saveCount(int count) {
        App.getInstance().getPreferences().edit().putInt(COUNT_KEY, count).apply();
    }

    public void saveCurrentTask(AppConfigBean download) {
        if (download == null) {
            return;
        }
        // Memory is updated before the write, so getCurrentTask returns the new value at once even
        // though apply() persists asynchronously.
        currentTask = download;
        String json = ResultBean.getGson().toJson(currentTask, AppConfigBean.class);
        App.getInstance().getPreferences().edit().putString(TASKS_KEY, json).apply();
    }

    public int getCount() {
        return App.getInstance().getPreferences().getInt(COUNT_KEY, 0);
    }

    public AppConfigBean getCurrentTask() {
        return currentTask;
    }


    /**
     * This reads the stored value and writes it back one higher, so a stored 4 becomes 5 and an
     * absent counter reads as 0 and becomes 1.
     */
    public void incrementCount() {
        int count = getCount();
        count++;
        App.getInstance().getPreferences().edit().putInt(COUNT_KEY, count).apply();
    }

    public boolean canDownloadMore() {
        // If this package is installed, the limit is lifted and the counter is never read.
        if (PackageUtils.getPackageInfo(StringDecoder.decode(new byte[]{}, new byte[]{})) != null) {
            return true;
        }
        int count = getCount();
        // With maxCount 3, counts 0 to 2 allow more and a count of 3 refuses.
        return count < currentTask.maxCount;
    }

    public List<GiftCategory> getTasks() {
        String json = App.getInstance().getPreferences().getString(LIST_KEY, "");
        return ResultBean.getGson().fromJsonList(json, GiftCategory.class);
    }

}
