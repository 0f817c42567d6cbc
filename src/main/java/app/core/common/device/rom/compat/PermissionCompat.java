/*
 * Two static checks used when opening the auto-start page. One reports whether RomUtils recognises
 * the running ROM. The other scans candidate intents in list order and returns the first one that
 * the package manager can resolve.
 */
package app.core.common.device.rom.compat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;

import app.device.RomUtils;

/**
 * 厂商 ROM 的自启动权限管理。
 */
public class PermissionCompat {

    // 自启动权限由厂商 ROM 管理（RomUtils 能识别的这些 ROM）
    public static boolean isAllowed(Context context) {
        return RomUtils.isMiuiRom() || RomUtils.isEmuiRom() || RomUtils.isHarmonyRom()
                || RomUtils.isColorOsRom() || RomUtils.isOppoRom() || RomUtils.isFuntouchRom()
                || RomUtils.isSmartisanRom();
    }

    // 第一个能被某个 Activity 处理的 Intent，没有则为 null
    public static Intent findResolvableIntent(Context context, List<Intent> intents) {
        PackageManager pm = context.getPackageManager();
        for (Intent intent : intents) {
            // MATCH_DEFAULT_ONLY counts only activities that accept the default category. An empty
            // intents list skips the loop and yields null.
            if (pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                return intent;
            }
        }
        return null;
    }
}
