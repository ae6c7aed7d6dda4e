/*
 * Initialises the ZJ SDK from JavaScript with the appid entry of a map and publishes its React
 * context in a static field that SplashActivity uses to emit events; the last constructed
 * instance's context wins.
 */
package com.fenreto.zjsdk.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.zj.zjsdk.ZjSdk;

public class ZJManager extends ReactContextBaseJavaModule {

    public static ReactApplicationContext reactAppContext;

    public ZJManager(ReactApplicationContext reactContext) {
        super(reactContext);
        reactAppContext = reactContext;
    }

    @Override
    public String getName() {
        return "ZJManager";
    }

    @ReactMethod
    public void init(ReadableMap readableMap) {
        ZjSdk.init(reactAppContext, readableMap.getString("appid"));
    }
}
