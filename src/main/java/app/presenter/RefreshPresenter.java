package app.presenter;

import com.ralrivia.cctool.app.App;

import java.util.List;

import app.lib.core.StringDecoder;
import app.api.request.CallbackDispatcher;
import app.config.api.AccountConfig;
import app.config.api.AppKeyConfig;
import app.config.api.RouteConfig;
import app.tool.core.download.store.DownloadStore;
import app.lib.core.model.AccountBean;
import app.lib.core.model.config.AppConfigBean;
import app.lib.core.model.net.response.ResultBean;
import app.lib.core.model.net.update.UpdateInfo;
import app.ui.base.BaseStateFragment;
import app.device.DeviceInfo;
import app.lib.core.util.ToastUtil;
import app.text.constants.ConfigKeys;
import app.lib.core.view.base.BaseView;
import app.lib.core.view.refresh.RefreshView;

public class RefreshPresenter extends BaseStateFragment<RefreshView> {

    public static void dispatchBean(RefreshPresenter presenter, AppConfigBean bean) {
        presenter.checkUpdate(bean);
    }

    public static BaseView getModel(RefreshPresenter presenter) {
        return presenter.view;
    }

    public static BaseView getModelAlt(RefreshPresenter presenter) {
        return presenter.view;
    }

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
        ConfigKeys.putValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        loadItems();
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    public void onRetryTick() {
        retryCount++;
        if (retryCount >= 10) {
            App.getInstance().setDeveloperMode(true);
            ToastUtil.getInstance().show(StringDecoder.decode(new byte[]{}, new byte[]{}));
            retryCount = 0;
        }
    }

    private void loadList() {
        request(new AccountConfig(), new CallbackDispatcher<List<AccountBean>>() {
            @Override
            public void onComplete(ResultBean bean) {
                super.onComplete(bean);
                ((RefreshView) getModel(RefreshPresenter.this)).onListLoaded();
                RefreshPresenter.this.finishLoading();
            }

            @Override
            public void onSuccess(ResultBean<List<AccountBean>> bean) {
                super.onSuccess(bean);
                DownloadStore.getInstance().saveTasks(bean.data);
            }
        });
    }

    private void loadItems() {
        request(new RouteConfig(), new CallbackDispatcher<UpdateInfo>() {
            @Override
            public void onSuccess(ResultBean<UpdateInfo> bean) {
                ((RefreshView) getModelAlt(RefreshPresenter.this)).showUpdate(bean.data);
            }

            @Override
            public void onError(ResultBean<UpdateInfo> bean) {
            }
        });
    }


    private void loadConfig() {
        request(new AppKeyConfig(), new CallbackDispatcher<AppConfigBean>() {
            @Override
            public void onComplete(ResultBean<AppConfigBean> bean) {
                super.onComplete(bean);
                ((RefreshView) getModelCopy(RefreshPresenter.this)).onConfigLoaded();
            }

            @Override
            public void onSuccess(ResultBean<AppConfigBean> bean) {
                DownloadStore.getInstance().saveCurrentTask(bean.data);
                dispatchBean(RefreshPresenter.this, bean.data);
            }
        });
    }

    private void checkUpdate(AppConfigBean bean) {
        if (bean == null || bean.updateInfo == null) return;
        int v = DeviceInfo.getInstance().getVersionCode(context);
        final UpdateInfo obean = bean.updateInfo;
        // 本机版本号不低于该版本号时不提示
        if (v >= obean.versionCode) return;
        view.showUpdate(obean);
    }

    public static BaseView getModelCopy(RefreshPresenter presenter) {
        return presenter.view;
    }

    public void refreshData() {
        if (App.getInstance().isUpdateCheckEnabled()) loadConfig();
        loadList();
    }
}
