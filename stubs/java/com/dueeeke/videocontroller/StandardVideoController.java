// Stand-in for DKPlayer: the standard video controls; the default components are a title line and a play/pause button.
package com.dueeeke.videocontroller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * Only a title line and a play/pause button are added as default components. The library's
 * controller also adds prepare, complete, error and gesture views, plus live or on-demand control
 * bars.
 */
public class StandardVideoController extends BaseVideoController {
    public StandardVideoController(Context context) {
        this(context, null);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A live stream has no pause button. */
    public void addDefaultControlComponent(String title, boolean isLive) {
        if (title != null && !title.isEmpty()) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            titleView.setPadding(padding, padding, padding, padding);
            addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        if (!isLive) {
            PlayButton button = new PlayButton(getContext());
            button.setOnClickListener(v -> togglePlay());
            addControlComponent(button, true);
            int size = (int) (48 * getResources().getDisplayMetrics().density);
            addView(button, new LayoutParams(size, size, Gravity.CENTER));
        }
    }

    /** Shows play while the video is not playing and pause while it is. */
    private static final class PlayButton extends ImageView implements IControlComponent {
        PlayButton(Context context) {
            super(context);
            setImageResource(android.R.drawable.ic_media_play);
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void onPlayStateChanged(int playState) {
            setImageResource(playState == VideoView.STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }
}
