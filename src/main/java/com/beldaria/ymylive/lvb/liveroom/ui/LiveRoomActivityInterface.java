/*
 * Declares the calls a live room screen offers to the parts it hosts: title, global log display
 * and printing, the MLVBLiveRoom instance, and the user's name and ID.
 */
package com.beldaria.ymylive.lvb.liveroom.ui;

import com.beldaria.ymylive.lvb.liveroom.MLVBLiveRoom;

public interface LiveRoomActivityInterface {
    void setTitle(String title);
    void showGlobalLog(boolean isShow);
    void printGlobalLog(String format, Object... a);
    MLVBLiveRoom getLiveRoom();
    String getSelfUserName();
    String getSelfUserID();
}
