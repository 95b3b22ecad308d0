/*
 * A row opens by scrolling its own content: scrollX between 0 and the menu width slides the menu
 * children, laid out past the right edge, into view. OnSwipeItemTouchListener picks the row under
 * a gesture and turns finger moves into dragBy. On release it calls smoothOpen or smoothClose,
 * which start a Scroller that computeScroll advances frame by frame. The listener keeps the last
 * opened row in mOpened so the next touch elsewhere can close it.
 */
package com.wellevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * List row whose first child is the content and whose other children form a menu laid out to the
 * right of it, off screen. Swiping the row left (driven by {@link OnSwipeItemTouchListener} on the
 * RecyclerView) scrolls the menu into view.
 */
public class SwipeItemLayout extends FrameLayout {

    private final Scroller mScroller;
    /**
     * Total width of the visible menu children, recomputed at every layout; it is the upper bound
     * for scrollX.
     */
    private int mMenuWidth;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (getChildCount() == 0) return;
        View main = getChildAt(0);
        main.layout(0, 0, width, height);
        int x = width;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) continue;
            // Menu children sit side by side from the right edge: a 400 px row with menus 80 and
            // 120 wide places them at 400..480 and 480..600, so mMenuWidth is 200.
            menu.layout(x, 0, x + menu.getMeasuredWidth(), height);
            x += menu.getMeasuredWidth();
        }
        mMenuWidth = x - width;
        // Keeps the scroll within range when the menu got narrower, for example when a menu child
        // became GONE.
        if (getScrollX() > mMenuWidth) scrollTo(mMenuWidth, 0);
    }

    int getMenuWidth() {
        return mMenuWidth;
    }

    boolean isOpen() {
        // Any nonzero scroll counts as open, including a partly dragged row or one still animating
        // shut.
        return getScrollX() != 0;
    }

    /** Moves the row with the finger: a positive dx shows more of the menu. */
    void dragBy(int dx) {
        // Stops a running animation so the finger takes over from the current position.
        mScroller.forceFinished(true);
        scrollTo(Math.max(0, Math.min(mMenuWidth, getScrollX() + dx)), 0);
    }

    void smoothOpen() {
        smoothScrollTo(mMenuWidth);
    }

    void smoothClose() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        mScroller.forceFinished(true);
        // Animates over 250 ms from wherever the row is now to x.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame moves the row and asks for the next frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recycled row must come back closed.
        mScroller.forceFinished(true);
        // The scroller is stopped first so computeScroll cannot move the row open again after this
        // reset.
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }

    /**
     * Add to the RecyclerView whose rows are SwipeItemLayouts. A horizontal drag on a row moves it;
     * on release the menu opens or closes by fling direction or by how far it is shown. While a row
     * is open, a touch anywhere but on its menu closes it and is consumed.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int mTouchSlop;
        private final int mMinFlingVelocity;
        private VelocityTracker mVelocityTracker;
        /**
         * mCaptured is the row under the current gesture's down; mOpened is the row the last
         * release opened and outlives the gesture.
         */
        private SwipeItemLayout mCaptured;
        private SwipeItemLayout mOpened;
        private float mDownX;
        private float mDownY;
        private float mLastX;
        private boolean mDragging;
        /**
         * Set when a gesture began by closing an open row; all its remaining events are swallowed.
         */
        private boolean mClosing;

        public OnSwipeItemTouchListener(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.getScaledTouchSlop();
            mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    mDragging = false;
                    mClosing = false;
                    mDownX = mLastX = e.getX();
                    mDownY = e.getY();
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    // findChildViewUnder returns direct children of the RecyclerView, so only rows
                    // that are themselves SwipeItemLayouts can be dragged.
                    mCaptured = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    if (mOpened != null && mOpened.isOpen()) {
                        // The menu is the strip of menuWidth at the row's right edge, in
                        // RecyclerView coordinates; touches there reach the menu buttons.
                        boolean onMenu = mOpened == mCaptured
                                && e.getX() >= mOpened.getRight() - mOpened.getMenuWidth();
                        if (!onMenu) {
                            mOpened.smoothClose();
                            mOpened = null;
                            mClosing = true;
                            // Intercepting routes the rest of this gesture to onTouchEvent, where
                            // mClosing discards it.
                            return true;
                        }
                    }
                    if (mCaptured != null) {
                        obtainVelocityTracker().addMovement(e);
                    }
                    // Downs are not intercepted, so a tap still reaches the row's views.
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (mCaptured == null) return false;
                    obtainVelocityTracker().addMovement(e);
                    float dx = e.getX() - mDownX;
                    float dy = e.getY() - mDownY;
                    // A drag needs more than the touch slop horizontally and more horizontal than
                    // vertical movement, for example dx 20 and dy 5 with slop 16; otherwise the
                    // RecyclerView keeps vertical scrolling.
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mDragging = true;
                        // Restarting from the current point keeps the slop distance from being
                        // applied as a jump.
                        mLastX = e.getX();
                        // Stops the RecyclerView's parents, such as a pager, from taking the
                        // horizontal gesture.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The gesture ended without a drag or a close.
                    reset();
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (mClosing) {
                int action = e.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) reset();
                return;
            }
            if (!mDragging || mCaptured == null) return;
            obtainVelocityTracker().addMovement(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // A finger moving left lowers x, giving a positive dx that shows more menu.
                    mCaptured.dragBy((int) (mLastX - e.getX()));
                    mLastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Velocity is in pixels per second.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    boolean open;
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        // A fast fling decides by direction: leftward (negative) opens.
                        open = velocity < 0;
                    } else {
                        // A slow release opens only past half the menu: with a 200 px menu, 120
                        // opens and 90 closes.
                        open = mCaptured.getScrollX() > mCaptured.getMenuWidth() / 2;
                    }
                    if (open) {
                        mCaptured.smoothOpen();
                        mOpened = mCaptured;
                    } else {
                        mCaptured.smoothClose();
                    }
                    reset();
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private VelocityTracker obtainVelocityTracker() {
            if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
            return mVelocityTracker;
        }

        /**
         * Runs at the end of each gesture; mOpened is left as is so the open row can be closed
         * later.
         */
        private void reset() {
            mDragging = false;
            mClosing = false;
            mCaptured = null;
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
        }
    }
}
