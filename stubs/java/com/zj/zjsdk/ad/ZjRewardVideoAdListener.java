// Stand-in for the ZJ ad SDK (com.zj.zjsdk): callbacks of a reward video ad.
package com.zj.zjsdk.ad;

public interface ZjRewardVideoAdListener {
    void onZjAdTradeId(String tradeId, String tradeKey, boolean verify);

    void onZjAdLoaded(String id);

    void onZjAdVideoCached();

    void onZjAdShow();

    void onZjAdShowError(ZjAdError error);

    void onZjAdClick();

    void onZjAdVideoComplete();

    void onZjAdReward(String transId);

    void onZjAdClose();

    void onZjAdError(ZjAdError error);
}
