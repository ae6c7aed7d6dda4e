// Stand-in for the ZJ ad SDK (com.zj.zjsdk): an interstitial ad; no ad can be had, so load and show report onZjAdError.
package com.zj.zjsdk.ad;

import android.app.Activity;

public class ZjInterstitialAd {

    private final String posId;
    private final ZjInterstitialAdListener listener;

    public ZjInterstitialAd(Activity activity, String posId, ZjInterstitialAdListener listener) {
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
