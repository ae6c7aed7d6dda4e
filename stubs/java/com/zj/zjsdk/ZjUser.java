// Stand-in for the ZJ ad SDK (com.zj.zjsdk): the user an H5 page is opened for.
package com.zj.zjsdk;

public class ZjUser {

    public final String userId;
    public final String nickName;
    public final String avatarUrl;
    public final int integral;

    public ZjUser(String userId, String nickName, String avatarUrl, int integral) {
        this.userId = userId;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
        this.integral = integral;
    }
}
