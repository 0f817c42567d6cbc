/*
 * Carries download commands through app-local broadcasts. The static senders pack a
 * VSDownloadFileBean and an action string into an Intent whose action is this class's fully
 * qualified name and whose package is the caller's own. register() installs a receiver listening
 * for exactly that action, and onReceive maps each action string to the matching call on the
 * DownloadManager singleton. Intents tagged with SOURCE_LOCAL travel the same path but are turned
 * away before dispatch. register() has to run before commands are sent, because a normal broadcast
 * is not held for receivers registered later.
 */
package app.download.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import app.core.common.StringDecoder;

public class DownloadReceiver extends BroadcastReceiver {
    /**
     * Extra keys read by onReceive and written by both senders; because both sides use the same
     * constants, changing a value keeps them in step.
     */
    public static final String EXTRA_BEAN = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });
    public static final String EXTRA_ACTION = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });
    public static final String EXTRA_SOURCE = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });

    public static final String SOURCE_LOCAL = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });

    /**
     * Action values that onReceive compares with equals; each of ACTION_START through
     * ACTION_REMOVE selects one DownloadManager call.
     */
    public static final String ACTION_START = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });
    public static final String ACTION_PAUSE = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });
    public static final String ACTION_RESUME = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });
    public static final String ACTION_DELETE = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });
    public static final String ACTION_STOP = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });
    public static final String ACTION_RESTART = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });
    public static final String ACTION_REMOVE = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });
    public static final String ACTION_RETRY = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });
    private static final String TAG = DownloadReceiver.class.getSimpleName();

    /**
     * Sends no source extra, so onReceive reads source as null, SOURCE_LOCAL.equals(null) is
     * false, and the command reaches DownloadManager.
     */
    public static void broadcastAction(Context ctx, VSDownloadFileBean bean, String action) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_BEAN, bean);
        intent.putExtra(EXTRA_ACTION, action);
        intent.setAction(DownloadReceiver.class.getName());
        // Limits delivery to receivers in the sending app's own package.
        intent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(intent);
    }

    /**
     * Builds the same intent as broadcastAction plus EXTRA_SOURCE set to SOURCE_LOCAL, which makes
     * every handled branch of onReceive return before touching DownloadManager.
     */
    public static void broadcastWithSource(Context ctx, VSDownloadFileBean bean, String action) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_BEAN, bean);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_SOURCE, SOURCE_LOCAL);
        intent.setAction(DownloadReceiver.class.getName());
        intent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(intent);
    }

    /**
     * Each call registers a fresh receiver instance, so calling it twice gives two receivers and
     * each broadcast runs its DownloadManager command twice.
     */
    public static void register(Context ctx) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadReceiver.class.getName());
        // From Android 13 a runtime-registered receiver declares whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out, matching the package-scoped
        // senders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ctx.registerReceiver(new DownloadReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ctx.registerReceiver(new DownloadReceiver(), filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra(EXTRA_ACTION);
        VSDownloadFileBean bean = intent.getParcelableExtra(EXTRA_BEAN);
        // A broadcast without a bean carries nothing to act on, so it is dropped before the action
        // is inspected.
        if (bean == null) {
            return;
        }
        String source = intent.getStringExtra(EXTRA_SOURCE);
        // broadcasts sent with SOURCE_LOCAL are not handled here
        if (action.equals(ACTION_START)) {
            if (SOURCE_LOCAL.equals(source)) {
                return;
            }
            DownloadManager.getInstance().start(bean);
        } else if (action.equals(ACTION_PAUSE)) {
            if (SOURCE_LOCAL.equals(source)) {
                return;
            }
            DownloadManager.getInstance().pause(bean);
        } else if (action.equals(ACTION_RESUME)) {
            if (SOURCE_LOCAL.equals(source)) {
                return;
            }
            DownloadManager.getInstance().resume(bean);
        } else if (action.equals(ACTION_DELETE)) {
            if (SOURCE_LOCAL.equals(source)) {
                return;
            }
            DownloadManager.getInstance().delete(bean);
        } else if (action.equals(ACTION_STOP)) {
            if (SOURCE_LOCAL.equals(source)) {
                return;
            }
            DownloadManager.getInstance().stop(bean, "");
        } else if (action.equals(ACTION_RESTART)) {
            if (SOURCE_LOCAL.equals(source)) {
                return;
            }
            DownloadManager.getInstance().restart(bean);
        } else if (action.equals(ACTION_REMOVE)) {
            if (SOURCE_LOCAL.equals(source)) {
                return;
            }
            DownloadManager.getInstance().remove(bean);
        }
    }
}
