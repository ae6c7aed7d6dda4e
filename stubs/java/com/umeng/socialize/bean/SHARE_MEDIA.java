// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize): the platforms the app names.
package com.umeng.socialize.bean;

/**
 * The SDK lists many more platforms than these three.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ
}
