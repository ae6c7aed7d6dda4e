/*
 * Bridges a ZjRedAd to JavaScript: loadRedAd configures and loads an ad for a user, showRedAd
 * later shows it on the UI thread, and listener callbacks become "Red.Resp" events. The ad is kept
 * in an instance field between those calls, and the listener also answers the SDK's request for a
 * reward value.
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
import com.zj.zjsdk.ad.ZjRedAd;
import com.zj.zjsdk.ad.ZjRedAdListener;

public class ZJRedAdModule extends ReactContextBaseJavaModule {

    private ZjRedAd ad;
    private final ReactApplicationContext reactContext;

    public ZJRedAdModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "ZJRedAdModule";
    }

    @ReactMethod
    public void loadRedAd(ReadableMap readableMap) {
        String adId = readableMap.getString("adId");
        String userId = readableMap.getString("userId");
        String nickName = readableMap.getString("nickName");
        String rewardName = readableMap.getString("rewardName");
        // Each call replaces the stored ad; the activity is whichever is current at load time.
        ad = new ZjRedAd(getCurrentActivity(), new ZjRedAdListener() {

            @Override
            public void onZjAdLoad() {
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
            public void onZjAdSuccess(int reward, int step, boolean isMultipleReward) {
                WritableMap params = Arguments.createMap();
                params.putString("event", "onAdSuccess");
                params.putString("reward", String.valueOf(reward));
                params.putString("step", String.valueOf(step));
                sendEvent(params);
            }

            @Override
            public void onZjAdClose() {
                WritableMap params = Arguments.createMap();
                params.putString("event", "onAdClose");
                sendEvent(params);
            }

            @Override
            public void onZjAdError(ZjAdError zjAdError) {
                // Errors add the SDK's numeric code and message to the event.
                WritableMap params = Arguments.createMap();
                params.putString("event", "onAdError");
                params.putInt("code", zjAdError.getErrorCode());
                params.putString("msg", zjAdError.getErrorMsg());
                sendEvent(params);
            }

            @Deprecated
            @Override
            public void onZjVoiceComplete() {

            }

            // The returned value is reward / 1000 × 10000 × 0.6 in float arithmetic, which equals
            // reward × 6; for reward 500 that is 0.5 × 10000 × 0.6 = 3000.
            @Override
            public float onGetRewardInfo(int reward, int step, boolean isMultipleReward) {
                return reward / 1000f * 10000f * 0.6f;
            }

        }, adId);
        // User id, nickname and reward name come from the map keys userId, nickName and rewardName
        // and are all set before loadRedAd is called.
        ad.setUserId(userId);
        ad.setNickName(nickName);
        ad.setRewardName(rewardName);
        ad.loadRedAd();
    }

    @ReactMethod
    public void showRedAd() {
        // Without a prior loadRedAd this does nothing; showing is posted to the current activity's
        // UI thread.
        if (ad != null) {
            getCurrentActivity().runOnUiThread(() -> ad.showRedAd());
        }
    }

    private void sendEvent(WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("Red.Resp", params);
    }

}
