/*
 * The layout is inflated into the bar itself in the constructor, and its four child views are kept
 * in fields. The public methods only set text, images, listeners and visibility on those views.
 * Both constructors inflate, so every method can rely on the fields being set, as long as the
 * layout holds the ids.
 */
package com.app.core.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.biko.reader.R;
import com.wellevel.widget.XMViewUtil;

/**
 * Title bar of inner screens: a left (back) image, a centred title, and on the right an image
 * (shown as laid out) and a text (shown once set). Its views come from R.layout.title_bar_layout.
 */
public class TitleBar extends FrameLayout {

    /**
     * Looked up by id once in the constructor; a layout without one of these ids leaves the field
     * null, and any method using it then throws a NullPointerException.
     */
    private ImageView mLeftImageView;
    private TextView mMiddleTextView;
    private ImageView mRightImageView;
    private TextView mRightTextView;

    public TitleBar(Context context) {
        // For bars created in code; it delegates with no attributes.
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the layout's views as children of this FrameLayout, so the findViewById calls
        // below search among them.
        LayoutInflater.from(context).inflate(R.layout.title_bar_layout, this);
        mLeftImageView = findViewById(R.id.iv_title_left);
        mMiddleTextView = findViewById(R.id.txt_title_middle);
        mRightImageView = findViewById(R.id.iv_title_right);
        mRightTextView = findViewById(R.id.txt_title_right);
    }

    public ImageView getRightImageView() {
        return mRightImageView;
    }

    public void hideRightView() {
        // GONE, so neither view takes space; setRightImageResource or setRightText makes its view
        // visible again.
        mRightImageView.setVisibility(View.GONE);
        mRightTextView.setVisibility(View.GONE);
    }

    public void setLeftImageViewOnClickListener(View.OnClickListener listener) {
        mLeftImageView.setOnClickListener(listener);
    }

    /** An empty text clears the title. */
    public void setMiddleText(String text) {
        // Null gives an empty title too, since TextUtils.isEmpty treats null as empty; other text
        // passes through XMViewUtil.localeString first.
        mMiddleTextView.setText(TextUtils.isEmpty(text) ? "" : XMViewUtil.localeString(text));
    }

    public void setMiddleText(@StringRes int resId) {
        // Resolves the resource, then takes the String path above.
        setMiddleText(getResources().getString(resId));
    }

    public void setRightImageResource(@DrawableRes int resId) {
        mRightImageView.setImageResource(resId);
        // Setting an image also shows the view, undoing hideRightView or
        // showRightImageView(false).
        mRightImageView.setVisibility(View.VISIBLE);
    }

    public void setRightImageViewOnClickListener(View.OnClickListener listener) {
        mRightImageView.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        XMViewUtil.setText(mRightTextView, text);
        mRightTextView.setVisibility(View.VISIBLE);
    }

    public void setRightTextViewOnClickListener(View.OnClickListener listener) {
        mRightTextView.setOnClickListener(listener);
    }

    public void showRightImageView(boolean show) {
        mRightImageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
