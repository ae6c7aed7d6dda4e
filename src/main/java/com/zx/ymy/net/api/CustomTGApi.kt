package com.zx.ymy.net.api

import com.zx.ymy.base.BaseResponse
import com.zx.ymy.entity.AppointmentGuideResultData
import com.zx.ymy.entity.ApponitmentGuideData
import com.zx.ymy.entity.CancelCustomerData
import com.zx.ymy.entity.ClockingData
import com.zx.ymy.entity.ClockingDetailData
import com.zx.ymy.entity.ConfigData
import com.zx.ymy.entity.CustomerData
import com.zx.ymy.entity.CustomerFollowStatusData
import com.zx.ymy.entity.GuideCustomResultData
import com.zx.ymy.entity.PageInfoModel
import com.zx.ymy.entity.Position
import com.zx.ymy.entity.RecommendTGData
import com.zx.ymy.entity.Schedule
import com.zx.ymy.entity.ScheduleData
import com.zx.ymy.entity.ScheduleDay
import com.zx.ymy.entity.ScheduleSetPrice
import com.zx.ymy.entity.TravelCustomResultData

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 定制导游、定制游、游客、预约导游
 */
interface CustomTGApi {

    // **************************************** 预约导游 ***************************************

    /** 获取定制导游相关配置信息 */
    @GET("api/customized-guides/configs")
    fun getGuideConfig(): Observable<BaseResponse<List<ConfigData>>>

    /** 获取预约导游列表 */
    @GET("api/guides")
    fun getReserveGuideList(@Query("page") page: Int,
                            @Query("service_area_code") service_area_code: String,
                            @Query("language") language: String,
                            @Query("guide_years") guide_years: String,
                            @Query("lowest_price") lowest_price: String,
                            @Query("highest_price") highest_price: String,
                            @Query("sex") sex: String,
                            @Query("age_range") age_range: String,
    ): Observable<BaseResponse<PageInfoModel<ApponitmentGuideData>>>

    /** 获取预约导游详情 */
    @GET("api/guides/{id}")
    fun getReserveGuideListDetails(@Path("id") id: Int
    ): Observable<BaseResponse<ApponitmentGuideData>>

    /** 获取导游日历 */
    @GET("api/guides/{id}/schedules")
    fun getReserveGuideSchedule(@Path("id") id: Int,
                                @Query("month") month: String
    ): Observable<BaseResponse<List<Schedule>>>

    /** 预约并支付 */
    @FormUrlEncoded
    @POST("api/guides/{id}/orders")
    fun reserveGuideAndCreateOrder(@Path("id") id: Int,
                                   @Field("begin_date") begin_date: String,
                                   @Field("end_date") end_date: String
    ): Observable<BaseResponse<AppointmentGuideResultData>>

    // ************************************** 旅拍推荐 ***********************************

    /** 获取旅拍导游推荐列表 */
    @GET("api/guides/recommends")
    fun getRecommendGuide(@Query("take") take: Int,
                          @Query("city_code") city_code: String,
    ): Observable<BaseResponse<List<RecommendTGData>>>

    /** 获取定制师推荐列表 */
    @GET("api/customizers/recommends")
    fun getRecommendCustomizer(@Query("take") take: Int,
                               @Query("city_code") city_code: String,
    ): Observable<BaseResponse<List<RecommendTGData>>>

    // *************************************** 定制师 ***********************************

    /** 获取定制师相关配置信息 */
    @GET("api/customizers/configs")
    fun getCustomerConfig(): Observable<BaseResponse<List<ConfigData>>>

    /** 获取定制师列表 */
    @GET("api/customizers")
    fun getCustomerList(@Query("page") page: Int,
                        @Query("city_code") city_code: String,
                        @Query("sex") sex: String,
                        @Query("goodat_type") goodat_type: String,
                        @Query("sort") sort: String,
                        @Query("q") q: String
    ): Observable<BaseResponse<PageInfoModel<CustomerData>>>

    // *************************************** 定制导游 ***********************************

    /** 获取定制导游列表 */
    @GET("api/customized-guides")
    fun getCustomGuideList(@Query("page") page: Int): Observable<BaseResponse<Any>>

    /** 获取定制导游-待抢单列表 */
    @GET("api/customized-guides/grabing")
    fun getGuideVieForOrderList(@Query("page") page: Int): Observable<BaseResponse<PageInfoModel<GuideCustomResultData>>>

    /** 获取定制导游-待抢单详情 */
    @GET("api/customized-guides/{id}/grabs")
    fun getGuideVieForOrderInfo(@Path("id") id: Int): Observable<BaseResponse<GuideCustomResultData>>

    /** 定制导游-抢单 */
    @POST("api/customized-guides/{id}/grabs")
    fun guideToVieForOrder(@Path("id") id: Int): Observable<BaseResponse<GuideCustomResultData>>

    /** 获取定制导游-已抢单列表 */
    @GET("api/users/customized-guides/grabed")
    fun getMyGuideVieForOrderList(@Query("page") page: Int): Observable<BaseResponse<PageInfoModel<GuideCustomResultData>>>

    /** 定制导游-开游 */
    @PUT("api/customized-guides/{id}/open-travel")
    fun openTravel(@Path("id") id: Int,
                   @Body body: Position
    ): Observable<BaseResponse<Any>>

    /** 添加定制导游需求 */
    @FormUrlEncoded
    @POST("api/customized-guides")
    fun addCustomGuidePersonal(@Field("mobile") mobile: String,
                               @Field("destination_code") destination_code: String,
                               @Field("travel_date") travel_date: String,
                               @Field("end_date") end_date: String,
                               @Field("departure_code") departure_code: String,
                               @Field("price") price: String,
                               @Field("sex") sex: String,
                               @Field("guide_years") guide_years: String,
                               @Field("age_range") age_range: String,
                               @Field("goodat_type[]") goodat_type: ArrayList<String>,
                               @Field("goodat_type_desc") goodat_type_desc: String,
                               @Field("language[]") language: ArrayList<String>,
                               @Field("language_desc") language_desc: String,
                               @Field("supplement") supplement: String
    ): Observable<BaseResponse<GuideCustomResultData>>

    /** 定制导游-取消 */
    @PUT("api/customized-guides/{id}/cancel")
    fun cancelCustomGuide(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /** 定制导游-待开始列表 */
    @GET("api/users/customized-guides")
    fun getCustomGuideRequireOrderList(@Query("page") page: Int): Observable<BaseResponse<PageInfoModel<GuideCustomResultData>>>

    /** 定制导游-结束游 */
    @PUT("api/customized-guides/{id}/end-travel")
    fun endTravel(@Path("id") id: Int,
                  @Body body: Position
    ): Observable<BaseResponse<Any>>

    // 定制游

    /** 获取定制游相关配置信息 */
    @GET("api/customized-travels/configs")
    fun getTravelConfig(): Observable<BaseResponse<List<ConfigData>>>

    /** 获取定制游-待抢单列表 */
    @GET("api/customized-travels/grabing")
    fun getCustomTravelVieForOrderList(@Query("page") page: Int): Observable<BaseResponse<PageInfoModel<TravelCustomResultData>>>

    /** 定制游-提交抢单 */
    @POST("api/customized-travels/{id}/grabs")
    fun customTravelToVieForOrder(@Path("id") id: Int): Observable<BaseResponse<TravelCustomResultData>>

    /** 提交定制旅游申请 */
    @FormUrlEncoded
    @POST("api/customized-travels")
    fun addCustomTravel(@Field("mobile") mobile: String,
                        @Field("destination_code") destination_code: String,
                        @Field("wechat_number") wechat_number: String,
                        @Field("number_of_customizers") number_of_customizers: Int,
                        @Field("number_of_travelers") number_of_travelers: String,
                        @Field("travel_date") travel_date: String,
                        @Field("end_date") end_date: String,
                        @Field("departure_code") departure_code: String,
                        @Field("price") price: String,
                        @Field("crowd[]") crowd: ArrayList<String>,
                        @Field("crowd_desc") crowd_desc: String,
                        @Field("service[]") service: ArrayList<String>,
                        @Field("service_desc") service_desc: String,
                        @Field("expectation[]") expectation: ArrayList<String>,
                        @Field("expectation_desc") expectation_desc: String,
                        @Field("supplement") supplement: String
    ): Observable<BaseResponse<TravelCustomResultData>>

    /** 取消抢单 */
    @PUT("api/customized-travels/{travelId}/grabs/{grabId}/cancel")
    fun cancelCustomized(@Path("travelId") travelId: Int,
                         @Path("grabId") grabId: Int,
    ): Observable<BaseResponse<Any>>


    // *************************************** 定制游 ****************************************** //

    /** 获取定制游-我的需求列表 */
    @GET("api/users/customized-travels")
    fun getCustomTravelRequireOrderList(@Query("page") page: Int): Observable<BaseResponse<PageInfoModel<TravelCustomResultData>>>

    /** 获取定制游-我的抢单列表 */
    @GET("api/users/customized-travels/grabed")
    fun getMyCustomTravelVieForOrderList(@Query("page") page: Int): Observable<BaseResponse<PageInfoModel<TravelCustomResultData>>>

    /** 获取定制游详情 */
    @GET("api/customized-travels/{id}")
    fun getTravelDetail(@Path("id") id: Int): Observable<BaseResponse<TravelCustomResultData>>

    /**
     * 定制游-取消订单
     */
    @PUT("api/customized-travels/{id}/cancel")
    fun cancelCustomTravel(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /** 定制游-获取取消的用户 */
    @GET("api/customized-travels/{id}/grabs/cancelled")
    fun getCancelCustomer(@Path("id") id: Int
    ): Observable<BaseResponse<List<CancelCustomerData>>>

    /** 定制游-获取待抢单的抢单信息 */
    @GET("api/customized-travels/{id}/grabs")
    fun getVieForOrderInfo(@Path("id") id: Int
    ): Observable<BaseResponse<Any>>

    /** 定制游-确认抢单 */
    @PUT("api/grabs/{id}/confirming")
    fun vieForOrderConfirm(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /** 定制游-确认定制游 */
    @PUT("api/customized-travels/{travelId}/grabs/{grabId}/confirmation")
    fun planConfirm(@Path("travelId") travelId: Int,
                    @Path("grabId") grabId: Int,
    ): Observable<BaseResponse<Any>>

    /** 定制游-获取定制游行程 */
    @GET("api/customized-travels/{travelId}/grabs/{grabId}/plans")
    fun getTravelPlanCheck(@Path("travelId") travelId: Int,
                           @Path("grabId") grabId: Int,
    ): Observable<BaseResponse<Any>>

    /** 定制游-获取跟踪信息 */
    @GET("api/customized-travels/{travelId}/grabs/{grabId}/status")
    fun getFollowStatus(@Path("travelId") travelId: Int,
                        @Path("grabId") grabId: Int,
    ): Observable<BaseResponse<List<CustomerFollowStatusData>>>


    // *************************************** 打卡定制导游-导游 ************************************

    /** 添加打卡 */
    @FormUrlEncoded
    @POST("api/customized-guides/{id}/clockins")
    fun addClockins(@Path("id") id: Int, @Field("total_number") total_number: String): Observable<BaseResponse<ClockingData>>

    /** 获取打卡列表 */
    @GET("api/customized-guides/{id}/clockins")
    fun getClockingList(@Path("id") id: Int): Observable<BaseResponse<List<ClockingData>>>

    /** 获取打卡明细 */
    @GET("api/customized-guides/{guideId}/clockins/{clockId}")
    fun getClockinsDetail(@Path("guideId") guideId: Int,
                          @Path("clockId") clockId: Int,
    ): Observable<BaseResponse<ClockingDetailData>>

    /** 导游 开始打卡 */
    @FormUrlEncoded
    @POST("api/customized-guides/{guideId}/clockins/{clockId}")
    fun startClock(@Path("guideId") guideId: Int,
                   @Path("clockId") clockId: Int,
                   @Field("name") name: String,
                   @Field("mobile") mobile: String,
    ): Observable<BaseResponse<Any>>

    // ******************************************** 日历配置 ****************************************

    /** 获取日期列表 */
    @GET("api/users/schedules")
    fun getSchedulesMonth(@Query("month") month: String): Observable<BaseResponse<List<ScheduleData>>>

    /** 打开日历 */
    @PUT("api/users/schedules/opening")
    fun openingSchedules(@Body body: ScheduleDay): Observable<BaseResponse<Any>>

    /** 关闭日历 */
    @PUT("api/users/schedules/closed")
    fun closedSchedules(@Body body: ArrayList<String>): Observable<BaseResponse<Any>>

    /** 配置日历的价格 */
    @POST("api/users/schedules")
    fun setSchedules(@Body body: ArrayList<ScheduleSetPrice>): Observable<BaseResponse<Any>>
}
