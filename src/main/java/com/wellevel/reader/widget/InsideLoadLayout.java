/*
 * Loading indicator with a tip label, laid out as a vertical LinearLayout for embedding inside
 * other content. init() inflates the views and tints the spinner from the theme's main text color
 * attribute, with white passed as the fallback.
 */
package com.wellevel.reader.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevel.reader.R;
import com.wellevel.widget.XMViewUtil;
import com.mario.MarioResourceHelper;
import com.wang.avi.AVLoadingIndicatorView;

public class InsideLoadLayout extends LinearLayout {
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private TextView mTxtTip;

    public InsideLoadLayout(Context context) {
        super(context);
        init(context);
    }

    public InsideLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Orientation is set before inflating so that the inflated children stack vertically.
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.inside_load_layout, this, true);
        mTxtTip = findViewById(R.id.txt_tip);
        MarioResourceHelper helper = MarioResourceHelper.getInstance(getContext());
        avLoadingIndicatorView = findViewById(R.id.progressBar_loading);
        avLoadingIndicatorView.setIndicatorColor(helper.getColorByAttr(R.attr.custom_attr_main_text_color, Color.WHITE));
    }

    /**
     * Only the tip text can be changed here; visibility is left to the caller.
     */
    public void setMessage(String msg){
        XMViewUtil.setText(mTxtTip, msg);
    }
}
