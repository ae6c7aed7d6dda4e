/*
 * Bridges a reward video ad to JavaScript. loadAd builds one ad object with a listener, stores it
 * in a field and starts loading, and showAd later shows that same object on the UI thread. Every
 * listener callback becomes a map with an "event" key plus fields for that callback. sendEvent
 * emits it on the single "RewardVideo.Resp" device event channel, so JavaScript tells callbacks
 * apart by that key. loadAd must run before showAd, because showAd does nothing while no ad has
 * been created.
 */
package com.fenreto.zjsdk.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjRewardVideoAd;
import com.zj.zjsdk.ad.ZjRewardVideoAdListener;

public class ZJRewardVideoAdModule extends ReactContextBaseJavaModule {

    /**
     * Holds the most recently created ad; each loadAd call replaces it, so showAd always acts on
     * the latest load.
     */
    private ZjRewardVideoAd ad;
    /**
     * Set by the constructor and read by sendEvent; being static, it is shared by all instances,
     * and the last constructed module's context is the one used.
     */
    private static ReactApplicationContext reactContext;

    public ZJRewardVideoAdModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return "ZJRewardVideoAdModule";
    }

    @ReactMethod
    public void loadAd(ReadableMap options) {
        // Both values are read as strings; the later check tolerates a null userId, while adId is
        // passed to the ad exactly as read.
        String adId = options.getString("adId");
        String userId = options.getString("userId");
        ad = new ZjRewardVideoAd(getCurrentActivity(), adId, new ZjRewardVideoAdListener() {
            // Forwards the trade id, trade key and verify flag under the keys trade_id, trade_key
            // and is_verity.
            @Override
            public void onZjAdTradeId(String tradeId, String tradeKey, boolean verify) {
                WritableMap event = Arguments.createMap();
                event.putString("event", "onAdTradeId");
                event.putString("trade_id", tradeId);
                event.putString("trade_key", tradeKey);
                event.putBoolean("is_verity", verify);
                sendEvent(event);
            }

            @Override
            public void onZjAdLoaded(String s) {
                WritableMap event = Arguments.createMap();
                event.putString("event", "onAdLoad");
                sendEvent(event);
            }

            @Override
            public void onZjAdVideoCached() {
                WritableMap event = Arguments.createMap();
                event.putString("event", "onAdVideoCached");
                sendEvent(event);
            }

            @Override
            public void onZjAdShow() {
                WritableMap event = Arguments.createMap();
                event.putString("event", "onAdShow");
                sendEvent(event);
            }

            // Show errors here and load errors in onZjAdError both emit onAdError with the same
            // code and msg fields, so JavaScript cannot tell them apart by event name.
            @Override
            public void onZjAdShowError(ZjAdError zjAdError) {
                WritableMap event = Arguments.createMap();
                event.putString("event", "onAdError");
                event.putInt("code", zjAdError.getErrorCode());
                event.putString("msg", zjAdError.getErrorMsg());
                sendEvent(event);
            }

            @Override
            public void onZjAdClick() {
                WritableMap event = Arguments.createMap();
                event.putString("event", "onAdClick");
                sendEvent(event);
            }

            // Reported to JavaScript as onAdPlayFinish, not under a name matching the callback.
            @Override
            public void onZjAdVideoComplete() {
                WritableMap event = Arguments.createMap();
                event.putString("event", "onAdPlayFinish");
                sendEvent(event);
            }

            // The reward key reaches JavaScript under trans_id.
            @Override
            public void onZjAdReward(String key) {
                WritableMap event = Arguments.createMap();
                event.putString("event", "onAdReward");
                event.putString("trans_id", key);
                sendEvent(event);
            }

            @Override
            public void onZjAdClose() {
                WritableMap event = Arguments.createMap();
                event.putString("event", "onAdClose");
                sendEvent(event);
            }

            @Override
            public void onZjAdError(ZjAdError zjAdError) {
                WritableMap event = Arguments.createMap();
                event.putString("event", "onAdError");
                event.putInt("code", zjAdError.getErrorCode());
                event.putString("msg", zjAdError.getErrorMsg());
                sendEvent(event);
            }
        });
        // setUserId is called only for a non-null userId, and loading starts after the listener
        // and user id are in place.
        if (userId != null) {
            ad.setUserId(userId);
        }
        ad.loadAd();
    }

    @ReactMethod
    public void showAd() {
        // Nothing happens if loadAd was never called; otherwise the show call is posted to the
        // current activity's UI thread.
        if (ad != null) {
            getCurrentActivity().runOnUiThread(() -> ad.showAD());
        }
    }

    /**
     * All events share the RewardVideo.Resp name; the payload's event field carries the kind, for
     * example {event: "onAdReward", trans_id: key}.
     */
    private void sendEvent(WritableMap event) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("RewardVideo.Resp", event);
    }

}
