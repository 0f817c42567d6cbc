/*
 * Every screen launch goes through a host activity. Each launch helper ends in launchIntent or
 * startForResult, which call prepareIntent to choose TransparentActivity or BaseActivity as the
 * component and to attach the target class name and title as extras. startIntent then starts the
 * intent from the given context, or from the context held by AppContextHolder when none is given.
 * The finish helpers set RESULT_OK before finishing. A binder taken from an IInterface can travel
 * in an intent under BINDER_EXTRA_KEY and be read back from a bundle.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import androidx.core.app.BundleCompat;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.cctool.activity.TransparentActivity;

import lib.base.core.lifecycle.activity.AppContextHolder;
import app.core.common.StringDecoder;

/**
 * 启动器，包括完成/销毁页面之交互
 */
public class ActivityLauncher {

    private static final String TAG = ActivityLauncher.class.getSimpleName();

    /**
     * This value of EXTRA_TRANSPARENT_FLAG makes prepareIntent host the target in
     * TransparentActivity; any other value, including the default 0 when the extra is absent,
     * selects BaseActivity.
     */
    public static final int FLAG_TRANSPARENT = 1;

    public static final int FLAG_TWO = 2;

    public static final String ENCODED_STRING_01 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_02 = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * prepareIntent stores the fully qualified name of the target class under this extra key.
     */
    public static final String EXTRA_CLASS_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String EXTRA_TITLE = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_03 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_04 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_05 = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * The caller sets this int extra on the intent before launching; it is read only while the
     * intent still has no component.
     */
    public static final String EXTRA_TRANSPARENT_FLAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_06 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_07 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_08 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_09 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_10 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_11 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_12 = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * putBinderExtra and getBinderExtra both use this key, so the sender and the receiver must
     * both go through these helpers.
     */
    public static final String BINDER_EXTRA_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_13 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_14 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_15 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_16 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_17 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_18 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_19 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_20 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_21 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_22 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_23 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_24 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ENCODED_STRING_25 = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * The host activity is chosen only when the caller has not already set a component, so a class
     * set on the passed intent is kept. The class name and title extras are written on every call
     * and replace any earlier values.
     */
    private static void prepareIntent(Context context, Intent intent, Class<?> cls, String title) {
        if (intent.getComponent() == null) {
            // For example, an intent whose EXTRA_TRANSPARENT_FLAG is 1 is routed to
            // TransparentActivity, while one set to 2 or not set at all is routed to BaseActivity.
            if (intent.getIntExtra(EXTRA_TRANSPARENT_FLAG, 0) == FLAG_TRANSPARENT) {
                intent.setClass(context, TransparentActivity.class);
            } else if (intent.getComponent() == null) {
                intent.setClass(context, BaseActivity.class);
            }
        }
        intent.putExtra(EXTRA_CLASS_NAME, cls.getName());
        intent.putExtra(EXTRA_TITLE, title);
    }

    /**
     * Returns true once startActivity returns without throwing. Any exception, such as a
     * NullPointerException when no context is available or a failure to resolve the activity, is
     * printed and turned into false.
     */
    public static boolean startIntent(Context context, Intent intent) {
        try {
            if (context == null) {
                context = AppContextHolder.getInstance().getContext();
            }
            // For a non-Activity context, the NEW_TASK flag is added to the caller's own intent
            // object, so that intent keeps the flag if it is reused later.
            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                // Non-activity contexts need FLAG_ACTIVITY_NEW_TASK
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Launches with an empty title through launchActivityWithTitle, then launchWithTitles, then
     * launchIntent with a fresh Intent.
     */
    public static void launchActivity(Context context, Class<?> cls) {
        launchActivityWithTitle(context, cls, "");
    }

    public static void launchActivityWithTitle(Context context, Class<?> cls, String title) {
        launchWithTitles(context, cls, title, title);
    }

    /**
     * The passed intent is changed in place by prepareIntent before it is started, and the success
     * flag returned by startIntent is discarded.
     */
    public static void launchIntent(Context context, Class<?> cls, String title, String subtitle, Intent intent) {
        prepareIntent(context, intent, cls, title);
        startIntent(context, intent);
    }

    /**
     * Callers can put their own extras or component on the intent while using an empty title.
     */
    public static void launchIntentWithClass(Context context, Class<?> cls, Intent intent) {
        launchWithIntent(context, cls, "", intent);
    }

    public static void launchWithIntent(Context context, Class<?> cls, String title, Intent intent) {
        launchIntent(context, cls, title, title, intent);
    }

    public static void launchWithTitles(Context context, Class<?> cls, String title, String subtitle) {
        launchIntent(context, cls, title, subtitle, new Intent());
    }

    public static void launchActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        startForResult(activity, cls, "", new Intent(), requestCode);
    }

    /**
     * Unlike startIntent, this has no null-context fallback, no NEW_TASK flag and no exception
     * handling, so a failed start reaches the caller. The result comes back to the activity's
     * onActivityResult with requestCode.
     */
    public static void startForResult(Activity activity, Class<?> cls, String title, Intent intent, int requestCode) {
        prepareIntent(activity, intent, cls, title);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, String title, int requestCode) {
        startForResult(activity, cls, title, new Intent(), requestCode);
    }

    /**
     * setResult must run before finish so the result reaches the activity that started this one
     * for a result.
     */
    public static void finishWithResult(Activity activity, Intent intent) {
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public static void finishWithOk(Activity activity) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * Throws Resources.NotFoundException when resId names no string resource.
     */
    public static String getResourceString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * A null IInterface leaves the intent untouched. Otherwise its binder goes into a new Bundle
     * that is merged into the intent's extras, because Intent has no direct way to put a binder.
     */
    public static void putBinderExtra(Intent intent, IInterface iInterface) {
        if (iInterface != null) {
            Bundle bundle = new Bundle();
            BundleCompat.putBinder(bundle, BINDER_EXTRA_KEY, iInterface.asBinder());
            intent.putExtras(bundle);
        }
    }

    /**
     * Returns null when the bundle holds no binder under BINDER_EXTRA_KEY.
     */
    public static IBinder getBinderExtra(Bundle bundle) {
        return BundleCompat.getBinder(bundle, BINDER_EXTRA_KEY);
    }
}
