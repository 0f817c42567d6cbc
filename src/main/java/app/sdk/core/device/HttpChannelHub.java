/*
 * Lazily created singleton that sends broadcasts limited to this app.
 */
package app.sdk.core.device;

import android.content.Context;
import android.content.Intent;

import com.ralrivia.cctool.app.App;

/**
 * 应用内广播：只发给本应用
 */
public class HttpChannelHub {
    private static volatile HttpChannelHub instance;

    private HttpChannelHub() {
    }

    public static HttpChannelHub getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (HttpChannelHub.class) {
                if (instance == null) {
                    instance = new HttpChannelHub();
                }
            }
        }
        return instance;
    }

    public void broadcast(String action) {
        Context context = App.getInstance();
        Intent intent = new Intent(action);
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
