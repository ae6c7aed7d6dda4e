/*
 * Native banner view for React Native. The adId and refresh setters store their value and post
 * loadAD to the UI thread. loadAD builds a new banner ad bound to the inflated container. Listener
 * callbacks route to the onAd methods, which emit view events addressed to this view's id, and
 * only errors carry a code and msg payload.
 */
package com.fenreto.zjsdk.view;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjBannerAd;
import com.zj.zjsdk.ad.ZjBannerAdListener;
import com.fenreto.R;
import com.fenreto.zjsdk.utils.Utils;

public class BannerView extends RelativeLayout {

    private ReactContext reactContext;
    private ViewGroup bannerContainer;
    /**
     * Empty until setAdId; loadAD returns early while it stays empty, so setting refresh first
     * loads nothing.
     */
    private String _adId = "";
    /**
     * Passed to the banner's setRefresh on each load; 0 until setRefresh is called.
     */
    private int _refresh = 0;

    public BannerView(ReactContext context) {
        super(context);
        reactContext = context;
        inflate(context, R.layout.banner_view, this);
        bannerContainer = findViewById(R.id.bannerContainer);
        Utils.setupLayoutHack(this);
    }

    /**
     * Each setter schedules its own load, so once adId is non-empty, every later change to either
     * prop creates and loads another banner.
     */
    public void setAdId(String adId) {
        _adId = adId;
        UiThreadUtil.runOnUiThread(this::loadAD);
    }

    public void setRefresh(int refresh) {
        _refresh = refresh;
        UiThreadUtil.runOnUiThread(this::loadAD);
    }

    /**
     * Creates a new ZjBannerAd on every call from the current _adId and _refresh, holding it only
     * in a local variable.
     */
    public void loadAD() {
        if (_adId.isEmpty()) {
            return;
        }

        ZjBannerAd ad = new ZjBannerAd(reactContext.getCurrentActivity(), _adId, new ZjBannerAdListener() {
            @Override
            public void onZjAdLoaded() {
                BannerView.this.onAdLoad();
            }

            @Override
            public void onZjAdShow() {
                BannerView.this.onAdShow();
            }

            @Override
            public void onZjAdClicked() {
                BannerView.this.onAdClick();
            }

            @Override
            public void onZjAdClosed() {
                BannerView.this.onAdClose();
            }

            @Override
            public void onZjAdError(ZjAdError zjAdError) {
                BannerView.this.onAdError(zjAdError);
            }
        });
        ad.setBannerContainer(bannerContainer);
        ad.setRefresh(_refresh);
        ad.loadAD();
    }

    public void onAdLoad() {
        Arguments.createMap();
        sendEvent("onAdLoad", null);
    }

    public void onAdShow() {
        Arguments.createMap();
        sendEvent("onAdShow", null);
    }

    public void onAdClick() {
        Arguments.createMap();
        sendEvent("onAdClick", null);
    }

    public void onAdClose() {
        Arguments.createMap();
        sendEvent("onAdClose", null);
    }

    /**
     * Only errors send a payload; the other events pass null as the event map.
     */
    public void onAdError(ZjAdError zjAdError) {
        WritableMap event = Arguments.createMap();
        event.putInt("code", zjAdError.getErrorCode());
        event.putString("msg", zjAdError.getErrorMsg());
        sendEvent("onAdError", event);
    }

    /**
     * Addressing the event by getId() lets the JavaScript component bound to this view receive it
     * under eventName.
     */
    private void sendEvent(String eventName, WritableMap event) {
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                eventName,
                event);
    }
}
