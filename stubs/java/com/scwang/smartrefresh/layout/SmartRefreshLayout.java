// Stand-in for SmartRefreshLayout 1.x: pull-to-refresh / pull-up-to-load layout; autoRefresh() and a pull past the header call the refresh listener, finishRefresh/finishLoadMore end the state.
package com.scwang.smartrefresh.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private View header;
    private View footer;
    private RefreshState state = RefreshState.None;
    private OnRefreshListener refreshListener;
    private OnRefreshLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private float downY;
    private float pullOffset;
    private boolean pulling;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---- API ----

    public RefreshState getState() {
        return state;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /** With no more data a pull up only shows so; it asks for nothing. */
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        setState(state);
        return this;
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader refreshHeader) {
        if (header != null) removeView(header);
        header = (View) refreshHeader;
        addView(header);
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter refreshFooter) {
        if (footer != null) removeView(footer);
        footer = (View) refreshFooter;
        addView(footer);
        return this;
    }

    /** Shows the refreshing header at once and calls the refresh listener on the next main-loop turn. */
    public boolean autoRefresh() {
        if (state != RefreshState.None) return false;
        setState(RefreshState.Refreshing);
        handler.post(() -> {
            if (state == RefreshState.Refreshing && refreshListener != null) refreshListener.onRefresh(this);
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The library eases the header (or footer) back into place after a short delay. Here the
        // state drops to None at once, and the next layout snaps the content back.
        if (state == RefreshState.Refreshing || state == RefreshState.PullDownToRefresh) setState(RefreshState.None);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading || state == RefreshState.PullUpToLoad) setState(RefreshState.None);
        return this;
    }

    // ---- state and layout ----

    private void setState(RefreshState newState) {
        state = newState;
        if (newState != RefreshState.PullDownToRefresh && newState != RefreshState.PullUpToLoad) pullOffset = 0;
        ensureParts();
        ((RefreshHeader) header).onStateChanged(newState, noMoreData);
        ((RefreshFooter) footer).onStateChanged(newState, noMoreData);
        requestLayout();
    }

    private boolean canLoadMore() {
        return loadMoreListener != null && enableLoadMore && !noMoreData;
    }

    /** Header and footer are the children that are such (or plain ones added here); the first other child is the content. */
    private void ensureParts() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof RefreshHeader) header = child;
            if (footer == null && child instanceof RefreshFooter) footer = child;
        }
        if (header == null) setRefreshHeader(new ClassicsHeader(getContext()));
        if (footer == null) setRefreshFooter(new ClassicsFooter(getContext()));
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureParts();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureParts();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View content = content();
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) height = content.getMeasuredHeight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) width = content.getMeasuredWidth();
        }
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(childWidth, childHeight);
        footer.measure(childWidth, childHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int offset;
        if (state == RefreshState.Refreshing) offset = header.getMeasuredHeight();
        else if (state == RefreshState.Loading) offset = -footer.getMeasuredHeight();
        else offset = (int) pullOffset;
        View content = content();
        if (content != null) content.layout(0, offset, width, offset + content.getMeasuredHeight());
        header.layout(0, offset - header.getMeasuredHeight(), width, offset);
        footer.layout(0, height + offset, width, height + offset + footer.getMeasuredHeight());
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (state == RefreshState.None && !pulling) {
                    if (dy > touchSlop && !content.canScrollVertically(-1)) pulling = true;
                    else if (dy < -touchSlop && !content.canScrollVertically(1) && loadMoreListener != null
                            && enableLoadMore) pulling = true;
                    if (pulling) downY = ev.getY();
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // This stub moves the content by half the finger's travel, at the same rate all
                // the way. The library damps the drag more and more the further it is pulled.
                pullOffset = (ev.getY() - downY) / 2f;
                // The library switches to ReleaseToRefresh or ReleaseToLoad once the pull passes
                // the header or footer height. This stub stays in PullDownToRefresh or
                // PullUpToLoad and checks the distance only on release.
                setState(pullOffset >= 0 ? RefreshState.PullDownToRefresh : RefreshState.PullUpToLoad);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (state == RefreshState.PullDownToRefresh && pullOffset >= header.getMeasuredHeight()) {
                    setState(RefreshState.Refreshing);
                    if (refreshListener != null) refreshListener.onRefresh(this);
                } else if (state == RefreshState.PullUpToLoad && -pullOffset >= footer.getMeasuredHeight()
                        && canLoadMore()) {
                    setState(RefreshState.Loading);
                    loadMoreListener.onLoadMore(this);
                } else {
                    setState(RefreshState.None);
                }
                return true;
            default:
                return true;
        }
    }
}
