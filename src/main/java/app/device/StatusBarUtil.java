/*
 * Adjusts an Android activity's system bars and reports status bar facts. It can make the status
 * bar translucent or transparent, set full-screen flags, choose dark or light status bar icons,
 * measure the status bar height and report display-cutout support. setDarkIcon picks an icon path
 * by SDK level and RomUtils checks, and setDarkIconForType then routes to the platform flag path
 * or to one of two reflection paths that set or clear one int bit. The height is measured once,
 * when getInstance first builds the singleton, and cached in statusBarHeight. Several methods
 * swallow exceptions, so a failure ends that step early instead of propagating.
 */
package app.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralrivia.cctool.app.App;

import app.core.common.StringDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    /**
     * Type codes read by setDarkIconForType; any value outside 0..2 makes it do nothing.
     */
    public static final int TYPE_MIUI = 0;
    public static final int TYPE_FLYME = 1;
    public static final int TYPE_MARSHMALLOW = 2;

    /**
     * Volatile so the unlocked read in getInstance never sees a partly constructed object.
     */
    private volatile static StatusBarUtil instance;

    /**
     * Pixel height cached by initStatusBarHeight; stays 0 when every lookup fails.
     */
    private int statusBarHeight = 0;

    private StatusBarUtil() {
        // Measured once here, so getStatusBarHeight keeps returning this value unless
        // initStatusBarHeight is called again with another context.
        initStatusBarHeight(App.getContext());
    }

    public static void setDarkMode(Activity activity) {
        setDarkIcon(activity, true);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentKitKat(Activity activity, Boolean on, boolean navigationBarDark) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        try {
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            if (navigationBarDark) {
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }
            // Writing the params back is what makes the window apply them; editing winParams alone
            // has no visible effect.
            win.setAttributes(winParams);
        } catch (Exception e) {
            // do nothing
        }
    }

    public static final int getSystemStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        try {
            // getIdentifier returns 0 when nothing matches, and getDimensionPixelSize(0) then
            // throws, which is caught, so the method returns 0.
            int resourceId = resources.getIdentifier(
                    StringDecoder.decode(new byte[]{},new byte[]{}),
                    StringDecoder.decode(new byte[]{},new byte[]{}),
                    StringDecoder.decode(new byte[]{},new byte[]{}));
            result = resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            // do nothing
        }

        return result;
    }

    public static void setLightMode(Activity activity) {
        setDarkIcon(activity, false);
    }

    public static void setMeizuDarkIcon(Activity activity, boolean darkIcon) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField(StringDecoder.decode(new byte[]{},new byte[]{}));
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField(StringDecoder.decode(new byte[]{},new byte[]{}));
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // getInt(null) reads a static field holding the bit, while getInt(lp) reads this
            // window's own flags; with bit 4 and value 1, dark gives 5 and light gives 1 back.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkIcon) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // setAttributes is needed for the window to pick up the changed field.
            window.setAttributes(lp);
        } catch (Exception e) {
            // do nothing
        }
    }

    public static StatusBarUtil getInstance() {
        // The first check skips the lock once built; the second, inside the lock, stops two racing
        // threads from both constructing.
        if (instance == null) {
            synchronized (StatusBarUtil.class) {
                if (instance == null) {
                    instance = new StatusBarUtil();
                }
            }
        }
        return instance;
    }

    public static void setMiuiDarkIcon(Activity activity, boolean darkIcon) {
        try {
            Window window = activity.getWindow();
            Class<?> clazz = activity.getWindow().getClass();
            Class<?> layoutParams = Class.forName(StringDecoder.decode(new byte[]{},new byte[]{}));
            Field field = layoutParams.getField(StringDecoder.decode(new byte[]{},new byte[]{}));
            // The field is static, so the object passed to getInt is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod(StringDecoder.decode(new byte[]{},new byte[]{}), Integer.TYPE, Integer.TYPE);
            if (darkIcon) {
                // The method is called as (value, mask): dark passes the flag for both to set it,
                // light passes 0 with the same mask to clear only that bit.
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setTransparentLollipop(Activity activity, boolean navigationBarDark) {
        Window window = activity.getWindow();
        try {
            // The translucent flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added for
            // setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            // LAYOUT_FULLSCREEN lets content draw under the status bar; the light-status-bar bit
            // set here is cleared again when setTranslucent calls setDarkIcon afterwards on M and
            // later.
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (navigationBarDark) {
                option |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            decorView.setSystemUiVisibility(option);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {// 刘海屏
                window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Update the status bar hints color according to type
     *
     * @param activity current activity
     * @param type StatusBarUtil.TYPE_MIUI, StatusBarUtil.TYPE_FLYME, StatusBarUtil.TYPE_MARSHMALLOW
     * @param fontIconDark Whether the status bar font color should be black
     */
    public static void setDarkIconForType(Activity activity, int type, boolean fontIconDark) {
        // There is no default branch, so unknown type values leave the window untouched.
        switch (type) {
            case TYPE_MIUI:
                setMiuiDarkIcon(activity, fontIconDark);
                break;
            case TYPE_FLYME:
                setMeizuDarkIcon(activity, fontIconDark);
                break;
            case TYPE_MARSHMALLOW:
                setAndroidMDarkIcon(activity, fontIconDark);
                break;
        }
    }

    public static boolean isDisplayCutoutAvailable(Context context) {
        Resources res = context.getResources();
        // The resource gives the starting answer; a resId of 0 means no match and leaves it false.
        int resId = res.getIdentifier(StringDecoder.decode(new byte[]{},new byte[]{}),
                StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}));
        boolean result = false;
        if (resId > 0) {
            result = res.getBoolean(resId);
        }
        try {
            Class<?> sc = Class.forName(StringDecoder.decode(new byte[]{},new byte[]{}));
            // Reads a string by reflectively invoking a static method that takes one String;
            // matching the first decoded string forces false, the second forces true, and any
            // other value or a failure keeps the resource result.
            String prop = (String) sc.getMethod(StringDecoder.decode(new byte[]{},new byte[]{}),
                    String.class).invoke(sc, StringDecoder.decode(new byte[]{},new byte[]{}));
            if (StringDecoder.decode(new byte[]{},new byte[]{}).equals(prop)) {
                result = false;
            } else if (StringDecoder.decode(new byte[]{},new byte[]{}).equals(prop)) {
                result = true;
            }
        } catch (Exception e) {
            // do nothing
        }
        return result;
    }

    public static void setAndroidMDarkIcon(Activity activity, boolean darkIcon) {

        // Below M nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkIcon) {
                // Dark replaces the whole visibility with just these two flags, dropping others
                // such as LAYOUT_HIDE_NAVIGATION; the light branch clears only the light bit and
                // keeps the rest.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                View decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * Set the status bar hints color, based on the built information, roughly divided into three methods
     *
     * @param activity current activity
     * @param fontIconDark Whether the status bar hint font color is black
     */
    public static void setDarkIcon(Activity activity, boolean fontIconDark) {
        // The SDK check comes first, so on M and later the RomUtils checks are never reached;
        // below M, if neither check is true, nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setDarkIconForType(activity, TYPE_MARSHMALLOW, fontIconDark);
        } else if (RomUtils.isHarmonyRom()) {
            setDarkIconForType(activity, TYPE_MIUI, fontIconDark);
        } else if (RomUtils.isColorOsRom()) {
            setDarkIconForType(activity, TYPE_FLYME, fontIconDark);
        }
    }

    public void setFullScreen(Activity activity, boolean fullScreen) {
        Window window = activity.getWindow();
        if (fullScreen) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4版本以上
                // Hides both bars; with IMMERSIVE_STICKY a swipe shows them temporarily without
                // clearing these flags.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4版本以上
                // Keeps the layout flags, so content still extends behind the status bar while the
                // bars stay visible.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    /**
     * Try to get the height of the status bar
     *
     * @return Status bar height
     */
    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * Let the Activity be set to a translucent state
     * <p>Note: On Android KitKat devices, native translucent mode is used</p>
     *
     * @param navigationBarDark Whether the navigation bar is dark type
     */
    public void setTranslucent(Activity activity, boolean navigationBarDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LOLLIPOP and later get a fully transparent bar; KITKAT only has the translucent
            // flag; older versions skip straight to the icon step.
            setTransparentLollipop(activity, navigationBarDark);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentKitKat(activity, Boolean.TRUE, navigationBarDark);
        }
        // Runs after the bar setup: on M and later this clears the light-status-bar bit set just
        // before, so icons end up light.
        setDarkIcon(activity, false);
    }

    /**
     * Read the status bar height, falling back to the resource lookup and then the visible display frame
     */
    public void initStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj;
        Field field;
        try {
            // Instantiates a class found by name and reads an int field as a resource id; if this
            // succeeds, even with a height of 0, the fallbacks in the catch block never run.
            c = Class.forName(StringDecoder.decode(new byte[]{},new byte[]{}));
            obj = c.newInstance();
            field = c.getField(StringDecoder.decode(new byte[]{},new byte[]{}));
            int heightId = field.getInt(obj);
            statusBarHeight = context.getResources().getDimensionPixelSize(heightId);
        } catch (Exception e) {
            // Second attempt looks the dimension up by name, guarded by resourceId > 0 because 0
            // means not found.
            int resourceId = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{},new byte[]{}),
                    StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}));
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }

            // Last resort, only for Activity contexts: the top of the visible display frame is the
            // space above the content, e.g. a frame top of 63 gives a height of 63.
            if (statusBarHeight == 0 && context instanceof Activity) {
                Rect frame = new Rect();
                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                statusBarHeight = frame.top;
            }
        }
    }

}
