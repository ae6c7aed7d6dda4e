/*
 * A text view that always reports itself focused and ignores focus loss, so a marquee set on it
 * keeps scrolling, and that skips setText calls carrying the same text.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * @Description  让字符串永远处于focus状态,可实现字符串过长显示不完，进行自动滚动。
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * TextView runs its marquee only while focused or selected, so always returning true keeps it
     * running without real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * Only focus gains reach the superclass; a loss is dropped so the view never leaves its
     * focused state.
     */
    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            super.onFocusChanged(true, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            super.onWindowFocusChanged(true);
        }
    }

    // 文本未变化时不重新设置，避免滚动被重置
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (!TextUtils.equals(text, getText())) {
            super.setText(text, type);
        }
    }

}
