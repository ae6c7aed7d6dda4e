/*
 * Bridges a ZJ interstitial ad to JavaScript, emitting each listener callback as an
 * "Interstitial.Resp" event. loadAd creates and loads the ad on the UI thread of the current
 * activity and stores it; showAd later shows the stored ad on the UI thread. Because creation is
 * posted, the field is set only once the UI thread runs that task, so a showAd arriving before
 * then finds the previous ad or none.
 */
package com.fenreto.zjsdk.module;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjInterstitialAd;
import com.zj.zjsdk.ad.ZjInterstitialAdListener;

public class ZJInterstitialAdModule extends ReactContextBaseJavaModule {

    private ZjInterstitialAd zjInterstitialAd;
    private ReactApplicationContext reactContext;

    public ZJInterstitialAdModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void loadAd(ReadableMap readableMap) {
        String adId = readableMap.getString("adId");

        Activity currentActivity = getCurrentActivity();
        // With no current activity the request is dropped silently: no ad is created and no event
        // is sent to JavaScript.
        if (currentActivity == null) {
            return;
        }
        currentActivity.runOnUiThread(() -> {

            // The ad is bound to the activity captured at load time; showAd uses the then-current
            // activity only to reach the UI thread.
            zjInterstitialAd = new ZjInterstitialAd(currentActivity, adId, new ZjInterstitialAdListener() {
                @Override
                public void onZjAdClosed() {
                    WritableMap params = Arguments.createMap();
                    params.putString("event", "onAdClose");
                    sendEvent(params);
                }

                @Override
                public void onZjAdLoaded() {
                    WritableMap params = Arguments.createMap();
                    params.putString("event", "onAdLoad");
                    sendEvent(params);
                }

                @Override
                public void onZjAdShow() {
                    WritableMap params = Arguments.createMap();
                    params.putString("event", "onAdShow");
                    sendEvent(params);
                }

                @Override
                public void onZjAdClicked() {
                    WritableMap params = Arguments.createMap();
                    params.putString("event", "onAdClick");
                    sendEvent(params);
                }

                @Override
                public void onZjAdError(ZjAdError zjAdError) {
                    WritableMap params = Arguments.createMap();
                    params.putString("event", "onAdError");
                    // Errors add the SDK's numeric code and message to the event.
                    params.putInt("code", zjAdError.getErrorCode());
                    params.putString("msg", zjAdError.getErrorMsg());
                    sendEvent(params);
                }
            });
            zjInterstitialAd.loadAd();
        });
    }

    @ReactMethod
    public void showAd() {
        // A showAd before any load task has run does nothing.
        if (zjInterstitialAd != null) {
            getCurrentActivity().runOnUiThread(() -> zjInterstitialAd.showAd());
        }
    }

    @Override
    public String getName() {
        return "ZJInterstitialAdModule";
    }

    /**
     * Uses the context captured per instance in the constructor, unlike the static one in the
     * full-screen video module.
     */
    final void sendEvent(WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("Interstitial.Resp", params);
    }
}
