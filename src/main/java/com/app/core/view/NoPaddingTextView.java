/*
 * A TextView that measures and draws its text to the tight glyph bounds, leaving out padding and
 * the font's extra ascent and descent. Both onMeasure and onDraw recompute those bounds through
 * calculateTextParams. onDraw replaces TextView's own drawing and paints the whole text as a
 * single line.
 */
package com.app.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NoPaddingTextView extends AppCompatTextView {
    private Paint mPaint;
    private Rect  mBounds;

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = getPaint();
        mBounds = new Rect();
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = getPaint();
        mBounds = new Rect();
    }

    public NoPaddingTextView(Context context) {
        super(context);
        mPaint = getPaint();
        mBounds = new Rect();
    }

    private String calculateTextParams() {
        final String mText = getText().toString();
        final int textLength = mText.length();
        mPaint.getTextBounds(mText, 0, textLength, mBounds);
        // Empty text gets zero width.
        if (textLength == 0) {
            mBounds.right = mBounds.left;
        }
        return mText;
    }

    private void drawText(Canvas canvas) {
        String mText = calculateTextParams();
        int left = mBounds.left;
        int bottom = mBounds.bottom;
        mBounds.offset(-left, -mBounds.top);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getCurrentTextColor());
        // After the offset, mBounds.bottom equals the text height, so the baseline falls at minus
        // the original top. With top -30 and bottom 8 the height is 38 and y is 30, while x of
        // -left puts the leftmost ink at 0.
        canvas.drawText(mText, -left, mBounds.bottom - bottom, mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size super computes is discarded and replaced by the glyph bounds, whatever the
        // measure specs allow.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculateTextParams();
        int i = mBounds.right - mBounds.left;
        int j = -mBounds.top + mBounds.bottom;
        setMeasuredDimension(i, j);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
