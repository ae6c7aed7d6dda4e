// Stand-in for DKPlayer: a video view that keeps its URL, play state and play time and tells its controller and state listeners of each change; no picture is decoded here.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.render.RenderViewFactory;

import java.util.ArrayList;
import java.util.List;

public class VideoView<P extends AbstractPlayer> extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    public interface OnStateChangeListener {
        /** Normal or full-screen player; this view is never full screen. */
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    private final List<OnStateChangeListener> listeners = new ArrayList<>();
    private String url;
    private int playState = STATE_IDLE;
    private boolean looping;
    private long position;
    private long playingSince;
    private long skipPosition;
    private BaseVideoController controller;
    private RenderViewFactory renderViewFactory;
    private View renderView;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoController(BaseVideoController controller) {
        if (this.controller != null) removeView(this.controller);
        this.controller = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            controller.onPlayStateChanged(playState);
        }
    }

    public void setRenderViewFactory(RenderViewFactory factory) {
        renderViewFactory = factory;
    }

    public void setLooping(boolean looping) {
        // The flag is stored but never read here, unlike DKPlayer, which passes it on to the media
        // engine.
        this.looping = looping;
    }

    /** The next start begins at this time (ms). */
    public void skipPositionWhenPlay(int position) {
        skipPosition = position;
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    /** Plays the URL from the start (or the skip position); with no URL the state is an error. */
    public void start() {
        if (url == null || url.isEmpty()) {
            setPlayState(STATE_ERROR);
            return;
        }
        if (renderViewFactory != null && renderView == null) {
            renderView = renderViewFactory.createRenderView(getContext());
            addView(renderView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        position = skipPosition;
        skipPosition = 0;
        // All three states are reported inside this one call; in DKPlayer preparing is
        // asynchronous, and PREPARED and PLAYING come later from the media engine.
        setPlayState(STATE_PREPARING);
        setPlayState(STATE_PREPARED);
        playingSince = SystemClock.uptimeMillis();
        setPlayState(STATE_PLAYING);
    }

    public void pause() {
        if (playState != STATE_PLAYING) return;
        position = getCurrentPosition();
        setPlayState(STATE_PAUSED);
    }

    public void resume() {
        if (playState != STATE_PAUSED) return;
        playingSince = SystemClock.uptimeMillis();
        setPlayState(STATE_PLAYING);
    }

    public void replay(boolean resetPosition) {
        skipPosition = resetPosition ? 0 : getCurrentPosition();
        start();
    }

    public void release() {
        position = 0;
        if (playState != STATE_IDLE) setPlayState(STATE_IDLE);
    }

    /** Nothing to leave (no full screen), so the press is not used. */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public int getCurrentPlayState() {
        return playState;
    }

    public long getCurrentPosition() {
        // The time comes from the uptime clock alone, so it grows without end and never leads to
        // PLAYBACK_COMPLETED, unlike DKPlayer, which asks the engine.
        return playState == STATE_PLAYING ? position + SystemClock.uptimeMillis() - playingSince : position;
    }

    public void seekTo(long position) {
        this.position = position;
        playingSince = SystemClock.uptimeMillis();
    }

    /** Not known: nothing reads the video here. */
    public long getDuration() {
        return 0;
    }

    private void setPlayState(int state) {
        playState = state;
        if (controller != null) controller.onPlayStateChanged(state);
        for (OnStateChangeListener listener : new ArrayList<>(listeners)) listener.onPlayStateChanged(state);
    }
}
