/*
 * One page of the user's rooms as returned by getLiveRoomLists; data holds that page's rows, each
 * with id, title, cover, start time, live status, like count and product count.
 */
package com.beldaria.httplib.Bean;

import java.util.List;

/**
 * 我的直播间列表的一页。
 */
public class LiveRoomListsBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String thumb;
        /**
         * Kept as a string; the DateUtils formatters take Unix seconds in string form and return
         * empty text for anything unparsable.
         */
        private String starttime;
        /** 0 尚未开始，1 直播中，-1、-2 直播结束 */
        private int live_status;
        private int likeCount;
        private int goods_count;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getStarttime() {
            return starttime;
        }

        public int getLive_status() {
            return live_status;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public int getGoods_count() {
            return goods_count;
        }
    }
}
