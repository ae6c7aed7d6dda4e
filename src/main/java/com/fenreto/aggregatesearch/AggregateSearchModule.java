package com.fenreto.aggregatesearch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class AggregateSearchModule extends ReactContextBaseJavaModule {
  private final ReactApplicationContext reactContext;

  public AggregateSearchModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @ReactMethod
  public void startAggregateSearch(ReadableMap map) {
    String uid = map.getString("uid");
    String pid = map.getString("pid");
    String extra = map.getString("extra");
    // The query is built before the activity check, so the URI is assembled even when no activity
    // is attached and nothing is launched.
    Uri.Builder builder = Uri.parse("aggregatesearch://keyword").buildUpon();
    builder.appendQueryParameter("pid", pid);
    builder.appendQueryParameter("uid", uid);
    builder.appendQueryParameter("extra", extra);
    Uri uri = builder.build();
    Intent intent = new Intent(Intent.ACTION_SEARCH);
    intent.setData(uri);
    // Does nothing if no activity is attached.
    Activity activity = getCurrentActivity();
    if (activity == null) {
      return;
    }
    // Restricting the intent to the current package keeps ACTION_SEARCH from resolving to another
    // app's search activity.
    intent.setPackage(activity.getPackageName());
    activity.startActivityForResult(intent, 1000);
  }

  @Override
  public String getName() {
    return "AggregateSearchModule";
  }
}
