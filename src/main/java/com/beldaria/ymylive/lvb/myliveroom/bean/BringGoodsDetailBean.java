/*
 * Response for getBringGoodsLists: the inherited status and message plus a flat list of the
 * products already attached to the room.
 */
package com.beldaria.ymylive.lvb.myliveroom.bean;

import com.beldaria.httplib.Bean.BaseBean;

import java.util.List;

/**
 * 直播间已带货的商品。
 */
public class BringGoodsDetailBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Row fields share goods_id, thumb, title, des and price with LiveGoodDetailsBean, so a row
     * maps onto one field by field; live_status marks the product being explained.
     */
    public static class DataBean {
        private int goods_id;
        private String thumb;
        private String title;
        private String des;
        private String price;
        /** 1 正在讲解 */
        private int live_status;

        public int getGoods_id() {
            return goods_id;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public String getDes() {
            return des;
        }

        public String getPrice() {
            return price;
        }

        public int getLive_status() {
            return live_status;
        }
    }
}
