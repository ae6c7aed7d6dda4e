// Stand-in for the Mintegral ad SDK (com.mbridge.msdk): its log helper, writing to android.util.Log.
package com.mbridge.msdk.foundation.tools;

import android.util.Log;

public final class w {

    private w() {
    }

    public static void b(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void b(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
