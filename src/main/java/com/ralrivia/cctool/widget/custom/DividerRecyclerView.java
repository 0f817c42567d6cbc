/*
 * RecyclerView with an item decoration whose offsets come from the divider fields, converted from
 * dp to px each time offsets are computed. Each setter calls invalidateItemDecorations so that the
 * new gap applies at the next layout. Only the constructor that takes attributes exists, so the
 * view is built from XML.
 */
package com.ralrivia.cctool.widget.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that leaves a gap between its items: dividerWidth (dp) between columns, dividerHeight (dp) under each row.
 * With drawCenter the gap is left only between the columns, not at the outer edges.
 */
public class DividerRecyclerView extends RecyclerView {

    private float dividerWidth;
    private float dividerHeight;
    private boolean drawCenter;

    public DividerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                float density = getResources().getDisplayMetrics().density;
                int width = (int) (dividerWidth * density);
                // A layout that is not a grid counts as one column, so every item falls in column
                // 0.
                int columns = getLayoutManager() instanceof GridLayoutManager ? ((GridLayoutManager) getLayoutManager()).getSpanCount() : 1;
                // Assumes every item spans one column; for example, position 7 in 3 columns is
                // column 1.
                int column = parent.getChildAdapterPosition(view) % columns;
                if (drawCenter) {
                    // Splits one gap across the columns. For example, 6 dp at density 2 is 12 px;
                    // with 3 columns, left/right are 0/8, 4/4 and 8/0. That gives 12 px between
                    // neighbours and none at the outer edges.
                    outRect.left = column * width / columns;
                    outRect.right = width - (column + 1) * width / columns;
                } else {
                    // Each item gets the full width on both sides, so neighbours end up twice the
                    // width apart and the outer edges get the width once.
                    outRect.left = width;
                    outRect.right = width;
                }
                // Every item gets a bottom gap, including those in the last row.
                outRect.bottom = (int) (dividerHeight * density);
            }
        });
    }

    public void setDividerWidth(float dividerWidth) {
        this.dividerWidth = dividerWidth;
        invalidateItemDecorations();
    }

    public void setDividerHeight(float dividerHeight) {
        this.dividerHeight = dividerHeight;
        invalidateItemDecorations();
    }

    public void setDrawCenter(boolean drawCenter) {
        this.drawCenter = drawCenter;
        invalidateItemDecorations();
    }
}
