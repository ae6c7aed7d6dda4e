/*
 * Bridges a ZJ full-screen video ad to JavaScript: loadAd builds and loads an ad for the given
 * adId on the current activity, showAd later displays it on the UI thread, and every SDK callback
 * is forwarded as a "FullScreenVideo.Resp" event whose event field names what happened. The ad
 * lives in an instance field between the two calls, and the emitting context is a static shared by
 * all instances.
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
import com.zj.zjsdk.ad.ZjFullScreenVideoAd;
import com.zj.zjsdk.ad.ZjFullScreenVideoAdListener;

public class ZJFullScreenVideoAdModule extends ReactContextBaseJavaModule {

    private ZjFullScreenVideoAd ad;
    /**
     * Static, so each new module instance overwrites it and all instances emit through the most
     * recently constructed context.
     */
    private static ReactApplicationContext reactContext;

    public ZJFullScreenVideoAdModule(ReactApplicationContext reactContext) {
        super(reactContext);
        ZJFullScreenVideoAdModule.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "ZJFullScreenVideoAdModule";
    }

    @ReactMethod
    public void loadAd(ReadableMap readableMap) {
        String adId = readableMap.getString("adId");

        // Each call replaces the previous ad object, so showAd acts on the latest one created.
        ad = new ZjFullScreenVideoAd(getCurrentActivity(), adId, new ZjFullScreenVideoAdListener() {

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
            public void onZjAdVideoCached() {
                WritableMap params = Arguments.createMap();
                params.putString("event", "onAdVideoCached");
                sendEvent(params);
            }

            @Override
            public void onZjAdClosed() {
                WritableMap params = Arguments.createMap();
                params.putString("event", "onAdClose");
                sendEvent(params);
            }

            @Override
            public void onZjAdVideoComplete() {
                WritableMap params = Arguments.createMap();
                // The SDK's video-complete callback is reported to JavaScript as onAdPlayFinish,
                // not under its own name.
                params.putString("event", "onAdPlayFinish");
                sendEvent(params);
            }

            @Override
            public void onZjAdError(ZjAdError zjAdError) {
                // Errors carry the SDK's numeric code and message in addition to the event name.
                WritableMap params = Arguments.createMap();
                params.putString("event", "onAdError");
                params.putInt("code", zjAdError.getErrorCode());
                params.putString("msg", zjAdError.getErrorMsg());
                sendEvent(params);
            }
        });
        ad.loadAd();
    }

    @ReactMethod
    public void showAd() {
        // Calling showAd before loadAd does nothing; showing is posted to the UI thread because
        // React Native bridge methods run off it.
        if (ad != null) {
            getCurrentActivity().runOnUiThread(() -> ad.showAd());
        }
    }

    private void sendEvent(WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("FullScreenVideo.Resp", params);
    }
}
