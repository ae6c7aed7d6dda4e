// Stand-in for the React Native host (com.facebook.react): base of a native module bound to the React context.
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule implements NativeModule {

    private final ReactApplicationContext reactContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    /** The host's activity in front, null when there is none. */
    protected Activity getCurrentActivity() {
        return reactContext.getCurrentActivity();
    }
}
