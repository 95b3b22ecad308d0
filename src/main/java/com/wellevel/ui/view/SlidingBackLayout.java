/*
 * LinearLayout that lets the user drag its content to the right and, when released far or fast
 * enough, settles it off screen and tells a SlidingListener to finish. A ViewDragHelper does the
 * dragging. The touch overrides feed it events only while sliding is enabled and the listener
 * exists and is not intercepting. Its callback clamps motion to the horizontal range from 0 to the
 * width, and computeScroll drives the settle animation and reports slidOut once it ends. The drag
 * range comes from onSizeChanged, so before the first size change it is 0 and the child cannot
 * move.
 */
package com.wellevel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.customview.widget.ViewDragHelper;

import com.app.core.utils.AndroidUtils;

public class SlidingBackLayout extends LinearLayout {
    private static final String TAG = SlidingBackLayout.class.getSimpleName();
    /**
     * 滑动的监听器
     */
    private SlidingListener mListener;
    /**
     * 拖动辅助方法类
     */
    private ViewDragHelper mDragHelper;
    /**
     * 灵敏系数
     */
    private static final float TOUCH_SLOP_SENSITIVITY = 1.f;
    /**
     * 拖动范围
     */
    private int mDragRange;
    /**
     * 滑动结束后是否退出
     */
    private boolean mToFinish;
    /**
     * 是否允许滑动
     */
    private boolean mSlidEnabled = true;


    public SlidingBackLayout(Context context) {
        this(context, null, 0);
        init();
    }

    public SlidingBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public SlidingBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mToFinish = false;
        mDragHelper = ViewDragHelper.create(this, TOUCH_SLOP_SENSITIVITY,
                new ViewDragHelper.Callback() {
                    @Override
                    public int clampViewPositionVertical(View child, int top, int dy) {
                        // Returning 0 pins the captured child's top, so drags never move it
                        // vertically.
                        return 0;
                    }

                    @Override
                    public int clampViewPositionHorizontal(View child, int left, int dx){
                        // Keeps the child between its rest position and one full width to the
                        // right; drags to the left stop at 0.
                        if (left < 0) {
                            left = 0;
                        } else if (left > mDragRange) {
                            left = mDragRange;
                        }
                        return left;
                    }

                    @Override
                    public int getViewVerticalDragRange(View child) {
                        return 0;
                    }

                    @Override
                    public int getViewHorizontalDragRange(View child) {
                        return mDragRange;
                    }

                    @Override
                    public void onViewReleased(View releasedChild, float xvel, float yvel) {
                        super.onViewReleased(releasedChild, xvel, yvel);
                        // Settles back only when the release is both slower than 1000 px/s and
                        // less than halfway. For example, with a width of 1080, left 400 at 500
                        // px/s returns to 0, while left 600, or left 100 at 1500 px/s, slides out
                        // to 1080. Leftward flings have a negative xvel and so count as slow.
                        if (xvel < 1000 && releasedChild.getLeft() < mDragRange * 0.5) {
                            mToFinish = false;
                            mDragHelper.settleCapturedViewAt(
                                    0, 0);
                            // invalidate leads to computeScroll, which keeps the settle animation
                            // running frame by frame.
                            invalidate();
                        } else {
                            mToFinish = true;
                            mDragHelper.settleCapturedViewAt(
                                    mDragRange, 0);
                            invalidate();
                        }
                    }

                    @Override
                    public boolean tryCaptureView(View child, int pointerId) {
                        // Any child is captured; starting a drag clears a pending finish, hides
                        // the soft keyboard and notifies startSlide.
                        mToFinish = false;
                        AndroidUtils.hideInputMothed(getContext(), SlidingBackLayout.this);
                        if (mListener != null) mListener.startSlide();
                        return true;
                    }

                    @Override
                    public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                        super.onEdgeDragStarted(edgeFlags, pointerId);
                    }

                    @Override
                    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                        super.onViewPositionChanged(changedView, left, top, dx, dy);
                    }
                });
    }

    @Override
    public void computeScroll() {
        // continueSettling advances the animation and returns true while the child is still
        // moving, so redraws continue. Once it stops, a pending finish fires slidOut a single time
        // and clears the flag.
        if (mDragHelper.continueSettling(true)) {
            invalidate();
        } else if (mToFinish) {
            mToFinish = false;
            if (mListener != null) {
                mListener.slidOut();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDragHelper = null;
        this.mListener = null;
    }


    /**
     * Raw Y of the last down, up or cancel event, used to detect vertical gestures.
     */
    private float moveY = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moveY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A vertical move of 10 px or more from the down point cancels any drag and
                // declines interception, leaving the gesture to children such as vertical
                // scrollers.
                if (Math.abs(moveY - event.getRawY()) >= 10) {
                    mDragHelper.cancel();
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                moveY = event.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
                moveY = event.getRawY();
                break;
        }
        if (mSlidEnabled && mListener != null && !mListener.isIntercepted()) {
            try {
                // The helper decides interception from its touch-slop state; exceptions from it
                // are caught and the event is not intercepted.
                return mDragHelper.shouldInterceptTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The full measured width serves as both the clamp limit and the slide-out target.
        mDragRange = getMeasuredWidth();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // While sliding is allowed, every event is consumed and fed to the helper; otherwise
        // normal LinearLayout handling applies.
        if (mSlidEnabled && mListener != null && !mListener.isIntercepted()) {
            try {
                mDragHelper.processTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }


    public void setSlidEnabled(boolean mSlidEnabled) {
        this.mSlidEnabled = mSlidEnabled;
    }

    public void setSlidingListener(SlidingListener listener) {
        this.mListener = listener;
    }

    public interface SlidingListener {
        void slidOut();

        void startSlide();

        /**
         * Returning true turns off both interception and dragging for the layout.
         */
        boolean isIntercepted();
    }

}
