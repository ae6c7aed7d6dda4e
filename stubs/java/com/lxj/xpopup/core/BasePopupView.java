// Stand-in for XPopup 2.x: a popup that show() puts over the activity's content (its getImplLayoutId layout, placed by popup kind) once show() has returned, and dismiss() takes away, calling onCreate/onShow/onDismiss.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.lxj.xpopup.impl.PartShadowPopupView;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private ContentBox contentBox;
    private boolean created;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        setClickable(true);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the popup's layout is inflated. */
    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** 0 = no limit. */
    protected int getMaxWidth() {
        return 0;
    }

    /** 0 = no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    /** 0 = the kind's own width. */
    protected int getPopupWidth() {
        return 0;
    }

    /** 0 = the kind's own height. */
    protected int getPopupHeight() {
        return 0;
    }

    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    /** The box holding the popup's own layout. */
    public View getPopupContentView() {
        return contentBox;
    }

    public boolean isShow() {
        return showing;
    }

    public BasePopupView show() {
        if (showing) return this;
        Activity activity = activityOf(getContext());
        if (activity == null) return this;
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (contentBox == null) {
            contentBox = new ContentBox(getContext());
            addView(contentBox);
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), contentBox, true);
            }
        }
        showing = true;
        // As the library does, the popup is built and put on screen from the decor view's queue, after show() has returned.
        activity.getWindow().getDecorView().post(() -> build(root));
        return this;
    }

    private void build(ViewGroup root) {
        if (!showing || getParent() != null) return;
        if (!created) {
            created = true;
            onCreate();
            if (!showing) return;
        }
        place(root);
        PopupAnimator animator = getPopupAnimator();
        // With no animator the content just appears; XPopup instead picks a default animation by
        // popup kind when getPopupAnimator gives null.
        if (animator != null) {
            animator.initAnimator();
            animator.animateShow();
        }
        setFocusableInTouchMode(true);
        requestFocus();
        setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) return false;
            if (event.getAction() == KeyEvent.ACTION_UP) dismiss();
            return true;
        });
        onShow();
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        // The popup leaves at once and onDismiss runs right after, whereas XPopup first plays a
        // closing animation and calls onDismiss when it ends.
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        onDismiss();
    }

    /** A touch that no view of the popup took is outside it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && popupInfo.isDismissOnTouchOutside) dismiss();
        return true;
    }

    /** Centre popups sit in the middle, bottom ones at the bottom, attached ones under popupInfo.atView. */
    private void place(ViewGroup root) {
        boolean full = this instanceof FullScreenPopupView || this instanceof ImageViewerPopupView;
        boolean wide = full || this instanceof BottomPopupView || this instanceof PartShadowPopupView;
        boolean attach = this instanceof AttachListPopupView;
        int width = getPopupWidth() > 0 ? getPopupWidth() : wide ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        int height = getPopupHeight() > 0 ? getPopupHeight() : full ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        LayoutParams box = new LayoutParams(width, height);
        LayoutParams self = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int[] anchor = anchorBelow(root);
        if (this instanceof BottomPopupView) {
            box.gravity = Gravity.BOTTOM;
        } else if (this instanceof PartShadowPopupView) {
            box.gravity = Gravity.TOP;
            self.topMargin = anchor[1];
        } else if (attach) {
            box.gravity = Gravity.TOP | Gravity.START;
            box.leftMargin = anchor[0];
            box.topMargin = anchor[1];
        } else if (!full) {
            box.gravity = Gravity.CENTER;
        }
        setBackgroundColor(full || attach ? Color.TRANSPARENT : 0x80000000);
        contentBox.maxWidth = getMaxWidth();
        contentBox.maxHeight = getMaxHeight();
        contentBox.setLayoutParams(box);
        root.addView(this, self);
    }

    /** The left and bottom edges of popupInfo.atView inside root, or 0, 0. */
    private int[] anchorBelow(ViewGroup root) {
        View at = popupInfo.atView;
        if (at == null) return new int[]{0, 0};
        int[] rootAt = new int[2];
        int[] viewAt = new int[2];
        root.getLocationInWindow(rootAt);
        at.getLocationInWindow(viewAt);
        return new int[]{viewAt[0] - rootAt[0], viewAt[1] - rootAt[1] + at.getHeight()};
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Holds the popup's layout; keeps it within the popup's maximum width and height. */
    private static final class ContentBox extends FrameLayout {
        int maxWidth;
        int maxHeight;

        ContentBox(Context context) {
            super(context);
            setClickable(true);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(limit(widthMeasureSpec, maxWidth), limit(heightMeasureSpec, maxHeight));
        }

        private static int limit(int spec, int max) {
            if (max <= 0) return spec;
            int mode = MeasureSpec.getMode(spec);
            int size = MeasureSpec.getSize(spec);
            if (mode == MeasureSpec.UNSPECIFIED) return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
            return MeasureSpec.makeMeasureSpec(Math.min(size, max), mode);
        }
    }
}
