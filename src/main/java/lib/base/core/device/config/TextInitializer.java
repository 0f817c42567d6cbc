/*
 * Opens the private preferences file for key-value text records and keeps it in a static field, so
 * init must run before that field is read.
 */
package lib.base.core.device.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 初始化文本记录（app.text.constants.KeyValueStore）所用的存储。
 */
public class TextInitializer {

    public static final String PREF_NAME = "key_value_store";

    public static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
