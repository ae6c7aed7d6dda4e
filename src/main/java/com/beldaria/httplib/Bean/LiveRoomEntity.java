/*
 * Response for creating or editing a room; after checking the inherited status, callers read data
 * for the room's id, title, cover and push URL.
 */
package com.beldaria.httplib.Bean;

/**
 * 创建/编辑直播间的应答，data 为该直播间。
 */
public class LiveRoomEntity extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String thumb;
        private String push_url;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getPush_url() {
            return push_url;
        }
    }
}
