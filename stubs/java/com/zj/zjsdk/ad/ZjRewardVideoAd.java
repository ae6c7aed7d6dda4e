// Stand-in for the ZJ ad SDK (com.zj.zjsdk): a reward video ad; no ad can be had, so loading reports onZjAdError,
// showing reports onZjAdShowError, and no reward is ever given.
package com.zj.zjsdk.ad;

import android.app.Activity;

public class ZjRewardVideoAd {

    private final String posId;
    private final ZjRewardVideoAdListener listener;
    private String userId;

    public ZjRewardVideoAd(Activity activity, String posId, ZjRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void loadAd() {
        listener.onZjAdError(ZjAdError.noAd(posId));
    }

    public void showAD() {
        listener.onZjAdShowError(ZjAdError.notLoaded(posId));
    }
}
