/*
 * Opens a URL through a system chooser, pinning the view intent to a preferred handler package on
 * MIUI or OPPO ROMs as detected by RomUtils when a candidate is installed. Before launching, it
 * stores the URL under a config key, then posts the chooser start 250 ms later on
 * App.getInstance(). An ActivityNotFoundException raised during the synchronous part falls back to
 * IntentHelper.startViewUrl; the delayed chooser start runs after this method returns, outside
 * that catch.
 */
package app.device;

import static app.core.common.StringDecoder.decode;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.ralrivia.cctool.app.App;

import app.text.constants.ConfigKeys;

public class UrlOpener {
    /**
     * The four candidate handler packages are decoded once, at class initialisation.
     */
    private static final String tertiaryPackage = decode(
        new byte[] {},
        new byte[] {}
    );

    private static final String secondaryPackage = decode(
        new byte[] {},
        new byte[] {}
    );

    private static final String primaryPackage = decode(
        new byte[] {},
        new byte[] {}
    );

    private static final String fallbackPackage = decode(
        new byte[] {},
        new byte[] {}
    );

    public static void openUrlChooser(final Context context,
        final String url) {
        try {
            // Pick a preferred handler package for the detected ROM, if it is installed
            String defaultPackageName;
            // MIUI is tested first, so a device reporting both ROMs takes the MIUI branch and
            // checks only primaryPackage. OPPO tries secondary, then fallback, then tertiary, and
            // the first installed one wins. Every other case yields "", meaning no pin.
            if (RomUtils.isMiuiRom() || RomUtils.isOppoRom()) {
                if (RomUtils.isMiuiRom()) {
                    if (PackageUtils.isInstalled(context, primaryPackage)) {
                        defaultPackageName = primaryPackage;
                    } else {
                        defaultPackageName = "";
                    }
                } else {
                    if (RomUtils.isOppoRom()) {
                        if (PackageUtils.isInstalled(context, secondaryPackage)) {
                            defaultPackageName = secondaryPackage;
                        } else if (PackageUtils.isInstalled(context,
                            fallbackPackage)) {
                            defaultPackageName = fallbackPackage;
                        } else if (PackageUtils.isInstalled(context,
                            tertiaryPackage)) {
                            defaultPackageName = tertiaryPackage;
                        } else {
                            defaultPackageName = "";
                        }
                    } else {
                        defaultPackageName = "";
                    }
                }
            } else {
                defaultPackageName = "";
            }
            final Intent intent = new Intent();
            intent.setAction(
                decode(new byte[] {}, new byte[] {}));
            intent.setData(Uri.parse(url));
            // The package is set only when a non-empty candidate was chosen.
            if ((RomUtils.isMiuiRom() || RomUtils.isOppoRom())
                && !TextUtils.isEmpty(defaultPackageName)) {
                intent.setPackage(defaultPackageName);
            }
            final Runnable openChooser = new Runnable() {
                @Override
                public void run() {
                    // The URL is stored synchronously, before the chooser launch is scheduled.
                    ConfigKeys
                        .putValue(decode(new byte[] {}, new byte[] {}), url);
                    // The chooser start is delayed by 250 ms on the app's handler, using the same
                    // intent object captured here.
                    App.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent openIntent = Intent.createChooser(intent,
                                decode(new byte[] {}, new byte[] {}));
                            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(openIntent);
                        }
                    }, 250L);
                }
            };
            // resolveActivity with no flags gives null when nothing, or nothing in the pinned
            // package, handles the intent. Clearing the package then lets the chooser offer any
            // handler.
            final ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            if (resolveInfo == null) {
                intent.setPackage(null);
            }
            // run() is called directly, so only the chooser launch inside it is deferred.
            openChooser.run();
        } catch (ActivityNotFoundException e) {
            IntentHelper.startViewUrl(context, url);
        }
    }
}
