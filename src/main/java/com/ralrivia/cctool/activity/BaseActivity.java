/*
 * Serves as a common activity base that hosts one PageFragment named in the launching intent, and
 * passes back presses, activity results, permission results and new intents on to it. onCreate
 * reads the intent extras, may make the status bar translucent, and calls the onPreCreate hook
 * before the framework onCreate. It then instantiates the named fragment into the content view. A
 * per-activity Handler is created in onCreate, can be reached from a context through getHandler,
 * and is cleared in onDestroy. The lifecycleState field lets onResume call onReturnToForeground
 * only after a pause, and on API 26 with a translucent or floating theme, orientation requests are
 * dropped.
 */
package com.ralrivia.cctool.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.TintContextWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import lib.common.core.event.EventManager;
import app.device.SoftKeyboard;
import app.device.StatusBarUtil;
import lib.base.core.lifecycle.activity.AppContextHolder;
import lib.common.core.state.lifecycle.LifecycleState;
import app.core.common.StringDecoder;
import lib.common.core.page.base.PageFragment;
import lib.common.core.util.ComponentRegistry;
import app.util.log.LogUtils;
import app.util.log.HandlerUtils;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();
    public Activity activity;
    public PageFragment fragment;
    public Handler handler;
    public LifecycleState lifecycleState = LifecycleState.CREATED;

    /**
     * Unwraps a TintContextWrapper one level to reach its base context, then returns that
     * activity's handler. The result is null when the context is not a BaseActivity, or when its
     * onCreate has not yet created the handler.
     */
    public static Handler getHandler(Context context) {
        if (context instanceof TintContextWrapper) {
            context = ((TintContextWrapper) context).getBaseContext();
        }

        if (context instanceof BaseActivity) {
            return ((BaseActivity) context).handler;
        }
        return null;
    }

    /**
     * True only on API level 26 (Build.VERSION_CODES.O) and only when the window style is
     * translucent or floating; both onCreate and setRequestedOrientation decide their behaviour
     * from this.
     */
    private boolean isOrientationFixRequired() {
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) && isTranslucentOrFloating();
    }

    /**
     * Reads the ActivityInfo held in a private Activity field found by reflection and sets its
     * screenOrientation to SCREEN_ORIENTATION_UNSPECIFIED; if the lookup or access throws, it
     * prints the stack trace and returns false.
     */
    private boolean clearScreenOrientation() {
        try {
            final Field field = Activity.class.getDeclaredField(
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}));
            field.setAccessible(true);
            final ActivityInfo info = (ActivityInfo) field.get(this);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Check if the style applied to the Activity is translucent or floating.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            final Class<?> styleableClass = Class.forName(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            final int[] windowStyle = (int[]) styleableClass.getField(StringDecoder.decode(new byte[]
                    {}, new byte[]{})).get(null);

            // Resolves the window styleable attributes against the current theme; the resulting
            // TypedArray is passed to a static ActivityInfo method looked up by reflection.
            final TypedArray ta = obtainStyledAttributes(windowStyle);

            final Method method = ActivityInfo.class.getMethod(
                    StringDecoder.decode(new byte[]{}
                            , new byte[]{}), TypedArray.class);
            method.setAccessible(true);
            // The receiver is null because the target method is static; any reflection failure
            // leaves the result at false.
            isTranslucentOrFloating = (boolean) method.invoke(null, ta);
            method.setAccessible(false);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return isTranslucentOrFloating;
    }

    public PageFragment getFragment() {
        return fragment;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Overridable, so a subclass can change the bundle that onCreate uses both for the translucent
     * flag and for the page class name.
     */
    public Bundle getIntentExtras(Intent intent) {
        return intent.getExtras();
    }

    /**
     * The initial empty value survives only when reading the intent throws; an absent extra yields
     * null from getStringExtra.
     */
    public String getIntentString() {
        String value = "";
        try {
            Intent intent = getIntent();
            value =
                    intent.getStringExtra(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The hosted fragment sees the result first, then the framework dispatches it to its own
        // fragments.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The fragment consumes the press by returning true; otherwise, or when there is no
        // fragment, the activity finishes instead of taking the default back behaviour.
        if (fragment == null || !fragment.handleBackPressed()) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        activity = this;
        final Intent intent = getIntent();
        // An activity started without an intent finishes at once and returns before
        // super.onCreate.
        if (intent == null) {
            finish();
            return;
        }

        // Runs before super.onCreate, and the success flag returned by the reflection step is
        // logged.
        if (isOrientationFixRequired()) {
            final boolean fixed = clearScreenOrientation();
            LogUtils.logObjects(TAG, StringDecoder.decode(new byte[]{},
                    new byte[]{}), fixed);
        }

        final Bundle extras = getIntentExtras(intent);

        // Translucency is enabled only when the extras hold true under the decoded key; missing
        // extras count as false.
        if (isSwipeBackEnabled()) {
            final boolean translucent =
                    (extras != null && extras.getBoolean(StringDecoder.decode(new byte[]{},
                            new byte[]{})));
            StatusBarUtil.getInstance().setTranslucent(this, translucent);
        }

        // onPreCreate receives the intent extras rather than the saved state, and it runs before
        // the framework onCreate.
        onPreCreate(extras);
        super.onCreate(savedInstanceState);

        // getHandler returns null for this activity until this line has run.
        handler = new Handler();
        if (extras != null) {
            final String pageClassName = extras.getString(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            // The class is checked before instantiation, so the cast to PageFragment holds; the
            // extras also become the fragment's arguments.
            if (!TextUtils.isEmpty(pageClassName) && isPageFragmentClass(pageClassName)) {
                final FragmentTransaction transaction =
                        getSupportFragmentManager().beginTransaction();
                fragment =
                        (PageFragment) Fragment
                                .instantiate(
                                        this,
                                        pageClassName,
                                        extras);
                // initialize is called before the fragment is added to android.R.id.content.
                fragment.initialize();
                transaction.add(android.R.id.content, fragment);
                PageFragment.commitTransaction(transaction);
            }
        }
    }

    /**
     * Loads the class without initializing it; an unknown name gives false instead of an
     * exception.
     */
    private boolean isPageFragmentClass(final String className) {
        try {
            return PageFragment.class.isAssignableFrom(
                    Class.forName(className, false, getClassLoader()));
        } catch (final ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Defaults to true, so onCreate consults the translucent extra unless a subclass overrides
     * this.
     */
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HandlerUtils.clearHandler(handler);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Only intents that carry extras are forwarded, and only when a fragment is hosted.
        if (intent != null && intent.getExtras() != null) {
            if (fragment != null) {
                fragment.handleNewIntent(intent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logObjects(TAG, StringDecoder.decode(new byte[]{},
                new byte[]{}), this);
        // Reports the pause to the app-wide holder and attaches EventManager for this activity,
        // then hides the keyboard; PAUSED is set last so the next onResume can detect a return.
        AppContextHolder.getInstance().onActivityPaused(this);
        ComponentRegistry.getInstance().attach(activity, EventManager.class);
        SoftKeyboard.instance.hideKeyboardForActivity(this);
        lifecycleState = LifecycleState.PAUSED;
    }

    public void onPreCreate(final Bundle savedInstanceState) {

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logObjects(TAG, StringDecoder.decode(new byte[]{},
                new byte[]{}), this);
        AppContextHolder.getInstance().onActivityResumed(this);

        ComponentRegistry.getInstance().attach(activity, EventManager.class);
        // Fires only after a pause, so the first resume that follows CREATED does not trigger
        // onReturnToForeground.
        if (LifecycleState.PAUSED.equals(lifecycleState)) {
            onReturnToForeground();
        }
        lifecycleState = LifecycleState.RESUMED;
    }

    public void onReturnToForeground() {

    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setRequestedOrientation(final int requestedOrientation) {
        // While the API 26 condition holds, every orientation request is logged and dropped, so
        // the orientation cleared in onCreate stays unspecified.
        if (isOrientationFixRequired()) {
            LogUtils.logObjects(TAG, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    public boolean isImmersiveEnabled() {
        return false;
    }
}
