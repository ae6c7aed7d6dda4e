// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize): sign-in options.
package com.umeng.socialize;

public class UMShareConfig {

    private boolean needAuthOnGetUserInfo;

    public void isNeedAuthOnGetUserInfo(boolean need) {
        // Only stored; no sign-in here reads it, unlike the SDK.
        needAuthOnGetUserInfo = need;
    }
}
