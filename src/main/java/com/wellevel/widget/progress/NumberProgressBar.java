/*
 * Draws three pieces along the vertical centre: a reached line from the left padding, the progress
 * text, and an unreached line up to the right padding. Both line lengths come from the width left
 * after the text and its two gaps, so the text slides right as progress grows. Setters clamp their
 * input and call invalidate.
 */
package com.wellevel.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal progress line with its value written at the head of the filled part, as
 * "prefix + percent + %", e.g. "初始化45%".
 */
public class NumberProgressBar extends View {

    private static final int REACHED_COLOR = 0xFF3B91F3;
    private static final int UNREACHED_COLOR = 0xFFCCCCCC;

    private int mMax = 100;
    private int mProgress;
    private String mPrefix = "";
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mReachedHeight;
    private final float mUnreachedHeight;
    private final float mTextGap;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mReachedHeight = dp(1.5f);
        mUnreachedHeight = dp(1f);
        mTextGap = dp(3f);
        mTextPaint.setColor(REACHED_COLOR);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        // Zero or negative max is ignored, so mMax stays positive and the divisions by it in
        // getProgressText and onDraw never divide by zero.
        if (max <= 0) return;
        mMax = max;
        // Progress above a lowered max is pulled down to it.
        if (mProgress > max) mProgress = max;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    /** Values outside 0..max are held at the nearer end. */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(mMax, progress));
        invalidate();
    }

    public String getPrefix() {
        return mPrefix;
    }

    public void setPrefix(String prefix) {
        mPrefix = prefix == null ? "" : prefix;
        invalidate();
    }

    private String getProgressText() {
        // Integer percent, rounded down: progress 45 of max 200 gives 22%.
        return mPrefix + (mProgress * 100 / mMax) + "%";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        // Reserves room for the taller of the text line and the reached stroke, plus vertical
        // padding.
        int height = Math.max(textHeight, (int) Math.ceil(mReachedHeight)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getProgressText();
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // Width shared by the two lines after taking out the text and one gap on each side; never
        // negative.
        float usable = Math.max(0, right - left - textWidth - 2 * mTextGap);
        float reachedEnd = left + usable * mProgress / mMax;

        mBarPaint.setColor(REACHED_COLOR);
        mBarPaint.setStrokeWidth(mReachedHeight);
        // At zero progress no reached line is drawn and the text starts one gap from the left
        // padding.
        if (reachedEnd > left) canvas.drawLine(left, centerY, reachedEnd, centerY, mBarPaint);

        float textStart = reachedEnd + mTextGap;
        // Shifting the baseline by half of descent plus ascent centres the glyphs vertically on
        // the line.
        canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);

        float unreachedStart = textStart + textWidth + mTextGap;
        mBarPaint.setColor(UNREACHED_COLOR);
        mBarPaint.setStrokeWidth(mUnreachedHeight);
        // At full progress unreachedStart lands on right, so no unreached line is drawn.
        if (unreachedStart < right) canvas.drawLine(unreachedStart, centerY, right, centerY, mBarPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
