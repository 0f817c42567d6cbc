/*
 * Drives a RefreshView model from three requests made through the base class's request helper: app
 * config, a category list and update info. Config and list are requested on init and again through
 * refreshData, while update info is requested every time the fragment becomes visible. Config
 * success may show an update prompt after a version comparison, and list results are stored in
 * DownloadStore. A separate tick counter switches the app into debug mode.
 */
package app.presenter;

import com.ralrivia.cctool.app.App;

import java.util.List;

import app.core.common.StringDecoder;
import app.api.request.CallbackDispatcher;
import app.config.api.AccountConfig;
import app.config.api.AppKeyConfig;
import app.config.api.RouteConfig;
import app.tool.core.download.store.DownloadStore;
import app.gallery.main.bean.GiftCategory;
import app.lib.core.model.config.AppConfigBean;
import app.net.response.bean.ResultBean;
import app.lib.core.model.net.update.UpdateInfo;
import app.ui.base.BaseStateFragment;
import app.device.DeviceInfo;
import app.lib.core.util.ToastUtil;
import app.text.constants.ConfigKeys;
import app.lib.core.view.refresh.RefreshView;

public class RefreshPresenter extends BaseStateFragment<RefreshView> {

    /**
     * Counts onRetryTick calls and is reset to zero each time it reaches 10.
     */
    private int retryCount = 0;

    @Override
    public void onInit() {
        super.onInit();
        loadConfig();
        loadList();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Stores a decoded key and value in ConfigKeys on every visibility, before the update-info
        // request.
        ConfigKeys.putValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        loadItems();
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    /**
     * Every tenth call enables debug and shows a toast. For example, calls 1 to 9 only count up,
     * call 10 fires and resets the count, and call 11 starts again at 1.
     */
    public void onRetryTick() {
        retryCount++;
        if (retryCount >= 10) {
            App.getInstance().setDebug(true);
            ToastUtil.getInstance().show(StringDecoder.decode(new byte[]{}, new byte[]{}));
            retryCount = 0;
        }
    }

    private void loadList() {
        // onFinish tells the model the list is done and ends the loading state, while onSuccess
        // passes the returned categories to DownloadStore.saveTasks.
        request(new AccountConfig(), new CallbackDispatcher<List<GiftCategory>>() {
            @Override
            public void onFinish(ResultBean bean) {
                super.onFinish(bean);
                model.onListLoaded();
                RefreshPresenter.this.finishLoading();
            }

            @Override
            public void onSuccess(ResultBean<List<GiftCategory>> bean) {
                super.onSuccess(bean);
                DownloadStore.getInstance().saveTasks(bean.data);
            }
        });
    }

    private void loadItems() {
        request(new RouteConfig(), new CallbackDispatcher<UpdateInfo>() {
            @Override
            public void onSuccess(ResultBean<UpdateInfo> bean) {
                // The update is shown here without the versionCode comparison that checkUpdate
                // applies.
                model.showUpdate(bean.data);
            }

            // The empty override without super means failures of this request are dropped
            // silently.
            @Override
            public void onFailure(ResultBean<UpdateInfo> bean) {
            }
        });
    }


    private void loadConfig() {
        request(new AppKeyConfig(), new CallbackDispatcher<AppConfigBean>() {
            @Override
            public void onFinish(ResultBean<AppConfigBean> bean) {
                super.onFinish(bean);
                model.onConfigLoaded();
            }

            @Override
            public void onSuccess(ResultBean<AppConfigBean> bean) {
                DownloadStore.getInstance().saveCurrentTask(bean.data);
                checkUpdate(bean.data);
            }
        });
    }

    /**
     * Returns early on a null bean or updateInfo. With an installed version 12 and an offered
     * version 15, the prompt is shown. With 15 against 15, or 16 against 15, nothing is shown.
     */
    private void checkUpdate(AppConfigBean bean) {
        if (bean == null || bean.updateInfo == null) return;
        int versionCode = DeviceInfo.getInstance().getVersionCode(context);
        final UpdateInfo updateInfo = bean.updateInfo;
        // 本机版本号不低于该版本号时不提示
        if (versionCode >= updateInfo.versionCode) return;
        model.showUpdate(updateInfo);
    }

    public void refreshData() {
        // Config is reloaded only while the App update-check flag is set, but the list is always
        // reloaded.
        if (App.getInstance().isUpdateCheckEnabled()) loadConfig();
        loadList();
    }
}
