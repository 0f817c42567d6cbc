package app.device;

import static app.core.common.StringDecoder.decode;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
    public static boolean launchPackage(Context context, String packageName) {
        boolean result = false;
        final Intent appOpenIntent = context.getPackageManager()
            .getLaunchIntentForPackage(packageName);
        if (appOpenIntent != null) {
            result = true;
            appOpenIntent.setFlags(268435456);
            context.startActivity(appOpenIntent);
        }
        return result;
    }

    public static void startIntentWithPackage(Context context, String pkgUri, String baseUri) {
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
            intent.setFlags(268435456);
            if (TextUtils.isEmpty(callbackPkg)) {
                intent.setData(Uri.parse(baseUri));
            } else {
                intent.setPackage(callbackPkg);
                intent.setData(Uri.parse(pkgUri));
            }
            context.startActivity(intent);
        } catch (final Exception e) {
        }
    }

    public static void openFile(final Context context, final String filePath, final String action) {
        try {
            execOnPathAndParents(context, filePath);
            final File file = new File(filePath);
            final Intent intent = new Intent(action);
            if (Build.VERSION.SDK_INT >= 24) {
                final Uri datauri = FileProvider.getUriForFile(context,
                    context.getPackageName() + decode(new byte[] {}, new byte[] {}), file);
                final List<ResolveInfo> resInfoList = context.getPackageManager()
                    .queryIntentActivities(intent, 65536);
                for (final ResolveInfo resolveInfo : resInfoList) {
                    final String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, datauri, 3);
                }
                intent.addFlags(3);
                intent.addFlags(64);
                intent.setDataAndType(datauri,
                    decode(new byte[] {}, new byte[] {}));
            } else {
                intent.setDataAndType(Uri.fromFile(file),
                    decode(new byte[] {}, new byte[] {}));
            }
            intent.addFlags(268435456);
            context.startActivity(intent);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean startViewUrl(final Context context, final String url) {
        try {
            final Intent intent = new Intent();
            intent.setAction(
                decode(new byte[] {}, new byte[] {}));
            intent.setData(Uri.parse(url));
            intent.addFlags(268435456);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void copyToClipboard(final Context context, final CharSequence text, final boolean showToast) {
        try {
            if (Build.VERSION.SDK_INT >= 11) {
                final ClipboardManager clipboard = (ClipboardManager) context.getApplicationContext()
                    .getSystemService(decode(new byte[] {}, new byte[] {}));
                clipboard.setPrimaryClip(ClipData.newPlainText("", text));
            } else {
                final android.text.ClipboardManager clipboard2 = (android.text.ClipboardManager) context.getApplicationContext()
                    .getSystemService(decode(new byte[] {}, new byte[] {}));
                clipboard2.setText(text);
            }
            if (showToast) {
                final Toast copyToast = Toast.makeText(context.getApplicationContext(),
                    R.string.text_copy, 1);
                copyToast.show();
            }
        } catch (final Exception e) {
        }
    }

    public static void copyToClipboard(final Context context, final CharSequence text) {
        copyToClipboard(context, text, true);
    }

    public static void openFileOrFallback(final Context context, final String filePath) {
        try {
            execOnPathAndParents(context, filePath);
            final File file = new File(filePath);
            final Intent intent = new Intent(
                decode(new byte[] {}, new byte[] {}));
            if (Build.VERSION.SDK_INT >= 24) {
                final Uri datauri = FileProvider.getUriForFile(context,
                    context.getPackageName() + decode(new byte[] {}, new byte[] {}), file);
                final List<ResolveInfo> resInfoList = context.getPackageManager()
                    .queryIntentActivities(intent, 65536);
                for (final ResolveInfo resolveInfo : resInfoList) {
                    final String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, datauri, 3);
                }
                intent.addFlags(3);
                intent.addFlags(64);
                intent.setDataAndType(datauri,
                    decode(new byte[] {}, new byte[] {}));
            } else {
                intent.setDataAndType(Uri.fromFile(file),
                    decode(new byte[] {}, new byte[] {}));
            }
            intent.addFlags(268435456);
            context.startActivity(intent);
        } catch (final Exception e) {
            openFile(context, filePath, decode(new byte[] {}, new byte[] {}));
        }
    }

    public static void openFileForResult(Activity activity, File file, int requestCode) {
        try {
            final Intent intent = new Intent(decode(new byte[] {}, new byte[] {}));
            final Uri datauri = UriFileUtils.getUriForFile(activity, file);
            intent.putExtra(
                decode(new byte[] {}, new byte[] {}),
                datauri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, requestCode);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    // Runs a shell command on the path and on each parent directory inside the app's files dir
    public static void execOnPathAndParents(final Context context, final String propertyPath) {
        if (propertyPath.startsWith(context.getFilesDir()
            .getAbsolutePath())) {
            try {
                final Process process = Runtime.getRuntime()
                    .exec(decode(new byte[] {}, new byte[] {}) + propertyPath);
                process.waitFor();
                process.destroy();
                final String parentPath = new File(propertyPath).getParent();
                execOnPathAndParents(context, parentPath);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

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
            intent.setFlags(268435456);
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
