/*
 * TextView that reports itself as always focused, so a marquee set on it keeps scrolling without
 * holding real focus.
 */
package com.wellevel.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 跑马灯Textview
 */
public class AlwaysMarqueeTextView extends AppCompatTextView{

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        // TextView runs marquee scrolling only while the view reports focus.
        return true;
    }

}
