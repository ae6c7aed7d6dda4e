/*
 * Shows a splash ad by launching SplashActivity. loadAd puts the ad id and fetch delay into intent
 * extras and starts the activity for result with request code 9527. The module registers itself as
 * an activity event listener in its constructor, so it receives that result in onActivityResult.
 */
package com.fenreto.zjsdk.module;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.fenreto.zjsdk.SplashActivity;

public class ZJSplashAdModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    private ReactApplicationContext reactContext;
    private Callback callback;

    public ZJSplashAdModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Without this registration onActivityResult would never be called for the splash
        // activity's result.
        this.reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "ZJSplashAdModule";
    }

    @ReactMethod
    public void loadAd(ReadableMap option) {
        String adId = option.getString("adId");
        // fetchDelay must arrive as a numeric string: "3000" becomes the int 3000 placed in the
        // intent, while a value such as "3s" makes Integer.parseInt throw NumberFormatException.
        int fetchDelay = Integer.parseInt(option.getString("fetchDelay"));
        Intent intent = new Intent();
        // The component is addressed by the host app's package and the SplashActivity class name.
        intent.setComponent(new ComponentName(reactContext.getPackageName(), SplashActivity.class.getName()));
        intent.putExtra("adId", adId);
        intent.putExtra("fetchDelay", fetchDelay);
        reactContext.startActivityForResult(intent, 9527, null);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only results that carry data and use the request code from loadAd are handled.
        if (requestCode == 9527 && data != null) {
            data.getStringExtra("event");
            data.getStringExtra("code");
            data.getStringExtra("msg");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
}
