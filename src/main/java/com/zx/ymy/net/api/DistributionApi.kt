/*
 * Declares the HTTP endpoints the app calls for product lists and details, favorites, tags,
 * resources, the shopping cart, sharing and order placement, as Retrofit annotations on an
 * interface that Retrofit implements at runtime. Each method turns its arguments into one request:
 * @Path values fill the braces in the relative URL, @Query values go into the query string, @Field
 * values into a form body and @Body objects into a converted request body. Every method returns an
 * RxJava Observable of BaseResponse wrapping the typed payload, and callers subscribe to it to get
 * the result. The interface holds no state and sets no order in which its methods must be called.
 */
package com.zx.ymy.net.api

import com.zx.ymy.base.BaseResponse
import com.zx.ymy.entity.AddHotelDataBody
import com.zx.ymy.entity.AddTagData
import com.zx.ymy.entity.BoutiquesData
import com.zx.ymy.entity.ButionDetailData
import com.zx.ymy.entity.CartlistsData
import com.zx.ymy.entity.CheckResult
import com.zx.ymy.entity.DisCartlistsData
import com.zx.ymy.entity.DistributionHotData
import com.zx.ymy.entity.HotelToOrderData
import com.zx.ymy.entity.PageInfoModel
import com.zx.ymy.entity.PlanPurchaseResData
import com.zx.ymy.entity.ResCalendarsData
import com.zx.ymy.entity.ResData
import com.zx.ymy.entity.ResPurchaseData
import com.zx.ymy.entity.ResReultOrderData
import com.zx.ymy.entity.ShopcarOrderDetailsData
import com.zx.ymy.entity.SightResult
import com.zx.ymy.entity.StandardOrderBody
import com.zx.ymy.entity.TagsData
import com.zx.ymy.entity.TeamData
import com.zx.ymy.entity.TicketCalData
import com.zx.ymy.entity.TravelConfig
import com.zx.ymy.entity.TypeNameData
import com.zx.ymy.entity.UserBoutiqueData
import com.zx.ymy.entity.addcarData
import com.zx.ymy.entity.cartBody
import com.zx.ymy.entity.doTopData
import com.zx.ymy.entity.postageData

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Several methods share one URL and differ only in their parameters or declared payload type, for
 * example api/users/{id}/distributions, api/distributions/{id} and GET api/cart. Retrofit parses
 * the response into whichever type the chosen method declares, so the caller must pick the method
 * that matches the shape it expects. List arguments on keys ending in [] are expanded into one
 * pair per element: ids of 4 and 9 in batchAddToStore send two ids[] entries. Because every String
 * and Int parameter is non-null, each declared query or field is always sent, and an empty string
 * gives a key with an empty value.
 */
interface DistributionApi {
    /**
     * 获取热门产品
     */
    @GET("api/explosive-products/top")
    fun getHotProducts( @Query("take") take:Int): Observable<BaseResponse<List<DistributionHotData>>>

    /**
     * 获取新品
     */
    @GET("api/new-products/top")
    fun getNewProducts( @Query("take") take:Int): Observable<BaseResponse<List<DistributionHotData>>>

    /**
     * 获取产品列表
     */
    @GET("api/{productType}")
    fun getProductList(
        @Path("productType") productType: String,
        //页码
        @Query("page") page:Int,
        @Query("type") type:String,
        @Query("city_code") city_code:String,
        @Query("q") q:String
    ): Observable<BaseResponse<PageInfoModel<DistributionHotData>>>

    /**
     * 获取产品的display_name
     */
    @GET("api/{type}/configs")
    fun getProductConfig(@Path("type") type: String): Observable<BaseResponse<List<TravelConfig>>>

    /**
     * 获取景区产品列表
     */
    @GET("api/{type}")
    fun getTourList(
        @Path("type") type: String,
        //页码
        @Query("page") page:Int,
        @Query("per_page") per_page:Int,
        @Query("category") category:Int,
        //搜索
        @Query("q") q:String,
        @Query("price_sort") price_sort:String,
        //出发地
        @Query("departure_province_code") departure_province_code:String,
        @Query("departure_city_code") departure_city_code:String,
        @Query("departure_code") departure_code:String,
        @Query("travel_date") travel_date:String,
        @Query("last_days") last_days:String,
        @Query("destination_ids") destination_ids:String,
        @Query("trick") trick:String,
        @Query("supplier") supplier:String
    ): Observable<BaseResponse<PageInfoModel<BoutiquesData>>>

    /**
     * 获取景区产品列表
     */
    @GET("api/tour-surrounds/recommends")
    fun getRecommendBoutiquesList(
        @Query("take") take:Int,
        @Query("destination_code") destination_code:String
    ): Observable<BaseResponse<List<BoutiquesData>>>

    /**
     * 获取(门票、一日游、专线)产品列表
     */
    @GET("api/{type}/recommends")
    fun getRecommendBoutiquesListAll(
        @Path("type") type: String,
        @Query("page") page:Int,
        @Query("destination_code") destination_code:String
    ): Observable<BaseResponse<PageInfoModel<BoutiquesData>>>

    /**
     * 获取景区产品列表(普通用户)
     */
    @GET("api/boutiques")
    fun getBoutiquesList(
        @Query("page") page:Int,
        @Query("per_page") per_page:Int,
        @Query("destination_code") destination_code:String,
        @Query("type") type:Int,
        @Query("q") q:String,
        @Query("trick") trick:String,
        @Query("lowest_price") lowest_price:String,
        @Query("highest_price") highest_price:String,
        @Query("travel_date") travel_date:String,
        @Query("last_days") last_days:String,
        @Query("supplier") supplier:String
    ): Observable<BaseResponse<PageInfoModel<BoutiquesData>>>

    /**
     * 获取景区产品列表(用户主页)
     */
    @GET("api/users/{id}/distributions")
    fun getUserBoutiquesList(
        @Path("id") id:Int,
        @Query("page") page:Int,
        @Query("per_page") per_page:Int,
        @Query("destination_code") destination_code:String,
        @Query("type") type:String,
        @Query("q") q:String,
        @Query("trick") trick:String,
        @Query("lowest_price") lowest_price:String,
        @Query("highest_price") highest_price:String,
        @Query("travel_date") travel_date:String,
        @Query("last_days") last_days:String,
        @Query("supplier") supplier:String
    ): Observable<BaseResponse<PageInfoModel<UserBoutiqueData>>>

    /**
     * 精选产品详情
     */
    @GET("api/{type}/{id}")
    fun getBoutiquesDetail(
        @Path("type") type: String,
        @Path("id") id: Int,
        @Query("w") w: Int = 1
    ): Observable<BaseResponse<ButionDetailData>>

    /**
     * 精选产品详情（分销）
     */
    @GET("api/distributions/{id}")
    fun getDistributionsBoutiquesDetail(
        @Path("id") id: Int,
        @Query("w") w: Int = 1
    ): Observable<BaseResponse<ButionDetailData>>

    /**
     * 产品分享
     */
    @POST("api/{type}/{id}/shares")
    fun shareToTravel(@Path("type") type:String,@Path("id") id:Int): Observable<BaseResponse<ButionDetailData>>

    /**
    * 添加到分销
    */
    @POST("api/{type}/{id}/distributions")
    fun boutiquesDistributions(@Path("type") type:String,@Path("id") id:Int): Observable<BaseResponse<Any>>

    /**
     * 批量添加到分销
     */
    @FormUrlEncoded
    @POST("api/{type}/distributions")
    fun batchAddToStore(
        @Path("type") type:String,
        @Field("ids[]") ids: ArrayList<Int>
    ): Observable<BaseResponse<Any>>

    /**
    * 删除分销
    */
    @DELETE("api/distributions/{id}")
    fun deleteDistributions(@Path("id") id:Int): Observable<BaseResponse<Any>>

    /**
     * 精选产品预定下单
     */
    @POST("api/{type}/{link_id}/orders")
    fun boutiquesPurchase (
        @Path("type") type:String,
        @Path("link_id") link_id:Int,
        @Body body: StandardOrderBody): Observable<BaseResponse<ResReultOrderData>>

    /**
     * 获取团期
     */
    @GET("api/{type}/{id}/teams/{month}")
    fun getStandardsMonth(
        @Path("type") type:String,
        @Path("id") id:Int,
        //查询月份
        @Path("month") month:String): Observable<BaseResponse<List<TeamData>>>

    @FormUrlEncoded
    @POST("api/{type}/{id}/reservations")
    fun boutiquesNewPurchase (
        @Path("type") type:String,
        @Path("id") id:Int,
        @Field("team_id") team_id:Int,
        @Field("quantity") quantity:String): Observable<BaseResponse<ResReultOrderData>>

    /**
     * 添加收藏（门票、一日游、专线）
     */
    @POST("api/{type}/{id}/favorites")
    fun collect(@Path("type") type:String, @Path("id") id:Int): Observable<BaseResponse<Any>>

    /**
     * 获取收藏（门票、一日游、专线）
     */
    @GET("api/favorites/{type}")
    fun getCollectBoutiques(@Path("type") type:String,@Query("page") page:Int,@Query("per_page") per_page:Int): Observable<BaseResponse<PageInfoModel<BoutiquesData>>>

    /**
     * 取消收藏（门票、一日游、专线）
     */
    @DELETE("api/{type}/{id}/favorites")
    fun cancelCollect(@Path("type") type:String,@Path("id") id:Int): Observable<BaseResponse<Any>>

    /**
     * 添加标签
     */
    @FormUrlEncoded
    @POST("api/tags")
    fun addTag(@Field("type") type:String,@Field("title") title:String): Observable<BaseResponse<AddTagData>>

    /**
     * 查询标签
     */
    @GET("api/tags")
    fun getTag(@Query("type") type:String): Observable<BaseResponse<TagsData>>

    //编辑标签
    @FormUrlEncoded
    @PUT("api/tags/{id}")
    fun editTag (@Path("id") id:Int,@Field("type") type:String,@Field("title") title:String): Observable<BaseResponse<Any>>

    //删除标签
    @DELETE("api/tags/{id}")
    fun deleteTag (@Path("id") id:Int): Observable<BaseResponse<Any>>

    /**
     * 获取酒店列表
     */
    @GET("api/resources")
    fun getHotelResList( //资源类别
        @Query("category") category: String,
        //页码
        @Query("page") page:Int,
        @Query("start_date") start_date:String,
        @Query("end_date") end_date:String,
        @Query("size") size:Int,
        @Query("type") type:String,
        @Query("q") q:String,
        @Query("city_code") city_code:String,
        @Query("price_sort") price_sort:String,
        @Query("bizdistrict_code") bizdistrict_code:String,
        @Query("hotel_facility") hotel_facility:String,
        @Query("homestay_facility") homestay_facility:String,
        @Query("cuisine") cuisine:String,
        @Query("playway") playway:String,
        @Query("region") region:String,
        @Query("types") types:String
    ): Observable<BaseResponse<PageInfoModel<ResData>>>

    /**
     * 获取酒店列表
     */
    @GET("api/users/{id}/distributions")
    fun getUserResListBoutique( //资源类别
        @Path("id") id:Int,
        @Query("page") page:Int,
        @Query("size") size:Int,
        @Query("type") type:String,
        @Query("q") q:String,
        @Query("destination_code") destination_code:String,
        @Query("price_sort") price_sort:String,
        @Query("departure_province_code") departure_province_code:String,
        @Query("departure_city_code") departure_city_code:String,
        @Query("departure_code") departure_code:String,
        @Query("bizdistrict_code") bizdistrict_code: String,
        @Query("last_days") last_days:String,
        @Query("travel_date") travel_date:String,
        @Query("destination_ids") destination_ids:String
    ): Observable<BaseResponse<PageInfoModel<ResData>>>

    /**
     * 获取酒店列表（普通）
     */
    @GET("api/users/{id}/distributions")
    fun getUserResList( //资源类别
        @Path("id") id:Int,
        @Query("page") page:Int,
        @Query("size") size:Int,
        @Query("type") type:String,
        @Query("q") q:String,
        @Query("city_code") city_code:String,
        @Query("price_sort") price_sort:String,
        @Query("bizdistrict_code") bizdistrict_code:String,
        @Query("hotel_facility") hotel_facility:String,
        @Query("homestay_facility") homestay_facility:String,
        @Query("cuisine") cuisine:String,
        @Query("playway") playway:String,
        @Query("region") region:String,
        @Query("types") types:String
    ): Observable<BaseResponse<PageInfoModel<ResData>>>

    /**
     * 获取我的资源列表
     */
    @GET("api/users/resources")
    fun getMyResList(
        //页码
        @Query("page") page:Int,
        @Query("size") size:Int,
        @Query("type") type:String,
        @Query("q") q:String,
        @Query("city_code") city_code:String,
        @Query("lowest_price") lowest_price:String,
        @Query("highest_price") highest_price:String,
        @Query("bizdistrict_code") bizdistrict_code:String,
        @Query("supplier") supplier:String,
        @Query("region") region:String
    ): Observable<BaseResponse<PageInfoModel<ResData>>>

    //取消门市收藏
    @DELETE("api/resources/{id}/favorites")
    fun cancelCollectRes(@Path("id") id:Int,@Query("type") type:String): Observable<BaseResponse<Any>>

    //门市收藏
    @POST("api/resources/{id}/favorites")
    fun collectRes(@Path("id") id:Int,@Query("type") type:String): Observable<BaseResponse<Any>>

    //门市收藏列表
    @GET("api/favorites/resources")
    fun getCollectRes(@Query("page") page:Int,@Query("size") size:Int): Observable<BaseResponse<PageInfoModel<ResData>>>

    //获取门市分销详情
    @GET("api/resources/{id}")
    fun getHotelResDetail(
        @Path("id") id:Int,
        @Query("type") type:String,
        @Query("start_date") start_date:String,
        @Query("end_date") end_date:String,
        @Query("w") w:Int
    ): Observable<BaseResponse<ResData>>

    //获取门市分销详情
    @GET("api/distributions/{id}")
    fun getHotelResDetailForDistributions(
        @Path("id") id:Int,
        @Query("type") type:String,
        @Query("start_date") start_date:String,
        @Query("end_date") end_date:String,
        @Query("w") w:Int
    ): Observable<BaseResponse<ResData>>

    /**
     * Fetches a resource from api/resources/{id} with only type and w. This is the same path
     * getHotelResDetail uses, but without start_date and end_date, so no date range is sent.
     * getResDetailForDistributions takes identical arguments but reads from
     * api/distributions/{id}, so the choice of method decides which collection the id is looked up
     * in. Unlike getBoutiquesDetail, w has no default here and must always be passed. For example,
     * id 5, type "abc" and w 1 give GET api/resources/5?type=abc&w=1.
     */
    @GET("api/resources/{id}")
    fun getResDetail(
        @Path("id") id:Int,
        @Query("type") type:String,
        @Query("w") w:Int
    ): Observable<BaseResponse<ResData>>

    //获取特产详情
    @GET("api/specialties/{id}")
    fun getSpecialtyDetail(@Path("id") id:Int, @Query("w") w:Int): Observable<BaseResponse<ResData>>

    //获取门市特产分销详情
    @GET("api/distributions/{id}")
    fun getSpecialtyDetailForDistributions(@Path("id") id:Int, @Query("w") w:Int): Observable<BaseResponse<ResData>>

    //获取门市分销详情
    @GET("api/distributions/{id}")
    fun getResDetailForDistributions(
        @Path("id") id:Int,
        @Query("type") type:String,
        @Query("w") w:Int
    ): Observable<BaseResponse<ResData>>

    //获取门市品牌住宿或露营日历日期
    @GET("api/{type}-rooms/{id}/calendars")
    fun getResSchedule(@Path("type") type:String, @Path("id") id:String, @Query("month") month:String): Observable<BaseResponse<List<ResCalendarsData>>>

    //特产预定下单
    @FormUrlEncoded
    @POST("api/resources/{id}/reservations")
    fun resNewPurchaseViewpointToSpecialty(
        @Path("id") id:Int,
        @Query("type") type:String,
        @Field("quantity") quantity:String,
        @Field("contact") contact:String,
        @Field("contact_phone") contact_phone:String,
        @Field("contact_address") contact_address:String
    ): Observable<BaseResponse<ResReultOrderData>>

    //酒店、露营地预定下单
    @POST("api/resources/{id}/reservations")
    fun resNewPurchaseHotel(
        @Path("id") id:Int,
        @Query("type") type:String,
        @Body body: ResPurchaseData
    ): Observable<BaseResponse<ResReultOrderData>>

    //酒店、露营地预定下单
    @FormUrlEncoded
    @POST("api/resources/{id}/reservations")
    fun resNewPurchaseViewpoint(
        @Path("id") id:Int,
        @Query("type") type:String,
        @Field("quantity") quantity:String
    ): Observable<BaseResponse<ResReultOrderData>>

    //特色小镇下单
    @FormUrlEncoded
    @POST("api/resources/{id}/orders")
    fun purchaseViewpointToFeature(
        @Path("id") id:Int, @Query("type") type:String, @Field("quantity") quantity:String,
        @Field("address_id") address_id:Int, @Field("remarks") remarks:String): Observable<BaseResponse<ResReultOrderData>>

    //特产下单
    @FormUrlEncoded
    @POST("api/specialties/{id}/orders")
    fun purchaseViewpointToSpecialty(
        @Path("id") id:Int, @Query("type") type:String, @Field("quantity") quantity:String,
        @Field("address_id") address_id:Int, @Field("remarks") remarks:String): Observable<BaseResponse<ResReultOrderData>>

    //种草预定下单
    @FormUrlEncoded
    @POST("api/resources/{id}/orders")
    fun resPurchaseViewpointToSpecialty(
        @Path("id") id:Int,
        @Query("type") type:String,
        @Field("quantity") quantity:String,
        @Field("contact") contact:String,
        @Field("contact_phone") contact_phone:String,
        @Field("contact_address") contact_address:String
    ): Observable<BaseResponse<ResReultOrderData>>

    //三方门票、酒店预定下单
    @POST("api/resources/{id}/orders")
    fun resPurchaseHotel(
        @Path("id") id:Int,
        @Query("type") type:String,
        @Body body: ResPurchaseData
    ): Observable<BaseResponse<ResReultOrderData>>

    //公寓 预定下单
    @FormUrlEncoded
    @POST("api/resources/{id}/orders")
    fun resPurchaseViewpoint(
        @Path("id") id:Int,
        @Query("type") type:String,
        @Field("quantity") quantity:String
    ): Observable<BaseResponse<ResReultOrderData>>

    //tty种草预定下单
    @FormUrlEncoded
    @POST("api/resources/{id}/orders")
    fun resTtyPurchaseViewpoint(
        @Path("id") id:Int,
        @Query("type") type:String,
        @Field("quantity") quantity:String,
        @Field("contact") contact:String,
        @Field("contact_phone") contact_phone:String,
        @Field("start_date") start_date:String,
        @Field("expire_date") expire_date:String
    ): Observable<BaseResponse<ResReultOrderData>>

    /**
     * 添加酒店资源
     */
    @POST("api/resources")
    fun addResHotel(
        @Query("type") type:String,
        @Body body: AddHotelDataBody
    ): Observable<BaseResponse<Any>>

    /**
     * 申请(提交)公共资源
     */
    @PUT("api/resources/{id}/auditable")
    fun applyPublicRes(@Path("id") id:Int,@Query("type") type:String): Observable<BaseResponse<Any>>

    /**
     * 修改露营地资源
     */
    @PUT("api/resources/{id}")
    fun updateRes(@Path("id") id:Int,@Query("type") type:String,@Body body: AddHotelDataBody): Observable<BaseResponse<Any>>

    /**
     * 添加特色小镇资源
     */
    @POST("api/resources")
    fun addResFeature(
        @Query("type") type:String,
        @Body body: AddHotelDataBody
    ): Observable<BaseResponse<Any>>

    /**
     * 获取酒店标签列表
     */
    @GET("api/resources/configs")
    fun getResConfig(@Query("type") type:String): Observable<BaseResponse<List<TypeNameData>>>

    /**
     * 获取特产标签列表
     */
    @GET("api/specialties/configs")
    fun getResConfigToSpecialty(): Observable<BaseResponse<List<TypeNameData>>>

    /**
     * 获取特产列表
     */
    @GET("api/specialties")
    fun getResListToSpecialty(
        @Query("category") category:String,
        //页码
        @Query("page") page:Int,
        @Query("size") size:Int,
        @Query("q") q:String,
        @Query("city_code") city_code:String,
        @Query("price_sort") price_sort:String,
        @Query("bizdistrict_code") bizdistrict_code:String,
        @Query("region") region:String,
        @Query("types") types:String
    ): Observable<BaseResponse<PageInfoModel<ResData>>>

    /**
     * 特产收藏列表
     */
    @GET("api/favorites/specialties")
    fun getCollectResSpecialty(
        //页码
        @Query("page") page:Int,
        @Query("size") size:Int
    ): Observable<BaseResponse<PageInfoModel<ResData>>>


    //取消特产收藏
    @DELETE("api/specialties/{id}/favorites")
    fun cancelCollectSpecialty(@Path("id") id:Int): Observable<BaseResponse<Any>>

    //特产收藏
    @POST("api/specialties/{id}/favorites")
    fun collectSpecialty(@Path("id") id:Int): Observable<BaseResponse<Any>>

    //特产分销
    @POST("api/specialties/{id}/distributions")
    fun specialtyDistributions(
        @Path("id") id:Int,
        @Query("purchase_price") purchase_price: String,
        @Query("sale_price") sale_price: String
    ): Observable<BaseResponse<Any>>

    //酒店、露营地分销
    @POST("api/resources/{id}/distributions")
    fun resDistributions(
        @Path("id") id:Int,
        @Query("type") type:String,
        @Query("purchase_price") purchase_price: String,
        @Query("sale_price") sale_price: String
    ): Observable<BaseResponse<Any>>

    //酒店、公寓、露营分销
    @POST("api/resources/{id}/distributions")
    fun hotelDistributions(@Path("id") id:Int,@Query("type") type:String): Observable<BaseResponse<Any>>

    //删除资源
    @DELETE("api/resources/{id}")
    fun deleteRes(@Path("id") id:Int,@Query("type") type:String): Observable<BaseResponse<Any>>

    //添加到购物车
    @POST("api/cart")
    fun addtoShopcart(@Query("distribution_id") distribution_id:Int, @Query("amount") amount:Int): Observable<BaseResponse<addcarData>>

    //获取购物车列表
    @GET("api/cart")
    fun getshopcartlists(@Query("page") page:Int,@Query("source") source:Int): Observable<BaseResponse<CartlistsData>>

    // 获取分销购物车列表
    @GET("api/cart")
    fun getdisshopcartlists(@Query("page") page:Int,@Query("source") source:Int): Observable<BaseResponse<DisCartlistsData>>

    // 获取商品邮费
    @GET("api/specialties/{product_id}/postage")
    fun getShoppostage(
        @Path("product_id") product_id:Int,
        @Query("address_id") address_id:Int
    ): Observable<BaseResponse<postageData>>

    // 获取购物车邮费
    @POST("api/cart/postage")
    fun getCarpostageproducts(@Query("cart_ids[]") product_ids:ArrayList<Int>, @Query("address_id") address_id:Int): Observable<BaseResponse<List<ShopcarOrderDetailsData>>>

    //添加到购物车
    @POST("api/cart/add")
    fun addtoresShopcart(@Query("product_id") product_id:Int, @Query("amount") amount:Int): Observable<BaseResponse<addcarData>>

    //更新购物车
    @PUT("api/cart")
    fun putCarproducts(
        @Body body: cartBody,
        @Query("source") source:Int
    ): Observable<BaseResponse<Any>>

    //删除购物车商品
    @DELETE("api/cart")
    fun deleteCarproducts(@Query("cart_ids[]") product_ids:ArrayList<Int>, @Query("source") source:Int): Observable<BaseResponse<Any>>

    //门票获取日期团期
    @GET("api/ticket/{id}/teams/calendar")
    fun getSightCalendarMonth(
        @Path("id") id:Int, @Query("month") month:String, @Query("year") year:String
    ): Observable<BaseResponse<List<TicketCalData>>>

    //获取三方门票详情
    @GET("api/ticket/getticketdetail")
    fun getThirdSightDetails(
        @Query("goods_id") goods_id:Int, @Query("type") type:Int
    ): Observable<BaseResponse<SightResult>>

    @FormUrlEncoded
    @POST("api/wxMiniQRCode")
    fun wxMiniQRCode(@Field("path") url: String, @Field("width") width: Int): Observable<BaseResponse<String>>

    //分享资源
    @POST("api/resources/{id}/shares")
    fun shareToResource(@Path("id") id:Int,@Query("type") type:String): Observable<BaseResponse<ResData>>

    //分享资源
    @POST("api/{type}/{id}/shares")
    fun shareToType(@Path("type") type: String, @Path("id") id: Int): Observable<BaseResponse<ResData>>

    //分销价格校验
    @POST("api/third-goods/checkPrice")
    fun checkPrice(
        @Query("product_id") product_id:Int,
        @Query("purchase_price") purchase_price:Double,
        @Query("price") price:Double
    ): Observable<BaseResponse<CheckResult>>

    //获取编辑资源数据
    @GET("api/resources/{id}/edit")
    fun getEditRes(
        @Path("id") id:Int,
        @Query("type") type:String
    ): Observable<BaseResponse<ResData>>

    //分销置顶确认
    @PUT("api/distributions/{id}/topped")
    fun doTopShop(@Path("id") id:Int): Observable<BaseResponse<doTopData>>

    //分销置顶取消
    @DELETE("api/distributions/{id}/topped")
    fun doDeleteShop(@Path("id") id:Int): Observable<BaseResponse<doTopData>>

    //立即购买下单
    @POST("api/plans/{id}/orders")
    fun planOrderPurchaseRes(
        @Path("id") id:Int,
        @Body body: List<PlanPurchaseResData>
    ): Observable<BaseResponse<ResReultOrderData>>

    //分销立即购买下单
    @POST("api/distributions/{id}/orders")
    fun userResPurchaseHotel(
        @Path("id") id:Int,
        @Query("type") type:String,
        @Body body: ResPurchaseData
    ): Observable<BaseResponse<ResReultOrderData>>

    //精选（门票、一日游、专线产品）预定下单
    @POST("api/distributions/{id}/orders")
    fun userBoutiquesPurchase(
        @Path("id") id:Int,
        @Body body: StandardOrderBody
    ): Observable<BaseResponse<ResReultOrderData>>

    //分销特产下单
    @FormUrlEncoded
    @POST("api/distributions/{id}/orders")
    fun userResPurchaseViewpointToSpecialty(
        @Path("id") id:Int, @Query("type") type:String, @Field("quantity") quantity:String,
        @Field("address_id") address_id:Int, @Field("remarks") remarks:String
    ): Observable<BaseResponse<ResReultOrderData>>

    //分销公寓预定下单
    @FormUrlEncoded
    @POST("api/distributions/{id}/orders")
    fun userResPurchaseViewpoint(
        @Path("id") id:Int,
        @Query("type") type:String,
        @Field("quantity") quantity:String
    ): Observable<BaseResponse<ResReultOrderData>>

    //分销tty种草预定下单
    @FormUrlEncoded
    @POST("api/distributions/{id}/orders")
    fun userTtyResPurchaseViewpoint(
        @Path("id") id:Int,
        @Query("type") type:String,
        @Field("quantity") quantity:String,
        @Field("contact") contact:String,
        @Field("contact_phone") contact_phone:String,
        @Field("start_date") start_date:String,
        @Field("expire_date") expire_date:String
    ): Observable<BaseResponse<ResReultOrderData>>

    @POST("api/{mType}/{id}/orders")
    fun resPublicHotel(
        @Path("mType") mType:String,
        @Path("id") id:Int,
        @Query("type") type:String,
        @Body body: HotelToOrderData
    ): Observable<BaseResponse<ResReultOrderData>>

}
