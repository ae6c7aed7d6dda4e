/*
 * Passes one JS call to the ChinaUMS plugin. pay copies payChannel and payData into a
 * UnifyPayRequest, registers a result listener on the plugin, then sends the request. Nothing is
 * returned to the caller: the result arrives later as a device event. JS must therefore subscribe
 * to the event before calling pay.
 */
package com.syvobex.rn.unionpay;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * UnionPay (ChinaUMS) payments for JS. pay({payChannel, payData}) sends one request through UnifyPayPlugin; its
 * answer goes to JS on "Unionpay.Resp" with resultCode and resultInfo ("0000" paid, "1000" cancelled by the user,
 * "1003" no payment client installed).
 */
public class RCTUnionpayModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public RCTUnionpayModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.RCTUnionpay.
        return "RCTUnionpay";
    }

    @ReactMethod
    public void pay(ReadableMap options) {
        UnifyPayRequest request = new UnifyPayRequest();
        request.payChannel = options.getString("payChannel");
        request.payData = options.getString("payData");
        UnifyPayPlugin plugin = UnifyPayPlugin.getInstance(reactContext);
        // Set on every call right before the request is sent, so each request starts with this
        // call's listener in place.
        plugin.setListener((resultCode, resultInfo) -> {
            WritableMap params = Arguments.createMap();
            params.putString("resultCode", resultCode);
            params.putString("resultInfo", resultInfo);
            // Emitted to every JS subscriber of the event name; no promise or callback ties it to
            // a particular pay call.
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("Unionpay.Resp", params);
        });
        plugin.sendPayRequest(request);
    }
}
