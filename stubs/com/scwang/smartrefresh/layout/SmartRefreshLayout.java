// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): one content view with
// pull-down refresh and pull-up load-more under a text header and footer.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private final int touchSlop;
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private View content;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true, enableLoadMore, manualLoadMore, autoLoadMore = true, noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * Reads none of the library's srl XML attributes, such as srlEnableRefresh or
     * srlEnableLoadMore, so only the setters change these flags.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findParts();
    }

    /** Takes a ClassicsHeader/ClassicsFooter child as header/footer (else adds one); the other child is the content. */
    private void findParts() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader) header = (ClassicsHeader) child;
            else if (child instanceof ClassicsFooter) footer = (ClassicsFooter) child;
            else if (content == null) content = child;
        }
        if (header == null) addView(header = new ClassicsHeader(getContext()));
        if (footer == null) addView(footer = new ClassicsFooter(getContext()));
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = 0, h = 0;
        if (content != null) {
            measureChild(content, widthSpec, heightSpec);
            w = content.getMeasuredWidth();
            h = content.getMeasuredHeight();
        }
        int width = resolveSize(w + getPaddingLeft() + getPaddingRight(), widthSpec);
        setMeasuredDimension(width, resolveSize(h + getPaddingTop() + getPaddingBottom(), heightSpec));
        for (View v : new View[]{header, footer}) {
            if (v != null) v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        if (content != null) content.layout(getPaddingLeft(), getPaddingTop(),
                getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        if (header != null) header.layout(0, -header.getMeasuredHeight(), width, 0);
        if (footer != null) footer.layout(0, height, width, height + footer.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float offset = (ev.getY() - downY) / 2;
                if (state == RefreshState.None) {
                    startDrag(ev.getY());
                } else if (state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh) {
                    moveTo(Math.max(0, offset));
                    setState(offset >= header.getHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else if (state == RefreshState.PullUpToLoad || state == RefreshState.ReleaseToLoad) {
                    moveTo(Math.min(0, offset));
                    setState(-offset >= footer.getHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RefreshState.ReleaseToRefresh) startRefreshing();
                else if (state == RefreshState.ReleaseToLoad) startLoading();
                else if (state == RefreshState.PullDownToRefresh || state == RefreshState.PullUpToLoad) reset();
                break;
        }
        return true;
    }

    /** Starts a pull once the finger has moved past the slop towards an edge the content can't scroll beyond. */
    private boolean startDrag(float y) {
        if (state != RefreshState.None || content == null) return false;
        float dy = y - downY;
        if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
            downY += touchSlop;
            setState(RefreshState.PullDownToRefresh);
            return true;
        }
        if (dy < -touchSlop && enableLoadMore && !noMoreData && !content.canScrollVertically(1)) {
            downY -= touchSlop;
            // Auto load-more fires here only on an upward pull at the bottom, while the library
            // also starts it when scrolling reaches the end of the content.
            if (autoLoadMore) {
                startLoading();
                return false;
            }
            setState(RefreshState.PullUpToLoad);
            return true;
        }
        return false;
    }

    private void setState(RefreshState s) {
        state = s;
        switch (s) {
            case PullDownToRefresh: header.setText(ClassicsHeader.REFRESH_HEADER_PULLING); break;
            case ReleaseToRefresh: header.setText(ClassicsHeader.REFRESH_HEADER_RELEASE); break;
            case Refreshing: header.setText(ClassicsHeader.REFRESH_HEADER_REFRESHING); break;
            case PullUpToLoad: footer.setText(ClassicsFooter.REFRESH_FOOTER_PULLING); break;
            case ReleaseToLoad: footer.setText(ClassicsFooter.REFRESH_FOOTER_RELEASE); break;
            case Loading: footer.setText(ClassicsFooter.REFRESH_FOOTER_LOADING); break;
            default: break;
        }
    }

    /**
     * Sets the offset at once, so where the library animates, as on release and on finish, this
     * stub jumps.
     */
    private void moveTo(float offset) {
        for (View v : new View[]{header, content, footer}) {
            if (v != null) v.setTranslationY(offset);
        }
    }

    private void reset() {
        setState(RefreshState.None);
        moveTo(0);
    }

    private void startRefreshing() {
        setState(RefreshState.Refreshing);
        moveTo(header.getHeight());
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoading() {
        setState(RefreshState.Loading);
        moveTo(-footer.getHeight());
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        autoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        if (footer != null) footer.setText(noMore ? ClassicsFooter.REFRESH_FOOTER_NOTHING : ClassicsFooter.REFRESH_FOOTER_PULLING);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** As in the library, a load-more listener turns load-more on unless setEnableLoadMore was called. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || (!manualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    /** Ends a running refresh now, or after {@code delayed} ms. */
    @Override
    public RefreshLayout finishRefresh(int delayed) {
        // Goes straight back to None, where the library first shows the header's finish text and
        // then animates closed.
        Runnable end = () -> {
            if (state == RefreshState.Refreshing) reset();
        };
        if (delayed > 0) postDelayed(end, delayed); else end.run();
        return this;
    }

    @Override
    public RefreshLayout finishRefreshWithNoMoreData() {
        finishRefresh();
        return setNoMoreData(true);
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        // As with finishRefresh, this skips the library's load-finished text and closing animation
        // and goes straight back to None.
        Runnable end = () -> {
            if (state == RefreshState.Loading) reset();
        };
        if (delayed > 0) postDelayed(end, delayed); else end.run();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        return setNoMoreData(true);
    }

    @Override
    public RefreshState getState() {
        return state;
    }
}
