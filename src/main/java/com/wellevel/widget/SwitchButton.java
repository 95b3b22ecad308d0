/*
 * mChecked holds the state and mFraction the thumb position and track color that onDraw paints.
 * setChecked is the one path for changes: clicks and toggle() both go through it, and it animates
 * the thumb, then notifies the listener. Without an exact size the view asks for 46 by 26 dp plus
 * padding.
 */
package com.wellevel.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

/**
 * On/off switch drawn as a rounded track with a round thumb. A click toggles it; every change of
 * state, by click, toggle() or setChecked(), is reported to the listener.
 */
public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean isChecked);
    }

    private static final int COLOR_ON = 0xFF51D367;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    /** 0 = thumb at the off end, 1 = at the on end. */
    private float mFraction;
    /**
     * Kept so a new change can cancel an animation still running.
     */
    private ValueAnimator mAnimator;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Clicks go through toggle(), so they reach the listener like any other change.
        setOnClickListener(v -> toggle());
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value neither animates nor calls the listener.
        if (mChecked == checked) return;
        mChecked = checked;
        animateThumb();
        // The listener runs when the animation starts, so it sees the new state before the thumb
        // arrives.
        if (mListener != null) mListener.onCheckedChanged(this, checked);
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    private void animateThumb() {
        // Cancelling first keeps two animators from writing mFraction at once.
        if (mAnimator != null) mAnimator.cancel();
        float target = mChecked ? 1f : 0f;
        // Before the first layout the thumb jumps straight to its end, so a state set during setup
        // shows no animation.
        if (!isLaidOut()) {
            mFraction = target;
            invalidate();
            return;
        }
        // Starting from the current mFraction means a reversal mid-animation continues from where
        // the thumb is, over 200 ms.
        mAnimator = ValueAnimator.ofFloat(mFraction, target).setDuration(200);
        mAnimator.addUpdateListener(a -> {
            mFraction = (float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics());
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics());
        // resolveSize keeps an exact size from the parent and otherwise asks for the default size,
        // capped by any upper limit.
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // A radius of half the height gives the track semicircular ends.
        float radius = height / 2;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(blend(COLOR_OFF, COLOR_ON, mFraction));
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        float inset = height * 0.08f;
        // The thumb is inset by 8% of the height: at 26 px high, radius 13 gives a thumb radius of
        // about 10.9.
        float thumbRadius = radius - inset;
        // The thumb center runs from left + radius to right - radius: 46 by 26 px with no padding
        // moves it from 13 to 33.
        float cx = left + radius + (right - left - height) * mFraction;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
    }

    private static int blend(int from, int to, float f) {
        // Each channel is mixed linearly, so f = 0.5 gives the color halfway between the off gray
        // and the on green.
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
        return Color.argb(a, r, g, b);
    }
}
