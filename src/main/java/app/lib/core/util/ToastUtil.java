/*
 * Eager singleton that shows short toasts using the application context.
 */
package app.lib.core.util;

import android.widget.Toast;

import lib.base.core.application.BaseApplication;

/**
 * 在主线程上以应用 Context 显示短 Toast。
 */
public class ToastUtil {

    private static final ToastUtil instance = new ToastUtil();

    public static ToastUtil getInstance() {
        return instance;
    }

    public void show(final String text) {
        final BaseApplication app = (BaseApplication) BaseApplication.getContext();
        // The toast is built and shown inside the runnable handed to runOnMainThread, not on the
        // caller's thread.
        app.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(int resId) {
        // The resource string is resolved on the caller's thread, before show passes the toast on.
        show(BaseApplication.getContext().getString(resId));
    }
}
