/*
 * Builds a tip box in code: an optional icon row chosen by iconType, then a text line, on a dark
 * rounded background. Instances are made only through Builder, which collects icon type and text
 * and passes them to the private constructor. The text can be replaced later with update while the
 * dialog is shown.
 */
package com.example.basecomponent;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 提示框：一个图标（加载中、成功、失败、提示）加一行文字，黑底圆角居中显示。
 */
public class TipDialog extends Dialog {
    /**
     * Icon types; an unknown value such as 7 is neither NOTHING nor LOADING, so it shows the "!"
     * mark like ICON_TYPE_INFO.
     */
    public static final int ICON_TYPE_NOTHING = 0;
    public static final int ICON_TYPE_LOADING = 1;
    public static final int ICON_TYPE_SUCCESS = 2;
    public static final int ICON_TYPE_FAIL = 3;
    public static final int ICON_TYPE_INFO = 4;

    private final TextView mTipView;

    private TipDialog(Context context, int iconType, CharSequence tipWord) {
        super(context);
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setMinimumWidth((int) (120 * dp));
        box.setPadding((int) (20 * dp), (int) (16 * dp), (int) (20 * dp), (int) (16 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(12 * dp);
        box.setBackground(bg);
        // Loading shows a spinner instead of a text icon, and NOTHING adds no icon row at all.
        if (iconType == ICON_TYPE_LOADING) {
            box.addView(new ProgressBar(context));
        } else if (iconType != ICON_TYPE_NOTHING) {
            TextView icon = new TextView(context);
            // Success and fail get their own marks; every other non-zero, non-loading type shows
            // "!".
            icon.setText(iconType == ICON_TYPE_SUCCESS ? "✓" : iconType == ICON_TYPE_FAIL ? "✕" : "!");
            icon.setTextColor(Color.WHITE);
            icon.setTextSize(32);
            icon.setGravity(Gravity.CENTER);
            box.addView(icon);
        }
        mTipView = new TextView(context);
        mTipView.setTextColor(Color.WHITE);
        mTipView.setTextSize(14);
        mTipView.setGravity(Gravity.CENTER);
        box.addView(mTipView);
        // Text goes through update so a null or empty tip hides the text row from the start.
        update(tipWord);
        setContentView(box);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dim amount 0 leaves the screen behind undimmed.
            getWindow().setDimAmount(0f);
        }
    }

    /** 替换提示文字；空文字时隐藏文字行。 */
    public void update(CharSequence tipWord) {
        mTipView.setText(tipWord);
        mTipView.setVisibility(TextUtils.isEmpty(tipWord) ? View.GONE : View.VISIBLE);
    }

    public static class Builder {
        private final Context mContext;
        /**
         * With neither setter called, the dialog shows no icon and a hidden text row, leaving only
         * the empty box at its minimum width.
         */
        private int mIconType = ICON_TYPE_NOTHING;
        private CharSequence mTipWord;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setIconType(int iconType) {
            mIconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            mTipWord = tipWord;
            return this;
        }

        public TipDialog create() {
            return new TipDialog(mContext, mIconType, mTipWord);
        }
    }
}
