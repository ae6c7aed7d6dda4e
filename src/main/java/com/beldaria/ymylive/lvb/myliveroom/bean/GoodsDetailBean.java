/*
 * One page of products the user can attach to a room, as returned by getdesignerGoodsLists. The
 * list sits one level deeper than in the other beans: data is an object whose own data field holds
 * the rows, so callers go through getData().getData().
 */
package com.beldaria.ymylive.lvb.myliveroom.bean;

import com.beldaria.httplib.Bean.BaseBean;

import java.util.List;

/**
 * 可带货商品的一页（code 0 为成功）。
 */
public class GoodsDetailBean extends BaseBean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Field names differ from the room beans: id, cover_image, description and sale_price
         * here, against goods_id, thumb, des and price in LiveGoodDetailsBean.
         */
        public static class DataBean {
            private int id;
            private String title;
            private String cover_image;
            private String description;
            private String sale_price;
            private String type;
            private String type_zh;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover_image() {
                return cover_image;
            }

            public String getDescription() {
                return description;
            }

            public String getSale_price() {
                return sale_price;
            }

            public String getType() {
                return type;
            }

            public String getType_zh() {
                return type_zh;
            }
        }
    }
}
