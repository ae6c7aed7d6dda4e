/*
 * Opens a ZJ H5 content page for a user described by the JavaScript map and forwards each listener
 * callback as an "H5.Resp" event. The map's adId, userId, userName and avatorUrl entries give the
 * position id and a ZjUser, and the ZjH5Ad is created with the current activity; no reference to
 * it is kept afterwards. Each callback sends a map whose event field names the callback, plus at
 * most one value taken from its arguments.
 */
package com.fenreto.zjsdk.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.zj.zjsdk.ZjH5ContentListener;
import com.zj.zjsdk.ZjUser;
import com.zj.zjsdk.ad.ZjH5Ad;

public class ZJH5Module extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public ZJH5Module(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "ZJH5Module";
    }

    @ReactMethod
    public void loadH5Page(ReadableMap readableMap) {
        // The JavaScript key is adId, but the value is passed to ZjH5Ad as its last argument, the
        // position id.
        String posId = readableMap.getString("adId");

        String userId = readableMap.getString("userId");
        // The JavaScript key userName supplies the ZjUser nickname.
        String nickname = readableMap.getString("userName");
        String avatorUrl = readableMap.getString("avatorUrl");
        ZjUser zjUser = new ZjUser(userId, nickname, avatorUrl, 0);
        new ZjH5Ad(getCurrentActivity(), zjUser, new ZjH5ContentListener() {

            @Override
            public void onIntegralNotEnough(ZjUser zjUser, int needIntegral) {
                WritableMap params = Arguments.createMap();
                params.putString("event", "onIntegralNotEnough");
                // Integral amounts are sent as strings, while finishTasks below is sent as a
                // number, so JavaScript listeners must read them accordingly.
                params.putString("needIntegral", String.valueOf(needIntegral));
                sendEvent(params);
            }

            @Override
            public void onIntegralExpend(ZjUser zjUser, int expendIntegral) {
                WritableMap params = Arguments.createMap();
                params.putString("event", "onIntegralExpend");
                params.putString("expendIntegral", String.valueOf(expendIntegral));
                sendEvent(params);
            }

            @Override
            public void onFinishTasks(ZjUser zjUser, int finishTasks) {
                WritableMap params = Arguments.createMap();
                params.putString("event", "onFinishTasks");
                params.putInt("finishTasks", finishTasks);
                sendEvent(params);
            }

            @Override
            public void onGameExit(ZjUser zjUser) {
                WritableMap params = Arguments.createMap();
                // The SDK's game-exit callback is reported as onExitH5.
                params.putString("event", "onExitH5");
                sendEvent(params);
            }

            @Override
            public void onZjAdReward(ZjUser zjUser, int rewardIntegral) {
                WritableMap params = Arguments.createMap();
                // The ZjUser-based reward callback is reported as onIntegralReward, distinct from
                // the onH5AdRewardValid event of the string overload below.
                params.putString("event", "onIntegralReward");
                params.putString("rewardIntegral", String.valueOf(rewardIntegral));
                sendEvent(params);
            }

            // This overload's string argument is ignored; only the event name is sent.
            @Override
            public void onZjAdReward(String s) {
                WritableMap params = Arguments.createMap();
                params.putString("event", "onH5AdRewardValid");
                sendEvent(params);
            }

            // As with the string reward overload, the string argument is dropped.
            @Override
            public void onZjAdLoaded(String s) {
                WritableMap params = Arguments.createMap();
                params.putString("event", "onH5AdRewardLoad");
                sendEvent(params);
            }

            @Override
            public void onZjAdTradeId(String tradeId) {
                WritableMap params = Arguments.createMap();
                params.putString("event", "onH5AdTradeId");
                // The trade id is sent under the snake_case key trade_id, unlike the camelCase
                // keys of the other events.
                params.putString("trade_id", tradeId);
                sendEvent(params);
            }

            @Override
            public void onZjAdClick() {
                WritableMap params = Arguments.createMap();
                params.putString("event", "onH5AdRewardClick");
                sendEvent(params);
            }

            @Override
            public void onZjUserBehavior(String behavior) {
                WritableMap params = Arguments.createMap();
                params.putString("event", "onH5UserBehavior");
                params.putString("behavior", behavior);
                sendEvent(params);
            }
        }, posId);
    }

    private void sendEvent(WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("H5.Resp", params);
    }
}
