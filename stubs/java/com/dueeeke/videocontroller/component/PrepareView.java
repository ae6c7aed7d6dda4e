// Stand-in for DKPlayer: the cover shown before a video plays (a thumb image and a play button that starts it); it goes away once playing starts.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

public class PrepareView extends FrameLayout implements IControlComponent {
    private BaseVideoController controller;

    public PrepareView(Context context) {
        super(context);
        ImageView thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The app looks the cover up by its id "thumb".
        int thumbId = getResources().getIdentifier("thumb", "id", context.getPackageName());
        if (thumbId != 0) thumb.setId(thumbId);
        addView(thumb, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView play = new ImageView(context);
        play.setImageResource(android.R.drawable.ic_media_play);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(play, new LayoutParams(size, size, Gravity.CENTER));
        setOnClickListener(v -> {
            if (controller != null) controller.togglePlay();
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void attach(BaseVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Unlike DKPlayer's cover, there is no loading indicator or mobile-network warning; the
        // cover is only shown or hidden.
        setVisibility(playState == VideoView.STATE_IDLE || playState == VideoView.STATE_ERROR ? VISIBLE : GONE);
    }
}
