/*
 * Wraps FileProvider.getUriForFile with the package name as the authority. The file must lie under
 * a path that the provider shares, or the call throws IllegalArgumentException.
 */
package app.device;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class UriFileUtils {

    // content:// Uri of the app's FileProvider (its authority is the package name)
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName(), file);
    }
}
