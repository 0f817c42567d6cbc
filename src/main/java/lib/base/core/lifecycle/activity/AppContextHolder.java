/*
 * Tracks the currently resumed Activity through lifecycle callbacks and hands it out as a Context,
 * falling back to the application Context when none is resumed. Only resume and pause matter:
 * resume records the activity, and pause clears it if it is still the one recorded.
 */
package lib.base.core.lifecycle.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import lib.base.core.application.BaseApplication;

/**
 * 记录当前处于前台的 Activity（App 在 onCreate 中注册）。
 */
public class AppContextHolder implements Application.ActivityLifecycleCallbacks {

    private static final AppContextHolder instance = new AppContextHolder();

    /**
     * Weak, so the record never keeps a finished activity from being collected; a cleared
     * reference reads as null and getContext falls back.
     */
    private WeakReference<Activity> current;

    public static AppContextHolder getInstance() {
        return instance;
    }

    /**
     * @return 当前前台的 Activity，没有时返回应用 Context
     */
    public Context getContext() {
        Activity activity = current == null ? null : current.get();
        return activity != null ? activity : BaseApplication.getContext();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is the recorded one, so a pause from another
        // activity does not erase the current entry.
        if (current != null && current.get() == activity) {
            current = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
