/*
 * Reads ANDROID_ID through BaseApplication's context and turns its UTF-8 bytes into an MD5-based
 * version 3 UUID string, so equal ids always give equal strings.
 */
package app.device;

import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import lib.base.core.application.BaseApplication;

public class DeviceUuid {

    // Stable per device: a name-based UUID of the ANDROID_ID
    public static String getUuid() {
        String androidId = Settings.Secure.getString(BaseApplication.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
