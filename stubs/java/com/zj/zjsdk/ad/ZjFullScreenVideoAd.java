// Stand-in for the ZJ ad SDK (com.zj.zjsdk): a full-screen video ad; no ad can be had, so load and show report onZjAdError.
package com.zj.zjsdk.ad;

import android.app.Activity;

public class ZjFullScreenVideoAd {

    private final String posId;
    private final ZjFullScreenVideoAdListener listener;

    public ZjFullScreenVideoAd(Activity activity, String posId, ZjFullScreenVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        listener.onZjAdError(ZjAdError.noAd(posId));
    }

    public void showAd() {
        listener.onZjAdError(ZjAdError.notLoaded(posId));
    }
}
