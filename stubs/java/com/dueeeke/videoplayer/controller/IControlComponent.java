// Stand-in for DKPlayer: a part of a video controller (a cover, a play button, an overlay), told of play state changes.
package com.dueeeke.videoplayer.controller;

import android.view.View;

/**
 * DKPlayer's components also get visibility, player-state, progress and lock calls, and must
 * implement every method.
 */
public interface IControlComponent {
    View getView();

    default void attach(BaseVideoController controller) {
    }

    default void onPlayStateChanged(int playState) {
    }
}
