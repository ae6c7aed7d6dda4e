// Stand-in for the ZJ ad SDK (com.zj.zjsdk): an H5 content page; no page can be had here, so opening it reports
// at once that the user left it (its listener has no error callback) and nothing is shown.
package com.zj.zjsdk.ad;

import android.app.Activity;

import com.zj.zjsdk.ZjH5ContentListener;
import com.zj.zjsdk.ZjUser;

public class ZjH5Ad {

    public ZjH5Ad(Activity activity, ZjUser user, ZjH5ContentListener listener, String posId) {
        listener.onGameExit(user);
    }
}
