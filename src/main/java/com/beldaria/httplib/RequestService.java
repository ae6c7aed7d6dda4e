/*
 * Declares the live-room HTTP endpoints for Retrofit; RequestApi turns this interface into the
 * shared implementation, and each method returns an RxJava 1 Observable that sends the request
 * when subscribed and emits the parsed bean. Rooms are listed, created, edited and deleted under
 * live/rooms, a room's products are read from live/rooms/{id}/goods and replaced by posting to
 * live/goods, and explanation is toggled at live/explain. Create and edit each come as a multipart
 * variant, whose cover file travels in the part map, and a form-encoded variant without a file.
 * Only addLiveGoods sends a JSON body, built by the Gson converter from LiveGoodsBean.
 */
package com.beldaria.httplib;

import com.beldaria.httplib.Bean.DeleteRoomBean;
import com.beldaria.httplib.Bean.LiveGoodsBean;
import com.beldaria.httplib.Bean.LiveRoomEntity;
import com.beldaria.httplib.Bean.LiveRoomListsBean;
import com.beldaria.ymylive.lvb.myliveroom.bean.BringGoodsDetailBean;
import com.beldaria.ymylive.lvb.myliveroom.bean.GoodsDetailBean;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 直播间接口。
 */
public interface RequestService {

    /** 我的直播间列表，page 从 1 开始，每页 10 个 */
    @GET("live/rooms")
    Observable<LiveRoomListsBean> getLiveRoomLists(@Query("uid") int uid, @Query("page") int page);

    /**
     * The room id fills the {roomId} path segment, so room 5 is deleted with DELETE live/rooms/5;
     * the reply has no data, only the inherited status, code and message, which the caller must
     * check itself.
     */
    @DELETE("live/rooms/{roomId}")
    Observable<DeleteRoomBean> deleteLiveRoom(@Path("roomId") int roomId);

    /** 创建直播间，封面图为文件 thumb */
    @Multipart
    @POST("live/rooms")
    Observable<LiveRoomEntity> createLiveRoom(@Query("user_id") String uid, @Query("title") String title,
                                              @Query("starttime") String starttime, @PartMap Map<String, RequestBody> parts);

    /** 创建直播间（无封面图）：user_id、title、starttime */
    @FormUrlEncoded
    @POST("live/rooms")
    Observable<LiveRoomEntity> createLiveRoomnofile(@FieldMap Map<String, String> map);

    /** 编辑直播间，status 为直播状态（0 尚未开始，1 直播中，-1、-2 结束），封面图为文件 thumb */
    @Multipart
    @POST("live/rooms/{live_id}")
    Observable<LiveRoomEntity> notifyLiveRoom(@Part("status") int status, @Path("live_id") String live_id, @Query("user_id") String uid,
                                              @Query("title") String title, @Query("starttime") String starttime,
                                              @PartMap Map<String, RequestBody> parts);

    /** 编辑直播间（无封面图）；为 null 的字段不发送、不改 */
    @FormUrlEncoded
    @POST("live/rooms/{live_id}")
    Observable<LiveRoomEntity> notifyLiveRoomnofile(@Field("status") int status, @Path("live_id") String live_id, @Field("user_id") String uid,
                                                    @Field("title") String title, @Field("starttime") String starttime);

    /** 直播间带货商品 */
    @GET("live/rooms/{live_id}/goods")
    Observable<BringGoodsDetailBean> getBringGoodsLists(@Path("live_id") int live_id);

    /** 设置直播间带货商品（整份替换） */
    @POST("live/goods")
    Observable<DeleteRoomBean> addLiveGoods(@Body LiveGoodsBean bean);

    /** 可带货的商品（用户店铺与自己的产品），空字符串为不筛选 */
    @GET("live/goods")
    Observable<GoodsDetailBean> getdesignerGoodsLists(@Query("uid") int uid, @Query("page") int page, @Query("per_page") int per_page,
                                                      @Query("q") String q, @Query("type") String type, @Query("city_code") String city_code,
                                                      @Query("destination_code") String destination_code, @Query("price_sort") String price_sort,
                                                      @Query("lowest_price") String lowest_price, @Query("highest_price") String highest_price);

    /** 讲解商品：live_id、goods_id、status（1 讲解，0 停止） */
    @FormUrlEncoded
    @POST("live/explain")
    Observable<DeleteRoomBean> addExplainGoods(@FieldMap Map<String, String> map);
}
