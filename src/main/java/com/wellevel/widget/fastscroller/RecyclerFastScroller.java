/*
 * Keeps a thumb in step with an attached RecyclerView. The scroll listener shows the view,
 * schedules the fade-out and redraws. onDraw then recomputes the thumb's size and top from the
 * list's vertical scroll range, extent and offset. A touch sets mDragging and a grab offset, and
 * each move turns the thumb's top into an adapter position and scrolls the list there; while
 * dragging, computeThumb leaves the top where the finger put it. show and scheduleHide share the
 * mHide runnable and remove it before any repost, so at most one fade is pending, and nothing
 * draws or takes touches until attachRecyclerView has run.
 */
package com.wellevel.widget.fastscroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draggable thumb placed beside a RecyclerView (usually at its right edge, full height). The thumb
 * follows the list's scroll position; dragging it jumps the list to the matching item. With hiding
 * enabled it fades out once the list has been idle for a moment.
 */
public class RecyclerFastScroller extends View {

    /**
     * Idle time in milliseconds before the fade-out starts; the fade itself then takes 200 ms.
     */
    private static final int HIDE_DELAY_MS = 1500;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter<?> mAdapter;
    private Drawable mNormalDrawable;
    private Drawable mPressedDrawable;
    private boolean mHidingEnabled = true;
    /**
     * When true, an ACTION_DOWN outside the thumb's vertical span is declined so the touch goes
     * elsewhere.
     */
    private boolean mTouchIsDrawable;
    private int mTouchTargetWidth;
    private int mMarginLeft;
    private boolean mDragging;
    /**
     * Distance from the thumb's top to the finger at ACTION_DOWN, subtracted in scrollListTo so
     * the thumb does not jump under the finger; half the thumb height when the touch began off the
     * thumb.
     */
    private float mGrabOffset;
    /**
     * Pixel top of the thumb within this view, set from the scroll offset in computeThumb or from
     * the finger in scrollListTo while dragging.
     */
    private int mThumbTop;
    private int mThumbHeight;

    /**
     * Fades to transparent instead of changing visibility, so the view keeps its size and still
     * receives touches while invisible.
     */
    private final Runnable mHide = () -> animate().alpha(0f).setDuration(200);

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            show();
            // A scroll that happened while the list stayed idle brings no later
            // onScrollStateChanged(IDLE), so the fade is scheduled here for that case.
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) scheduleHide();
            invalidate();
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) scheduleHide();
        }
    };

    /**
     * Redraws on adapter changes so the thumb size follows the content; it is registered only
     * through attachAdapter.
     */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            invalidate();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            invalidate();
        }
    };

    public RecyclerFastScroller(Context context) {
        this(context, null);
    }

    public RecyclerFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchTargetWidth = dp(24);
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        // Unhooks the previous list so a reattached scroller does not listen to two lists;
        // recyclerView must not be null, as it is used directly.
        if (mRecyclerView != null) mRecyclerView.removeOnScrollListener(mScrollListener);
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(mScrollListener);
        invalidate();
    }

    public void attachAdapter(RecyclerView.Adapter<?> adapter) {
        // Returning early on the same adapter keeps the observer from being registered twice.
        if (mAdapter == adapter) return;
        if (mAdapter != null) mAdapter.unregisterAdapterDataObserver(mDataObserver);
        mAdapter = adapter;
        if (adapter != null) adapter.registerAdapterDataObserver(mDataObserver);
        invalidate();
    }

    /** Thumb drawn at rest and while dragged. */
    public void setDrawable(Drawable normal, Drawable pressed) {
        mNormalDrawable = normal;
        mPressedDrawable = pressed;
        requestLayout();
        invalidate();
    }

    public void setHidingEnabled(boolean enabled) {
        mHidingEnabled = enabled;
        // Enabling starts the idle countdown at once; disabling drops any pending fade and
        // restores full opacity.
        if (enabled) {
            scheduleHide();
        } else {
            removeCallbacks(mHide);
            show();
        }
    }

    /** true: only a touch on the thumb starts a drag; false: a touch anywhere moves the thumb there. */
    public void touchIsDrawable(boolean touchIsDrawable) {
        mTouchIsDrawable = touchIsDrawable;
    }

    /** Width in dp of the touchable strip (and of the thumb when its drawable has no width). */
    public void setTouchTargetWidth(int widthDp) {
        mTouchTargetWidth = dp(widthDp);
        requestLayout();
    }

    /** Space in dp left of the thumb. */
    public void setMarginLeft(int marginDp) {
        mMarginLeft = dp(marginDp);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Margin plus the wider of the touch strip and the thumb, so a narrow thumb still gets a
        // full-width touch target.
        int width = mMarginLeft + Math.max(mTouchTargetWidth, thumbWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn when no list is attached or the content fits without scrolling.
        if (!computeThumb()) return;
        // The pressed drawable is used only during a drag, and only when one was set.
        Drawable d = mDragging && mPressedDrawable != null ? mPressedDrawable : mNormalDrawable;
        if (d == null) return;
        d.setBounds(mMarginLeft, mThumbTop, mMarginLeft + thumbWidth(), mThumbTop + mThumbHeight);
        d.draw(canvas);
    }

    /** Places the thumb from the list's scroll state; false when the list cannot scroll. */
    private boolean computeThumb() {
        if (mRecyclerView == null) return false;
        int range = mRecyclerView.computeVerticalScrollRange();
        int extent = mRecyclerView.computeVerticalScrollExtent();
        int offset = mRecyclerView.computeVerticalScrollOffset();
        if (range <= extent || getHeight() == 0) return false;
        Drawable d = mNormalDrawable;
        int intrinsic = d != null ? d.getIntrinsicHeight() : -1;
        // Without an intrinsic height the thumb is proportional to the visible fraction, at least
        // 48 dp: a 1000 px view showing extent 500 of range 2000 gives 250 px. The long cast keeps
        // height times extent from overflowing int.
        mThumbHeight = intrinsic > 0 ? intrinsic : Math.max(dp(48), (int) ((long) getHeight() * extent / range));
        // Never taller than the view, so the track below it is zero or more.
        mThumbHeight = Math.min(mThumbHeight, getHeight());
        // While dragging, the top set by the finger is kept, so the thumb stays under the finger
        // instead of following the list's offset.
        if (!mDragging) {
            // The top moves over height minus thumb as offset moves over range minus extent: 1000
            // px view, 250 px thumb, range 2000, extent 500, offset 750 gives 750 * 750 / 1500 =
            // 375.
            mThumbTop = (int) ((long) (getHeight() - mThumbHeight) * offset / (range - extent));
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Declining the down event when the list cannot scroll lets the touch reach the
                // views behind.
                if (!computeThumb()) return false;
                float y = event.getY();
                boolean onThumb = y >= mThumbTop && y <= mThumbTop + mThumbHeight;
                if (mTouchIsDrawable && !onThumb) return false;
                // A touch off the thumb centres the thumb on the finger.
                mGrabOffset = onThumb ? y - mThumbTop : mThumbHeight / 2f;
                mDragging = true;
                // Keeps ancestors from intercepting the rest of the gesture mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                removeCallbacks(mHide);
                show();
                // Scrolls at once, so a tap alone moves the list.
                scrollListTo(y);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) return false;
                scrollListTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // mDragging is cleared before scheduleHide, which posts nothing while a drag is
                // on.
                if (!mDragging) return false;
                mDragging = false;
                scheduleHide();
                invalidate();
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only during a drag.
                return mDragging;
        }
    }

    private void scrollListTo(float y) {
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        int count = adapter != null ? adapter.getItemCount() : 0;
        // An empty or missing adapter leaves the list and thumb as they are.
        if (count == 0) return;
        int track = getHeight() - mThumbHeight;
        mThumbTop = (int) Math.max(0, Math.min(track, y - mGrabOffset));
        float fraction = track > 0 ? (float) mThumbTop / track : 0f;
        // Top over track maps linearly onto positions 0..count-1, rounded to nearest: track 750,
        // top 275, 101 items gives 275 / 750 * 100 + 0.5, so position 37.
        int position = Math.min(count - 1, (int) (fraction * (count - 1) + 0.5f));
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        // LinearLayoutManager can put the item at the very top; other layout managers only bring
        // it into view.
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
        } else {
            mRecyclerView.scrollToPosition(position);
        }
        invalidate();
    }

    private void show() {
        removeCallbacks(mHide);
        // Cancelling a running fade first keeps the animation from overriding the restored
        // opacity.
        animate().cancel();
        setAlpha(1f);
    }

    private void scheduleHide() {
        removeCallbacks(mHide);
        // No fade is posted while hiding is off or a drag is in progress.
        if (mHidingEnabled && !mDragging) postDelayed(mHide, HIDE_DELAY_MS);
    }

    private int thumbWidth() {
        int w = mNormalDrawable != null ? mNormalDrawable.getIntrinsicWidth() : -1;
        // A drawable without an intrinsic width takes the touch target's width.
        return w > 0 ? w : mTouchTargetWidth;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
