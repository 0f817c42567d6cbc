/*
 * Horizontal row of text tabs built from an array of titles. A tap reports the tab's index to the
 * listener, and setSelectedTab recolours the tabs. BasePagerFragment routes the taps to its
 * ViewPager and calls setSelectedTab when a page is selected.
 */
package com.ralrivia.cctool.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralrivia.danke.R;

/**
 * The row of tabs over a pager: a tap on a tab is handed to the listener.
 */
public class PagerStrip extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private OnTabClickListener listener;

    public PagerStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void setStringArray(String[] titles) {
        removeAllViews();
        // 12 dp of side padding, converted to px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            // Copied to a final local so that each click lambda keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTabClick(position);
                }
            });
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // A new set of tabs always starts with the first one highlighted.
        setSelectedTab(0);
    }

    public void setSelectedTab(int position) {
        // Every child is cast to TextView, which holds as long as only setStringArray adds
        // children. A position out of range leaves every tab grey.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(),
                    i == position ? R.color.color_accent : R.color.color_text_gray));
        }
    }

    /**
     * @return the scroll offset that brings the tab to the start of the row
     */
    public int getTabOffset(int position) {
        // Gives the tab's left edge within the row, and 0 when the position is past the last tab.
        return position < getChildCount() ? getChildAt(position).getLeft() : 0;
    }
}
