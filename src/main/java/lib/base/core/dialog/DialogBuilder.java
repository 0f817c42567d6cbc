/*
 * Builds a titleless dialog in code: a vertical layout with a full-width message and a
 * right-aligned button below it. The button runs the optional listener and then always dismisses
 * the dialog, so callers set only the text and the listener and never handle closing.
 */
package lib.base.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.base.core.util.DisplayUtil;

/**
 * 简单提示框：一段消息和一个确认按钮（点击后执行监听并关闭）。
 */
public class DialogBuilder extends Dialog {

    private final TextView messageView;
    private final Button positiveButton;
    private View.OnClickListener positiveListener;

    public DialogBuilder(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp becomes pixels at the current density (32 px at density 2.0), used both as padding
        // on every side and as the gap above the button.
        int padding = DisplayUtil.dp2px(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        messageView = new TextView(context);
        root.addView(messageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        positiveButton = new Button(context);
        // The listener field is read at click time, so setPositiveListener works before or after
        // the dialog is shown; with no listener the click only dismisses.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                dismiss();
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.END;
        buttonParams.topMargin = padding;
        root.addView(positiveButton, buttonParams);

        setContentView(root);
    }

    public void setCloseable(boolean closeable) {
        setCancelable(closeable);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setPositiveText(int resId) {
        positiveButton.setText(resId);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
    }
}
