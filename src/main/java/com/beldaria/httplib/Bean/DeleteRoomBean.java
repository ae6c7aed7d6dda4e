package com.beldaria.httplib.Bean;

/**
 * 无数据的应答（删除直播间、设置带货商品、讲解商品）。
 */
public class DeleteRoomBean extends BaseBean {
}
