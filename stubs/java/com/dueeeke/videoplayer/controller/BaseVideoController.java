// Stand-in for DKPlayer: the controls laid over a VideoView; it holds control components, tells them of play state changes and toggles playing.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The controls never hide by themselves, unlike DKPlayer's controller, which shows and hides them
 * on a tap and after a timeout.
 */
public abstract class BaseVideoController extends FrameLayout {
    private VideoView<?> player;
    private int playState = VideoView.STATE_IDLE;
    private final List<IControlComponent> components = new ArrayList<>();

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called by the VideoView the controller is set on. */
    public void setMediaPlayer(VideoView<?> player) {
        this.player = player;
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) addControlComponent(component, false);
    }

    /** A private component stays where it is (its view is not put into the controller). */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        components.add(component);
        component.attach(this);
        if (!isPrivate && component.getView() != null) {
            addView(component.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        component.onPlayStateChanged(playState);
    }

    public void onPlayStateChanged(int playState) {
        this.playState = playState;
        for (IControlComponent component : components) component.onPlayStateChanged(playState);
    }

    /** Playing pauses, paused resumes, any other state starts the video. */
    public void togglePlay() {
        if (player == null) return;
        if (player.isPlaying()) player.pause();
        else if (player.getCurrentPlayState() == VideoView.STATE_PAUSED) player.resume();
        else player.start();
    }
}
