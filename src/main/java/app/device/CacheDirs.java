/*
 * Builds paths for files kept in one named subdirectory of the app's cache directory. getCacheFile
 * joins a name, a decoded separator, a description and the shared suffix, then places the result
 * inside the directory that getCacheDirPath makes sure exists.
 */
package app.device;

import android.content.Context;

import com.ralrivia.cctool.app.App;

import java.io.File;

import app.core.common.StringDecoder;

public class CacheDirs {
    /**
     * Decoded once when the class loads and appended as the final part of every name that
     * getCacheFile builds.
     */
    public static final String fileSuffix = StringDecoder.decode(new byte[]{},  new byte[]{});

    public static String getCacheDirPath() {
        // Runs ensureDirectory on every call, so a directory removed in the meantime is made again
        // before its path is returned.
        return ensureDirectory(App.getContext(),  StringDecoder.decode(new byte[]{},  new byte[]{})).getAbsolutePath();
    }

    public static File getCacheFile(String name, String desc) {
        // Only builds the File object, and nothing is written to disk here apart from the parent
        // directory.
        return new File(getCacheDirPath(), name + StringDecoder.decode(new byte[]{},  new byte[]{}) + desc +  fileSuffix);
    }

    // Creates the directory under the cache dir, replacing a plain file of the same name.
    private static File ensureDirectory(Context context, String directory) {
        File file = new File(context.getCacheDir(), directory);
        if (!file.exists()) {
            file.mkdirs();
        } else if (file.isFile()) {
            file.delete();
            file.mkdirs();
        }
        // Returned whether or not mkdirs succeeded, so the path may still be absent on disk.
        return file;
    }

    public static String sanitizeName(String name) {
        // Applies ten replacements in a fixed order, the last turning each space into a decoded
        // string, and each replacement works on the output of the ones before it.
        return name.replace(StringDecoder.decode(new byte[]{},  new byte[]{}), StringDecoder.decode(new byte[]{},  new byte[]{})).replace(StringDecoder.decode(new byte[]{},  new byte[]{}), StringDecoder.decode(new byte[]{},  new byte[]{})).replace(StringDecoder.decode(new byte[]{},  new byte[]{}), StringDecoder.decode(new byte[]{},  new byte[]{})).replace(StringDecoder.decode(new byte[]{},  new byte[]{}), StringDecoder.decode(new byte[]{},  new byte[]{})).replace(StringDecoder.decode(new byte[]{},  new byte[]{}), StringDecoder.decode(new byte[]{},  new byte[]{})).replace(StringDecoder.decode(new byte[]{},  new byte[]{}), StringDecoder.decode(new byte[]{},  new byte[]{})).replace(StringDecoder.decode(new byte[]{},  new byte[]{}), StringDecoder.decode(new byte[]{},  new byte[]{})).replace(StringDecoder.decode(new byte[]{},  new byte[]{}), StringDecoder.decode(new byte[]{},  new byte[]{})).replace(StringDecoder.decode(new byte[]{},  new byte[]{}), StringDecoder.decode(new byte[]{},  new byte[]{})).replace(" ", StringDecoder.decode(new byte[]{},  new byte[]{}));
    }
}
