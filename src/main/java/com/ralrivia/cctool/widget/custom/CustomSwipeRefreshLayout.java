/*
 * Extends SwipeRefreshLayout with two changes. When needStop is set, small vertical drags are not
 * intercepted. During nested pre-scrolls, the progress circle is hidden whenever a private
 * progress float reads zero. Both private fields are looked up once by reflection in the
 * constructors, under names produced by StringDecoder.
 */
package com.ralrivia.cctool.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;

import app.core.common.StringDecoder;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Y position of the last ACTION_DOWN seen while needStop was true. Later moves are measured
     * from it.
     */
    private float lastY;
    /**
     * Stays null if the lookup fails. The get calls in onNestedPreScroll then throw, and the
     * exception is caught and printed.
     */
    private Field progressField;
    private Field circleViewField;
    private boolean needStop;
    private int touchSlop;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
        initFields();
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFields();
    }


    private void initFields() {
        try {
            // The slop is read before the reflection calls, so it is still set if a field lookup
            // throws.
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            progressField = SwipeRefreshLayout.class.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            progressField.setAccessible(true);
            circleViewField = SwipeRefreshLayout.class.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            circleViewField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Super runs first so the parent's gesture tracking sees every event, even when its result
        // is overridden below.
        boolean result = super.onInterceptTouchEvent(ev);
        // needStop 时,纵向移动未超过 touchSlop + 100 则不拦截
        if (needStop) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getY();
                    return result;
                case MotionEvent.ACTION_MOVE:
                    // With touchSlop 8 the threshold is 108. A 50px move up or down returns false,
                    // while a 120px move falls through to super's result.
                    if (Math.abs(ev.getY() - lastY) < touchSlop + 100) return false;
                    break;
            }
        }
        return result;
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
        try {
            // After the parent consumes the pre-scroll, a progress of exactly 0 hides the circle.
            // Visibility is not restored in this method.
            if (0 == (float) progressField.get(this)) ((View) circleViewField.get(this)).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStopNestedScroll(@NonNull View child) {
        super.onStopNestedScroll(child);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Takes effect from the next event. lastY is recorded only while this is true, so enable it
     * before a gesture begins.
     */
    public void setNeedStop(boolean needStop) {
        this.needStop = needStop;
    }
}
