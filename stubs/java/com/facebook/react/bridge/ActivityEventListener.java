// Stand-in for the React Native host (com.facebook.react): what a module hears of the host activity
// (the host passes results in through ReactContext.onActivityResult).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
