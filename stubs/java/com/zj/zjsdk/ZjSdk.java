// Stand-in for the ZJ ad SDK (com.zj.zjsdk): no ad service can be reached here, so init only keeps the app id.
package com.zj.zjsdk;

import android.content.Context;

public final class ZjSdk {

    static String appId;

    private ZjSdk() {
    }

    public static void init(Context context, String appId) {
        ZjSdk.appId = appId;
    }
}
