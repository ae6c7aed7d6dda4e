/*
 * Registers a single native module, RCTUnionpayModule built on the given React context, with React
 * Native, and registers no view managers. Each createNativeModules call builds a new module
 * instance, and createViewManagers returns an immutable empty list.
 */
package com.syvobex.rn.unionpay;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RCTUnionpayPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new RCTUnionpayModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
