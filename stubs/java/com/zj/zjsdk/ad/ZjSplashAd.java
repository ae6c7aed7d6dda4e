// Stand-in for the ZJ ad SDK (com.zj.zjsdk): a splash ad; no ad can be had, so fetching reports onZjAdError and shows nothing.
package com.zj.zjsdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

public class ZjSplashAd {

    private final ZjSplashAdListener listener;
    private final String posId;

    public ZjSplashAd(Activity activity, ZjSplashAdListener listener, String posId, int fetchDelay) {
        this.listener = listener;
        this.posId = posId;
    }

    public void fetchAndShowIn(ViewGroup container) {
        listener.onZjAdError(ZjAdError.noAd(posId));
    }
}
