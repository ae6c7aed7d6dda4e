/*
 * Describes one product as the live-room screens show and send it: the server fields (id,
 * thumbnail, title, description, price, type and its Chinese label) plus two flags for selection
 * and explanation. It implements Serializable, so a whole instance, flags included, can go into an
 * Intent or Bundle extra. LiveGoodsBean carries a list of these to the server, and
 * CameraPusherActivity hands one to the chat fragment when a product is explained.
 */
package com.beldaria.httplib.Bean;

import java.io.Serializable;

/**
 * 直播间里的一件商品：列表行、带货请求和聊天里的讲解消息都用它。
 */
public class LiveGoodDetailsBean implements Serializable {
    private int goods_id;
    private String thumb;
    private String title;
    private String des;
    /**
     * Price stays the string as received, so no rounding or number parsing happens here.
     */
    private String price;
    private String type;
    private String type_zh;
    /** 选择页里是否选中 */
    private boolean seclect;
    /** 是否正在讲解 */
    private boolean explain;

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_zh() {
        return type_zh;
    }

    public void setType_zh(String type_zh) {
        this.type_zh = type_zh;
    }

    public boolean getSeclect() {
        return seclect;
    }

    public void setSeclect(boolean seclect) {
        this.seclect = seclect;
    }

    public boolean isExplain() {
        return explain;
    }

    public void setExplain(boolean explain) {
        this.explain = explain;
    }
}
