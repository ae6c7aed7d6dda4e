// Stand-in for the ZJ ad SDK (com.zj.zjsdk): a banner ad; no ad can be had, so loading reports onZjAdError and the container stays empty.
package com.zj.zjsdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

public class ZjBannerAd {

    private final String posId;
    private final ZjBannerAdListener listener;
    private ViewGroup container;
    private int refresh;

    public ZjBannerAd(Activity activity, String posId, ZjBannerAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setBannerContainer(ViewGroup container) {
        this.container = container;
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    public void loadAD() {
        listener.onZjAdError(ZjAdError.noAd(posId));
    }
}
