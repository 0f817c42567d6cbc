/*
 * Frame layout used as a collapsible header; it reports how far it can collapse and stores the
 * parent's last scroll offset.
 */
package app.lib.common.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * CoordinatorLayout 的头部（第一个子 View）：父容器滚动时可收起 getScrollHeight()，
 * 最后留下 minHeight 那一截。
 */
public class HeaderScrollView extends FrameLayout {

    // 父容器当前已滚过的距离
    public int parentScrollY;

    public HeaderScrollView(Context context) {
        super(context);
    }

    public HeaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measured height minus minimum height, never below zero. For example, 300 px with a minimum
     * of 80 gives 220, and an unmeasured view gives 0.
     */
    public int getScrollHeight() {
        return Math.max(0, getMeasuredHeight() - getMinimumHeight());
    }

    public void onParentScrollChanged(int scrollY) {
        parentScrollY = scrollY;
    }
}
