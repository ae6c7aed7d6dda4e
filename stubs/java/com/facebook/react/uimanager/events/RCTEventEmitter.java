// Stand-in for the React Native host (com.facebook.react): sends an event to the JS side of one native view;
// ReactContext keeps what is sent (see ReactContext.getEmittedEvents).
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter {
    void receiveEvent(int viewId, String eventName, WritableMap event);
}
