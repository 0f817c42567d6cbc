/*
 * Converts dp to pixels and reads the screen size from the application Context's display metrics.
 */
package lib.base.core.util;

import android.util.DisplayMetrics;

import lib.base.core.application.BaseApplication;

/**
 * dp / 屏幕尺寸换算，按应用 Context 的 DisplayMetrics。
 */
public class DisplayUtil {

    private static DisplayMetrics getMetrics() {
        return BaseApplication.getContext().getResources().getDisplayMetrics();
    }

    public static float dp(float dp) {
        return dp * getMetrics().density;
    }

    public static int dp2px(float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which becomes 5.
        return (int) (dp(dp) + 0.5f);
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }
}
