/*
 * Plain HorizontalScrollView subclass offering the constructors used from code and from XML
 * inflation.
 */
package com.ralrivia.cctool.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class BasicHorizontalScrollView extends HorizontalScrollView {

    public BasicHorizontalScrollView(Context context) {
        super(context);
    }

    public BasicHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
