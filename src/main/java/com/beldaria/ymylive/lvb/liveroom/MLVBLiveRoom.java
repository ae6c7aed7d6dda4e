package com.beldaria.ymylive.lvb.liveroom;

/**
 * 直播间对象（LiveRoomActivityInterface.getLiveRoom 的类型）；这里的推流页面不经过它。
 */
public class MLVBLiveRoom {
}
