/*
 * Client-side room model shared by the room list and the live pages. It joins list values (title,
 * status, start time, cover, likes, product count) with page-only ones such as the anchor icon and
 * the card height. Implementing Serializable lets the whole object go into an Intent as a single
 * extra.
 */
package com.beldaria.ymylive.lvb.myliveroom.bean;

import java.io.Serializable;

/**
 * 列表与各直播页之间传递的直播间（以 "liveroombean" 放进 Intent）。
 */
public class LiveRoomBean implements Serializable {
    private int id;
    /**
     * Both id and live_id hold a room id; CameraPusherActivity sets both to the same value, so
     * code reading either one gets the room.
     */
    private int live_id;
    private String title;
    /** 0 尚未开始，1 直播中，-1、-2 直播结束 */
    private int status;
    /** 开播时间，Unix 秒 */
    private String starttime;
    /**
     * Cover image path or URL as given to the setter; nothing here checks or loads it.
     */
    private String cover_path;
    private String anchor_icon;
    /** 列表卡片高度（px） */
    private int height;
    private int likeCount;
    private int goods_count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLive_id() {
        return live_id;
    }

    public void setLive_id(int live_id) {
        this.live_id = live_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getCover_path() {
        return cover_path;
    }

    public void setCover_path(String cover_path) {
        this.cover_path = cover_path;
    }

    public String getAnchor_icon() {
        return anchor_icon;
    }

    public void setAnchor_icon(String anchor_icon) {
        this.anchor_icon = anchor_icon;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(int goods_count) {
        this.goods_count = goods_count;
    }
}
