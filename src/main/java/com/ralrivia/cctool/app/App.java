/*
 * Application object that stores itself in a static field, sets up app-wide services on creation
 * and reacts to finished downloads. onCreate records the instance first, then builds a private
 * LayoutInflater for inflateView and registers the text, lifecycle and download components. init
 * gives HttpClient a header provider that fills each builder it is passed through RequestHeaders.
 * Among the DownloadListener callbacks only onInstall does any work: it shows a toast, opens the
 * downloaded file and ends the process when the package is this app. Static helpers show a search
 * dialog for the current download task and compute popup sizes.
 */
package com.ralrivia.cctool.app;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;
import com.ralrivia.danke.R;

import java.lang.reflect.Constructor;

import okhttp3.Request;

import app.core.common.StringDecoder;
import app.api.request.RequestHeaders;
import lib.base.core.application.BaseApplication;
import app.device.UrlOpener;
import app.device.IntentHelper;
import app.lib.core.util.ToastUtil;
import app.text.constants.ConfigKeys;
import lib.base.core.device.config.TextInitializer;
import lib.base.core.dialog.DialogBuilder;
import lib.base.core.lifecycle.activity.AppContextHolder;
import app.upload.config.HttpClient;
import lib.common.core.page.base.PageFragment;
import app.home.ui.HomeFragment;
import lib.base.core.util.DisplayUtil;
import lib.base.core.util.PopupManager;
import app.download.data.DownloadListener;
import app.download.data.DownloadManager;
import app.download.data.DownloadReceiver;
import app.tool.core.download.store.DownloadStore;

public class App extends BaseApplication implements DownloadListener {
    public static final String PREF_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});
    
    /**
     * KEY_TOKEN and KEY_USER are the two entries clearLoginState removes from getPreferences().
     */
    public static final String KEY_TOKEN = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_USER = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_VERSION = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Set in onCreate, so getInstance and getApp return null before the application has been
     * created.
     */
    private static App instance;
    private boolean debugMode = false;
    private int state = -1;
    // 获取LayoutInflater
    private LayoutInflater inflater;
    /**
     * 初始化LayoutInflater
     * @param context 上下文
     */
    private void initInflater(Context context) {
        // Cloning leaves the inflater returned by LayoutInflater.from untouched, so the factory
        // set below only affects views built through inflateView.
        inflater = LayoutInflater.from(context);
        inflater = inflater.cloneInContext(context);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                try {
                    // The tag name is loaded exactly as written, so bare framework tags such as
                    // TextView fail to load here; the exception is caught and null is returned,
                    // which lets LayoutInflater fall back to its own view creation.
                    Class<?> clazz = getClass().getClassLoader().loadClass(name);
                    // Only classes with a public (Context, AttributeSet) constructor are built by
                    // this factory; any other class ends in an exception and a null result.
                    Constructor<?> constructor = clazz.getConstructor(Context.class, AttributeSet.class);
                    return (View) constructor.newInstance(context, attrs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                try {
                    // A child takes its parent's context so it shares the parent's theme; the root
                    // view, which has no parent, uses the context passed in.
                    context = parent != null ? parent.getContext() : context;
                    Class<?> clazz = getClass().getClassLoader().loadClass(name);
                    Constructor<?> constructor = clazz.getConstructor(Context.class, AttributeSet.class);
                    return (View) constructor.newInstance(context, attrs);
                } catch (Exception e) {
                    // Unlike the other overload, failures here are swallowed without printing a
                    // stack trace.
                    return null;
                }
            }
        });
    }

    /**
     * 获取App实例
     * @return App
     */
    public static App getInstance() {
        return instance;
    }

    /**
     * 获取App实例
     * @return App
     */
    public static App getApp() {
        return instance;
    }


    /**
     * 显示search对话框
     * @param context
     */
    public static void showSearchDialog(final Context context) {
        DialogBuilder dialog = new DialogBuilder(context);
        dialog.setCloseable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Requires DownloadStore to have a current task; its message is rendered as HTML.
        dialog.setMessage(Html.fromHtml(DownloadStore.getInstance().getCurrentTask().message));
        dialog.setPositiveText(R.string.dlg_goto_search);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current task is looked up again at click time, so the opened url belongs to
                // whichever task is current then, not necessarily the one whose message was shown.
                ConfigKeys.putValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                UrlOpener.openUrlChooser(context, DownloadStore.getInstance().getCurrentTask().url);
            }
        });
        // Shown through PopupManager rather than by calling show on the dialog directly.
        PopupManager.getInstance().show(context, dialog);
    }

    /**
     * 清除登录状态
     */
    public void clearLoginState() {
        // Only the token and user entries are removed; apply writes the change in the background.
        getPreferences().edit().remove(KEY_TOKEN).remove(KEY_USER).apply();
    }

    /**
     * 判断是否是测试模式
     * @return boolean
     */
    public boolean isDebug() {
        return debugMode;
    }

    /**
     * 初始化方法,设置网络请求头
     */
    @Override
    public void init() {
        super.init();

        // The provider reads getInstance() each time it is called, not at registration time.
        HttpClient.getInstance().setHeaderProvider(new HttpClient.HeaderProvider() {
            @Override
            public void addHeaders(Request.Builder builder) {
                RequestHeaders.addRequestHeaders(getInstance(), builder);
            }
        });

    }

    /**
     * 创建新的Fragment
     * @return PageFragment
     */
    @Override
    public PageFragment newPage () {
        return new HomeFragment();
    }

    /**
     * 加载view
     * @param resource 资源id
     * @param <T> VIEW
     * @return T
     */
    @SuppressWarnings("unchecked")
    public <T> T inflateView(int resource) {
        // Depends on onCreate having built the inflater. With a null root, the layout parameters
        // declared on the layout's root element are not applied.
        return (T) inflater.inflate(resource, null);
    }

    /**
     * 加载view
     * @param resource 资源id
     * @param <T> VIEW
     * @return T
     */
    @SuppressWarnings("unchecked")
    public <T> T inflateView(int resource, ViewGroup viewGroup) {
        // The view group only supplies layout parameters; because attachToRoot is false, the
        // caller must add the returned view itself.
        return (T) inflater.inflate(resource, viewGroup, false);
    }
    /**
     * 设置是否为调试模式
     * @param debug boolean
     */
    public void setDebug(boolean debug) {
        this.debugMode = debug;
    }

    /**
     * 下载进度回调
     * @param download download file
     */
    @Override
    public void onProgress(VSDownloadFileBean download) {
    }


    /**
     * 下载状态更新回调
     * @param download download file
     */
    @Override
    public void onResume(VSDownloadFileBean download) {

    }


    /**
     * 下载取消回调
     * @param download download file
     */
    @Override
    public void onCancel(VSDownloadFileBean download) {

    }


    /**
     * 下载暂停回调
     * @param download download file
     */
    @Override
    public void onPause(VSDownloadFileBean download) {

    }


    /**
     * 下载出错回调
     * @param download download file
     */
    @Override
    public void onError(VSDownloadFileBean download, String desc) {

    }

    /**
     * 下载完成,开始安装回调
     * @param download download file
     */
    @Override
    public void onInstall(VSDownloadFileBean download) {
        // If the toast or the file opener throws, the method returns early and the self-update
        // check below is skipped.
        try {
            ToastUtil.getInstance().showToast(R.string.toast_installing);
            IntentHelper.openFileOrFallback(this, download.file.getAbsolutePath());
        } catch (Exception e) {
            return;
        }

        // When the downloaded package name equals this app's package, the process is ended right
        // after the file has been handed to the opener.
        if (TextUtils.equals(download.packageName, getPackageName())) {
            // 如果是更新 自己 退出应用
            System.exit(-1);
        }
    }


    /**
     * return popup window size
     * @return size {width, height}
     */
    public int[] getPopupSize(boolean landscape) {
        // Portrait gives {screen width - 65dp, 65dp}; landscape gives {screen height - 65dp,
        // 30dp}. For example, if dp2px(65) returns 130 and the screen width is 1080, portrait
        // gives {950, 130}.
        int notchPadding = DisplayUtil.dp2px(65);
        int forceWidth = DisplayUtil.getScreenWidth() - notchPadding;
        int forceHeight = notchPadding;
        if (landscape) {
            forceWidth = DisplayUtil.getScreenHeight() - notchPadding;
            forceHeight = DisplayUtil.dp2px(30);
        }
        return new int[] {forceWidth, forceHeight};
    }
    /**
     * 通过APK页面显示
     */
    public void onPageStart(String pageName) {

    }

    /**
     * 通过APK页面结束显示
     */
    public void onPageEnd(String pageName) {

    }


    public void onViewCreated(Object fragment, View contentView) {

    }


    public void onAppReady() {

    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the initializers below, so any of them that call getApp or getInstance
        // receive this object.
        instance = this;

        // init inflater
        initInflater(getApplicationContext());

        // init text
        TextInitializer.init(this);

        // init app context holder
        registerActivityLifecycleCallbacks(AppContextHolder.getInstance());

        // 注册下载广播监听
        DownloadReceiver.register(this);
        // 初始化下载
        DownloadManager.getInstance().init(this);
    }


    @Override
    public void onDelete(VSDownloadFileBean download) {

    }
}
