// Stand-in for AndroidSwipeLayout: a row whose last child (the surface) slides left by touch to reveal the children under it at the right edge.
package com.daimajia.swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The surface can slide only to the left, to reveal views at the right edge. The library's
 * SwipeLayout can take drag edges on any side and can show the views under the surface either laid
 * down or pulled out.
 */
public class SwipeLayout extends FrameLayout {
    /**
     * Only open and close are reported here; the library's listener also has start-open,
     * start-close, update and hand-release callbacks.
     */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private float downX, downY, startOffset;
    private boolean dragging;
    private boolean open;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public boolean isOpen() {
        return open;
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** How far the surface slides: the width of the widest view under it. */
    private int dragDistance() {
        int max = 0;
        for (int i = 0; i < getChildCount() - 1; i++) max = Math.max(max, getChildAt(i).getMeasuredWidth());
        return max;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            child.offsetLeftAndRight(width - child.getRight());
        }
        View surface = surface();
        if (surface != null && !dragging) {
            surface.setTranslationX(open ? -dragDistance() : 0);
            showUnder(open);
        }
    }

    /** While the row is closed the views under the surface are hidden, so no tap reaches them; a view its row gave up (GONE) stays gone. */
    private void showUnder(boolean show) {
        for (int i = 0; i < getChildCount() - 1; i++) if (getChildAt(i).getVisibility() != GONE) getChildAt(i).setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void open() {
        setOpen(true, true);
    }

    public void close() {
        setOpen(false, true);
    }

    public void setOpen(boolean open, boolean animate) {
        View surface = surface();
        boolean changed = this.open != open;
        this.open = open;
        if (surface != null) {
            float target = open ? -dragDistance() : 0;
            surface.animate().cancel();
            if (open) showUnder(true);
            if (animate) {
                surface.animate().translationX(target).setDuration(200)
                        .withEndAction(() -> showUnder(this.open)).start();
            } else {
                surface.setTranslationX(target);
                showUnder(open);
            }
        }
        if (changed) {
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                if (open) listener.onOpen(this); else listener.onClose(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                View surface = surface();
                startOffset = surface == null ? 0 : surface.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && dragDistance() > 0) {
                    dragging = true;
                    showUnder(true);
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    /** A sideways drag moves the surface; a tap clicks the row, or closes it while it is open. */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = surface();
        if (surface == null) return super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            startOffset = surface.getTranslationX();
            dragging = false;
            super.onTouchEvent(ev);
            return true;
        }
        if (!dragging && action == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && dragDistance() > 0) {
                dragging = true;
                showUnder(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
        }
        if (!dragging) {
            if (action == MotionEvent.ACTION_UP && open) {
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                close();
                return true;
            }
            super.onTouchEvent(ev);
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            surface.setTranslationX(Math.max(-dragDistance(), Math.min(0, startOffset + ev.getX() - downX)));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // The row settles open or closed only by whether the surface has passed half the drag
            // distance; the library's layout also weighs the release speed.
            setOpen(surface.getTranslationX() < -dragDistance() / 2f, true);
        }
        return true;
    }
}
