// Stand-in for the ZJ ad SDK (com.zj.zjsdk): callbacks of a red-packet ad.
package com.zj.zjsdk.ad;

public interface ZjRedAdListener {
    void onZjAdLoad();

    void onZjAdShow();

    void onZjAdSuccess(int reward, int step, boolean isMultipleReward);

    void onZjAdClose();

    void onZjAdError(ZjAdError error);

    void onZjVoiceComplete();

    /** Asks the app what a reward is worth; only called once a reward is won. */
    float onGetRewardInfo(int reward, int step, boolean isMultipleReward);
}
