// Stand-in for the ZJ ad SDK (com.zj.zjsdk): a red-packet ad; no ad can be had, so load and show report onZjAdError.
package com.zj.zjsdk.ad;

import android.app.Activity;

public class ZjRedAd {

    private final ZjRedAdListener listener;
    private final String posId;
    private String userId;
    private String nickName;
    private String rewardName;

    public ZjRedAd(Activity activity, ZjRedAdListener listener, String posId) {
        this.listener = listener;
        this.posId = posId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void loadRedAd() {
        listener.onZjAdError(ZjAdError.noAd(posId));
    }

    public void showRedAd() {
        listener.onZjAdError(ZjAdError.notLoaded(posId));
    }
}
