/*
 * Builds and starts Android intents: launching an installed app, viewing a URL, opening or editing
 * a file, picking content and copying text to the clipboard. The file-opening methods first pass
 * the path to execOnPathAndParents, then on API 24+ turn the file into a FileProvider content URI
 * and grant it to every activity that matches the intent before starting it. openFileOrFallback
 * retries through openFile with a different decoded action when its own start fails. Most methods
 * catch exceptions and either print them, return false, or ignore them silently.
 */
package app.device;

import static app.core.common.StringDecoder.decode;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ralrivia.danke.R;

import java.io.File;
import java.util.List;

public class IntentHelper {
    /**
     * getLaunchIntentForPackage gives null when the package is absent or has no launcher activity,
     * so false means nothing was started. An exception from startActivity is not caught here.
     */
    public static boolean launchPackage(Context context, String packageName) {
        boolean result = false;
        final Intent appOpenIntent = context.getPackageManager()
            .getLaunchIntentForPackage(packageName);
        if (appOpenIntent != null) {
            result = true;
            // NEW_TASK lets a non-Activity context such as the application context start the
            // activity.
            appOpenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(appOpenIntent);
        }
        return result;
    }

    public static void startIntentWithPackage(Context context, String pkgUri, String baseUri) {
        // Two decoded candidate packages are tried in order; the first one PackageUtils can
        // resolve wins. If neither resolves, the intent is left unpinned and baseUri is used
        // instead of pkgUri.
        String callbackPkg = decode(new byte[] {}, new byte[] {});
        if (PackageUtils.resolveLaunchIntent(callbackPkg) == null) {
            callbackPkg = decode(new byte[] {}, new byte[] {});
            if (PackageUtils.resolveLaunchIntent(callbackPkg) == null) {
                callbackPkg = null;
            }
        }
        try {
            final Intent intent = new Intent();
            intent.setAction(
                decode(new byte[] {}, new byte[] {}));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (TextUtils.isEmpty(callbackPkg)) {
                intent.setData(Uri.parse(baseUri));
            } else {
                intent.setPackage(callbackPkg);
                intent.setData(Uri.parse(pkgUri));
            }
            // Any failure to start, including no handler, is swallowed without a log.
            context.startActivity(intent);
        } catch (final Exception e) {
        }
    }

    /**
     * Opens filePath with the given action, deriving the data URI by API level.
     */
    public static void openFile(final Context context, final String filePath, final String action) {
        try {
            // Runs before the URI is built; its own failures are printed inside it and do not stop
            // the opening.
            execOnPathAndParents(context, filePath);
            final File file = new File(filePath);
            final Intent intent = new Intent(action);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                final Uri dataUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + decode(new byte[] {}, new byte[] {}), file);
                // At this point the intent carries only its action, so the candidate list comes
                // from matching on the action alone.
                final List<ResolveInfo> resInfoList = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (final ResolveInfo resolveInfo : resInfoList) {
                    final String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, dataUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                // The grant flags also ride on the intent so the activity finally chosen gets
                // access even if it was not in the queried list.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.setDataAndType(dataUri,
                    decode(new byte[] {}, new byte[] {}));
            } else {
                intent.setDataAndType(Uri.fromFile(file),
                    decode(new byte[] {}, new byte[] {}));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true once startActivity returns, and false when any step throws, such as no activity
     * handling the URL. UrlOpener uses this as its fallback.
     */
    public static boolean startViewUrl(final Context context, final String url) {
        try {
            final Intent intent = new Intent();
            intent.setAction(
                decode(new byte[] {}, new byte[] {}));
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * HONEYCOMB is API 11; below it the legacy android.text.ClipboardManager is used. The clip
     * label is empty. The toast comes after the copy inside the try, so a failed copy shows no
     * toast and reports nothing.
     */
    public static void copyToClipboard(final Context context, final CharSequence text, final boolean showToast) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                final ClipboardManager clipboard = (ClipboardManager) context.getApplicationContext()
                    .getSystemService(decode(new byte[] {}, new byte[] {}));
                clipboard.setPrimaryClip(ClipData.newPlainText("", text));
            } else {
                final android.text.ClipboardManager legacyClipboard = (android.text.ClipboardManager) context.getApplicationContext()
                    .getSystemService(decode(new byte[] {}, new byte[] {}));
                legacyClipboard.setText(text);
            }
            if (showToast) {
                Toast.makeText(context.getApplicationContext(),
                    R.string.text_copy, Toast.LENGTH_LONG).show();
            }
        } catch (final Exception e) {
        }
    }

    /**
     * Same as the three-argument form with the toast always shown.
     */
    public static void copyToClipboard(final Context context, final CharSequence text) {
        copyToClipboard(context, text, true);
    }

    /**
     * Same flow as openFile but with a fixed decoded action. Any exception triggers openFile with
     * another decoded action, which runs execOnPathAndParents on the path again.
     */
    public static void openFileOrFallback(final Context context, final String filePath) {
        try {
            execOnPathAndParents(context, filePath);
            final File file = new File(filePath);
            final Intent intent = new Intent(
                decode(new byte[] {}, new byte[] {}));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                final Uri dataUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + decode(new byte[] {}, new byte[] {}), file);
                final List<ResolveInfo> resInfoList = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (final ResolveInfo resolveInfo : resInfoList) {
                    final String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, dataUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.setDataAndType(dataUri,
                    decode(new byte[] {}, new byte[] {}));
            } else {
                intent.setDataAndType(Uri.fromFile(file),
                    decode(new byte[] {}, new byte[] {}));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (final Exception e) {
            openFile(context, filePath, decode(new byte[] {}, new byte[] {}));
        }
    }

    public static void openFileForResult(Activity activity, File file, int requestCode) {
        try {
            final Intent intent = new Intent(decode(new byte[] {}, new byte[] {}));
            // The URI from UriFileUtils is passed as an extra and only the write grant is added.
            // The result reaches the activity's onActivityResult with requestCode.
            final Uri dataUri = UriFileUtils.getUriForFile(activity, file);
            intent.putExtra(
                decode(new byte[] {}, new byte[] {}),
                dataUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, requestCode);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    // Runs a shell command on the path and on each parent directory inside the app's files dir
    public static void execOnPathAndParents(final Context context, final String path) {
        // Recursion stops at the first path that no longer starts with the files dir path, so the
        // files dir itself is included. Example with files dir /data/x/files and path
        // /data/x/files/a/b: the command runs on .../a/b, .../a and /data/x/files, then /data/x
        // fails the check.
        if (path.startsWith(context.getFilesDir()
            .getAbsolutePath())) {
            try {
                // The command is a decoded prefix joined with the path. Runtime.exec(String)
                // splits on whitespace, so a path containing spaces arrives as several arguments.
                final Process process = Runtime.getRuntime()
                    .exec(decode(new byte[] {}, new byte[] {}) + path);
                // waitFor blocks until the command ends, so each level completes before its parent
                // starts. An exception at one level ends the walk, and no higher directories are
                // processed.
                process.waitFor();
                process.destroy();
                final String parentPath = new File(path).getParent();
                execOnPathAndParents(context, parentPath);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same package selection and URI choice as startIntentWithPackage; failures are ignored
     * silently.
     */
    public static void openUrlWithPackage(final Context context, final String pkgUri, final String baseUri) {
        String callbackPackage = decode(new byte[] {}, new byte[] {});
        if (PackageUtils.resolveLaunchIntent(callbackPackage) == null) {
            callbackPackage = decode(new byte[] {}, new byte[] {});
            if (PackageUtils.resolveLaunchIntent(callbackPackage) == null) {
                callbackPackage = null;
            }
        }
        try {
            final Intent intent = new Intent();
            intent.setAction(
                decode(new byte[] {}, new byte[] {}));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (TextUtils.isEmpty(callbackPackage)) {
                intent.setData(Uri.parse(baseUri));
            } else {
                intent.setPackage(callbackPackage);
                intent.setData(Uri.parse(pkgUri));
            }
            context.startActivity(intent);
        } catch (final Exception e) {
        }
    }

    /**
     * Returns false only if building or starting the intent throws; the chosen item arrives in
     * onActivityResult with requestCode.
     */
    public static boolean pickContent(final Activity activity, final int requestCode) {
        try {
            final Intent intent = new Intent(decode(new byte[] {}, new byte[] {})).setType(decode(new byte[] {}, new byte[] {}));
            activity.startActivityForResult(intent, requestCode);
        } catch (final Exception e) {
            return false;
        }
        return true;
    }
}
