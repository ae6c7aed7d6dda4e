// Stand-in for the live-video push engine (camera capture + RTMP streaming), a device and renderer that
// can't run here: it takes the preview view and the push address, checks the address and keeps only the
// state; no camera is opened and no video is sent.
package com.tencent.rtmp;

import android.content.Context;
import android.view.View;

public class TXLivePusher {
    private String mUrl;

    public TXLivePusher(Context context) {
    }

    /** Would draw the camera picture into the view; the view stays as it is. */
    public void startPreview(View preview) {
    }

    /** Starts pushing to an rtmp:// address; false (nothing started) for any other address. */
    public boolean startPush(String url) {
        if (url == null || !url.startsWith("rtmp://")) {
            return false;
        }
        mUrl = url;
        return true;
    }

    /** Stops pushing and the preview. */
    public void stop() {
        mUrl = null;
    }
}
