/*
 * Shows a dialog, styled with a transparent theme, whose builder inflates one layout and routes
 * clicks on three of its views to a single listener. The builder creates the dialog and wires the
 * clicks in its constructor. setButton then supplies the listener, which the click handlers read
 * at click time. create installs the layout and returns that same dialog. The icon, title and
 * message setters return the builder without storing anything.
 */
package com.beldaria.ymylive.lvb.camerapush.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.tencent.liteav.demo.lvb.R;

public class InfoDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.
     */
    private InfoDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private View mLayout;
        private InfoDialog mDialog;
        private ImageView iv_close_btn;
        private RelativeLayout rl_finished;
        private RelativeLayout rl_stoped;

        /**
         * Shared by all three click handlers and read when a click happens, so setButton may be
         * called before or after the views are wired.
         */
        private View.OnClickListener mButtonClickListener;

        public Builder(Context context) {

            mDialog = new InfoDialog(context, R.style.dialogTransparent);
            mLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_live_finished_dialog, null, false);

            iv_close_btn = mLayout.findViewById(R.id.iv_close_btn);
            iv_close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a click does nothing and the dialog stays open; with
                    // one, the listener runs first and the dialog is dismissed after it returns.
                    if (mButtonClickListener != null) {
                        mButtonClickListener.onClick(v);
                        mDialog.dismiss();
                    }
                }
            });

            rl_finished = mLayout.findViewById(R.id.rl_finished);
            rl_finished.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mButtonClickListener != null) {
                        mButtonClickListener.onClick(v);
                        mDialog.dismiss();
                    }
                }
            });

            rl_stoped = mLayout.findViewById(R.id.rl_stoped);
            rl_stoped.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mButtonClickListener != null) {
                        mButtonClickListener.onClick(v);
                        mDialog.dismiss();
                    }
                }
            });
            mDialog.addContentView(mLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public Builder setIcon(int iconId) {
            return this;
        }

        public Builder setIcon(Bitmap icon) {
            return this;
        }

        public Builder setTitle(@NonNull String title) {
            return this;
        }

        public Builder setMessage(@NonNull String message) {
            return this;
        }

        /**
         * The text argument is not used; only the listener is kept, replacing any earlier one.
         */
        public Builder setButton(@NonNull String text, View.OnClickListener listener) {

            mButtonClickListener = listener;
            return this;
        }

        public InfoDialog create() {
            // Sets mLayout as the dialog's whole content, in place of what addContentView put
            // there in the constructor.
            mDialog.setContentView(mLayout);
            // The back key can cancel the dialog, but a touch outside it cannot.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }
    }
}
