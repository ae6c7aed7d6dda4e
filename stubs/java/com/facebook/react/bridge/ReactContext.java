// Stand-in for the React Native host (com.facebook.react): the context the host gives its modules and views. There is
// no JS engine here: what modules emit to "JS" is kept, in order, where the host can read it (getEmittedEvents).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    /** One event sent to JS: device-wide (viewId -1) or to the view with viewId. */
    public static final class EmittedEvent {
        public final int viewId;
        public final String name;
        public final Object data;

        EmittedEvent(int viewId, String name, Object data) {
            this.viewId = viewId;
            this.name = name;
            this.data = data;
        }
    }

    private final List<EmittedEvent> emitted = new CopyOnWriteArrayList<>();
    private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter deviceEmitter =
            (name, data) -> emitted.add(new EmittedEvent(-1, name, data));
    private final RCTEventEmitter viewEmitter =
            (viewId, name, event) -> emitted.add(new EmittedEvent(viewId, name, event));
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public <T> T getJSModule(Class<T> type) {
        if (type == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            return type.cast(deviceEmitter);
        }
        if (type == RCTEventEmitter.class) {
            return type.cast(viewEmitter);
        }
        // Any other type throws here, where React Native returns a proxy for every
        // JavaScriptModule interface it is asked for.
        throw new IllegalArgumentException("No JS module " + type.getName());
    }

    public List<EmittedEvent> getEmittedEvents() {
        return new ArrayList<>(emitted);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    /** Starts the intent from the current activity; false when the host has none. */
    public boolean startActivityForResult(Intent intent, int requestCode, Bundle options) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return false;
        }
        activity.startActivityForResult(intent, requestCode, options);
        return true;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** Called by the host when its activity comes to the front. */
    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    /** Called by the host with each result its activity receives. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
