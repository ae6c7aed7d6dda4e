/*
 * Request body for replacing a room's products: Gson writes live_id and beans into the JSON that
 * addLiveGoods posts.
 */
package com.beldaria.httplib.Bean;

import java.util.List;

/**
 * 设置直播间带货商品的请求体：直播间 id 与选中的全部商品。
 */
public class LiveGoodsBean {
    private int live_id;
    private List<LiveGoodDetailsBean> beans;

    public void setLive_id(int live_id) {
        this.live_id = live_id;
    }

    public List<LiveGoodDetailsBean> getBeans() {
        return beans;
    }

    public void setBeans(List<LiveGoodDetailsBean> beans) {
        this.beans = beans;
    }
}
