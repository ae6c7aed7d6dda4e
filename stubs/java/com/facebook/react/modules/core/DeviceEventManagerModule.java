// Stand-in for the React Native host (com.facebook.react): device-wide events to JS; ReactContext keeps what is
// emitted (see ReactContext.getEmittedEvents).
package com.facebook.react.modules.core;

public final class DeviceEventManagerModule {

    private DeviceEventManagerModule() {
    }

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
