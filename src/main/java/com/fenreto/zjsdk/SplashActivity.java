/*
 * Full-screen splash screen that shows one ZJ splash ad and reports every ad callback to
 * JavaScript as a "Splash.Resp" event. The ad id and fetch delay come from the launching intent,
 * and the ad is requested half a second after creation. Load and show callbacks only report;
 * timeout, click, countdown end, dismissal and error each report and then leave through
 * toMainActivity. Events go out through the React context held statically by ZJManager, so that
 * module must have been constructed first.
 */
package com.fenreto.zjsdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjSplashAd;
import com.zj.zjsdk.ad.ZjSplashAdListener;
import com.fenreto.MainActivity;
import com.fenreto.R;
import com.fenreto.zjsdk.module.ZJManager;

public class SplashActivity extends AppCompatActivity implements ZjSplashAdListener {

    private ViewGroup container;
    private String adId;
    private int fetchDelay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        container = findViewById(R.id.splash_container);
        adId = getIntent().getStringExtra("adId");
        // Fetch delay defaults to 3 when the intent carries no fetchDelay extra, and is passed
        // unchanged to ZjSplashAd.
        fetchDelay = getIntent().getIntExtra("fetchDelay", 3);

        // Posting on the container delays the fetch by 500 ms; the lambda reads the fields when it
        // runs, so it uses the values set just above.
        container.postDelayed(() -> showAd(adId, fetchDelay), 500);
    }

    private void showAd(String adId, int fetchDelay) {
        Log.e("test", "SplashActivity.showAd" + ".....posId = " + adId);
        if (TextUtils.isEmpty(adId)) {
            // An empty or missing id falls back to a fixed built-in ad id.
            adId = "J7844642774";
        }
        new ZjSplashAd(this, this, adId, fetchDelay).fetchAndShowIn(container);
    }


    @Override
    public void onZjAdLoaded() {
        WritableMap params = Arguments.createMap();
        params.putString("event", "onAdLoad");
        sendEvent(params);
    }

    @Override
    public void onZjAdLoadTimeOut() {
        WritableMap params = Arguments.createMap();
        params.putString("event", "onAdLoadTimeOut");
        sendEvent(params);
        toMainActivity();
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
        toMainActivity();
    }

    @Override
    public void onZjAdTickOver() {
        WritableMap params = Arguments.createMap();
        params.putString("event", "onAdTickOver");
        sendEvent(params);
        toMainActivity();
    }

    @Override
    public void onZjAdDismissed() {
        WritableMap params = Arguments.createMap();
        params.putString("event", "onAdDismiss");
        sendEvent(params);
        toMainActivity();
    }


    @Override
    public void onZjAdError(ZjAdError zjAdError) {
        WritableMap params = Arguments.createMap();
        params.putString("event", "onAdError");
        params.putInt("code", zjAdError.getErrorCode());
        params.putString("msg", zjAdError.getErrorMsg());
        sendEvent(params);
        toMainActivity();
    }

    private void toMainActivity() {
        // Result code 9527 with an empty intent goes back to an activity that started this one for
        // a result.
        setResult(9527, new Intent());
        // With no adId extra the splash acts as the app's entry screen and opens MainActivity;
        // with one, it just finishes and returns to the caller.
        if (getIntent().getStringExtra("adId") == null) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //不能通过物理返回键关闭开屏页面
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void sendEvent(WritableMap params) {
        ZJManager.reactAppContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("Splash.Resp", params);
    }
}
