// Stand-in for the Mintegral ad SDK (com.mbridge.msdk): the state of a native media ad view that its click handlers
// read, as plain members. No ad video plays here: the player never plays and the access$ steps do nothing.
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.view.View;

import com.iab.omid.library.mmadbridge.adsession.media.MediaEvents;

public class MBMediaView {

    /** Measurement session of the ad, null when none was started. */
    public MediaEvents u;
    /** Whether the view is in full screen. */
    public boolean h_3;
    /** Whether full screen is allowed. */
    public boolean d_3;
    public Player w_2 = new Player();
    /** The full-screen layer, attached only while full screen shows. */
    public View E;
    public Context al;

    /** Opens the ad target: nothing to open here. */
    public static void access$7100(MBMediaView view, Context context) {
    }

    /** Readies the inline player before a tap is handled. */
    public static void access$9600(MBMediaView view) {
    }

    /** Switches to full screen. */
    public static void access$9700(MBMediaView view) {
    }

    /** Refreshes the full-screen UI. */
    public static void access$9800(MBMediaView view) {
    }

    /** The inline video player of the view. */
    public static class Player {

        public void showSoundIndicator(boolean show) {
        }

        public void showProgressView(boolean show) {
        }

        public boolean halfLoadingViewisVisible() {
            return false;
        }

        public boolean isPlaying() {
            return false;
        }
    }
}
