// Stand-in for the ZJ ad SDK (com.zj.zjsdk): callbacks of an H5 content page.
package com.zj.zjsdk;

public interface ZjH5ContentListener {
    void onIntegralNotEnough(ZjUser user, int needIntegral);

    void onIntegralExpend(ZjUser user, int expendIntegral);

    void onFinishTasks(ZjUser user, int finishTasks);

    void onGameExit(ZjUser user);

    void onZjAdReward(ZjUser user, int rewardIntegral);

    void onZjAdReward(String id);

    void onZjAdLoaded(String id);

    void onZjAdTradeId(String tradeId);

    void onZjAdClick();

    void onZjUserBehavior(String behavior);
}
