/*
 * Stores itself as the process-wide Context that static helpers read, then runs the init hook that
 * subclasses override. It also gives access to shared preferences and a handler bound to the main
 * looper, so work from any thread can run on the UI thread at once or after a delay.
 */
package lib.base.core.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ralrivia.cctool.app.App;

import lib.common.core.page.base.PageFragment;

public abstract class BaseApplication extends Application {

    private static BaseApplication context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before init, so code run from init can already call getContext.
        context = this;
        init();
    }

    public void init() {
    }

    public abstract PageFragment newPage();

    public SharedPreferences getPreferences() {
        return getSharedPreferences(App.PREF_NAME, MODE_PRIVATE);
    }

    public void runOnMainThread(Runnable runnable) {
        // Already on the main thread: the runnable runs synchronously and finishes before this
        // returns, instead of waiting in the queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public boolean isUpdateCheckEnabled() {
        return true;
    }
}
