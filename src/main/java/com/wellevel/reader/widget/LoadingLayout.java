/*
 * Full-area loading screen with a spinner and a tip label. init() picks its colors once. When the
 * theme defines no content background attribute, it uses the primary color with black text on
 * white. Otherwise it takes the spinner color and background from theme attributes. show() and
 * hide() toggle its visibility.
 */
package com.wellevel.reader.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevel.reader.R;
import com.wellevel.widget.XMViewUtil;
import com.mario.MarioResourceHelper;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingLayout extends ConstraintLayout {
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private TextView mTxtTip;

    public LoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_load_layout, this, true);
        mTxtTip = findViewById(R.id.txt_tip);
        MarioResourceHelper helper = MarioResourceHelper.getInstance(getContext());
        avLoadingIndicatorView = findViewById(R.id.progressBar_loading);
        // No themed background attribute: fall back to default colors
        if(helper.getIdentifierByAttrId(R.attr.custom_attr_app_content_layout_bg) == 0){
            // Fixed palette: a primary-colored spinner, black tip text and a white background.
            avLoadingIndicatorView.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
            mTxtTip.setTextColor(Color.BLACK);
            setBackgroundColor(Color.WHITE);
        } else {
            // The themed branch sets only the spinner color and the background, and leaves the tip
            // text color to the layout.
            avLoadingIndicatorView.setIndicatorColor(helper.getColorByAttr(R.attr.custom_attr_main_text_color, Color.WHITE));
            helper.setBackgroundResourceByAttr(this, R.attr.custom_attr_app_content_layout_bg);
        }
    }

    public void show(){
        setVisibility(VISIBLE);
    }

    /**
     * GONE removes the view from layout, so its siblings take its space while it is hidden.
     */
    public void hide(){
        setVisibility(GONE);
    }

    public void setMessage(String msg){
        XMViewUtil.setText(mTxtTip, msg);
    }
}
