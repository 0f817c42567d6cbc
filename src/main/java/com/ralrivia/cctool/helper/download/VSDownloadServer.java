/*
 * Started service that receives download commands as intents and hands them to
 * DownloadTaskManager. Each static helper builds an explicit intent holding an action and the
 * parceled bean, then starts the service with the App context. The local variants also add a
 * source marker, and onStartCommand skips handling for intents that carry it. Binding is not
 * supported.
 */
package com.ralrivia.cctool.helper.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ralrivia.cctool.app.App;

import app.core.common.StringDecoder;
import app.download.data.DownloadTaskManager;

public class VSDownloadServer extends Service {
    public static final String EXTRA_ACTION = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_START = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_PAUSE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_RESUME = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_DELETE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_CANCEL = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_BEAN = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String SOURCE_LOCAL = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_SOURCE = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final void start(VSDownloadFileBean bean) {
        // Relies on App.onCreate having run; before that getApp returns null.
        Context context = App.getApp();
        Intent intent = new Intent(context, VSDownloadServer.class);
        intent.putExtra(EXTRA_ACTION, ACTION_START);
        // The bean is parceled through writeToParcel, so its file must be set before calling any
        // helper.
        intent.putExtra(EXTRA_BEAN, bean);
        context.startService(intent);
    }

    public static final void pause(VSDownloadFileBean bean) {
        Context context = App.getApp();
        Intent intent = new Intent(context, VSDownloadServer.class);
        intent.putExtra(EXTRA_ACTION, ACTION_PAUSE);
        intent.putExtra(EXTRA_BEAN, bean);
        context.startService(intent);
    }

    public static final void startLocal(VSDownloadFileBean bean) {
        Context context = App.getApp();
        Intent intent = new Intent(context, VSDownloadServer.class);
        intent.putExtra(EXTRA_ACTION, ACTION_START);
        intent.putExtra(EXTRA_BEAN, bean);
        // With SOURCE_LOCAL set, onStartCommand starts the service but does not pass this intent
        // to DownloadTaskManager.
        intent.putExtra(EXTRA_SOURCE, SOURCE_LOCAL);
        context.startService(intent);
    }

    public static final void resume(VSDownloadFileBean bean) {
        Context context = App.getApp();
        Intent intent = new Intent(context, VSDownloadServer.class);
        intent.putExtra(EXTRA_ACTION, ACTION_RESUME);
        intent.putExtra(EXTRA_BEAN, bean);
        context.startService(intent);
    }

    public static final void resumeLocal(VSDownloadFileBean bean) {
        Context context = App.getApp();
        Intent intent = new Intent(context, VSDownloadServer.class);
        intent.putExtra(EXTRA_ACTION, ACTION_RESUME);
        intent.putExtra(EXTRA_BEAN, bean);
        intent.putExtra(EXTRA_SOURCE, SOURCE_LOCAL);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent when it restarts the service; that case does nothing
        // besides the default return.
        if (intent != null) {
            String source = intent.getStringExtra(EXTRA_SOURCE);
            // Intents without a source extra give null here, which never equals SOURCE_LOCAL, so
            // they are handled.
            if (!SOURCE_LOCAL.equals(source)) {
                DownloadTaskManager.getInstance().handleAction(intent);
            }
        }
        // Keeps the default Service restart behaviour instead of choosing a start mode here.
        return super.onStartCommand(intent, flags, startId);
    }

}
