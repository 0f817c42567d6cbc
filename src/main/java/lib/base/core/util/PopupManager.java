/*
 * Keeps one dialog on screen at a time: before showing a dialog it dismisses the last one shown,
 * unless that is the same dialog. Nothing happens when the context fails the SpanUtils validity
 * check.
 */
package lib.base.core.util;

import android.app.Dialog;
import android.content.Context;

import app.util.log.SpanUtils;

/**
 * 同一时间只显示一个弹框：显示新的之前关闭上一个。
 */
public class PopupManager {

    private static final PopupManager instance = new PopupManager();

    private Dialog current;

    public static PopupManager getInstance() {
        return instance;
    }

    public void show(Context context, Dialog dialog) {
        if (!SpanUtils.isContextValid(context)) {
            return;
        }
        if (current != null && current != dialog && current.isShowing()) {
            current.dismiss();
        }
        current = dialog;
        dialog.show();
    }
}
