// Stand-in for the ZJ ad SDK (com.zj.zjsdk): callbacks of a full-screen video ad.
package com.zj.zjsdk.ad;

public interface ZjFullScreenVideoAdListener {
    void onZjAdLoaded();

    void onZjAdShow();

    void onZjAdClicked();

    void onZjAdVideoCached();

    void onZjAdClosed();

    void onZjAdVideoComplete();

    void onZjAdError(ZjAdError error);
}
