/*
 * A single animator runs from 0 to 1 over 1200 ms, repeating forever, and each frame stores the
 * value in mFraction and redraws. onDraw turns that fraction into the position of a bar one third
 * of the view wide. setAutoLoading starts or cancels the animator, and detaching and re-attaching
 * pause and resume it.
 */
package com.wellevel.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Thin busy line: while auto-loading a segment sweeps across it again and again; otherwise it
 * draws nothing.
 */
public class RefreshProgressBar extends View {

    private static final int COLOR = 0xFF3B91F3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);
    private boolean mAutoLoading;
    private float mFraction;

    public RefreshProgressBar(Context context) {
        this(context, null);
    }

    public RefreshProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(COLOR);
        mAnimator.setDuration(1200);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(a -> {
            mFraction = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    public void setAutoLoading(boolean autoLoading) {
        // Repeated calls with the same value are ignored, so the sweep is not restarted from the
        // left.
        if (mAutoLoading == autoLoading) return;
        mAutoLoading = autoLoading;
        if (autoLoading) {
            mAnimator.start();
        } else {
            mAnimator.cancel();
            // One more redraw lets onDraw's early return wipe the bar.
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes an animation cancelled by detaching if loading is still on.
        if (mAutoLoading && !mAnimator.isStarted()) mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mAutoLoading) return;
        float width = getWidth();
        float segment = width / 3;
        // left runs from -segment to width: for width 300, segment 100, fraction 0 gives -100
        // (nothing visible), 0.5 gives 100..200 and 1 gives 300 (gone), so the bar enters and
        // leaves fully.
        float left = (width + segment) * mFraction - segment;
        // Clamped to the view so the partly visible bar is cut at both edges.
        canvas.drawRect(Math.max(0, left), 0, Math.min(width, left + segment), getHeight(), mPaint);
    }
}
