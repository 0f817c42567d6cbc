/*
 * Package-manager lookups by package name: fetch PackageInfo, test whether the package is
 * installed, and get its launch intent. The not-installed case becomes null or false instead of an
 * exception.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralrivia.cctool.app.App;

public class PackageUtils {

    /**
     * 已安装应用的信息, 未安装返回 null
     */
    public static PackageInfo getPackageInfo(String packageName) {
        try {
            // Flags 0 asks only for the basic PackageInfo, with no activities, permissions or
            // signatures filled in.
            return App.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Unlike the other two lookups, this one uses the caller's context rather than App's.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 应用的启动 Intent, 未安装或没有启动页返回 null
     */
    public static Intent resolveLaunchIntent(String packageName) {
        return App.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
    }
}
