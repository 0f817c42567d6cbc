/*
 * Builds the absolute path of a file or directory inside the app's private files directory, using
 * a fixed name produced by StringDecoder when the class loads.
 */
package app.files;

import android.content.Context;

import java.io.File;

import app.core.common.StringDecoder;

public abstract class AppFilesPaths {

    private static final String FILE_NAME_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String CLASS_NAME = AppFilesPaths.class.getName();

    public static final String getFilesPath(Context context) {
        return new File(context.getFilesDir(), FILE_NAME_KEY).getAbsolutePath();
    }
}
