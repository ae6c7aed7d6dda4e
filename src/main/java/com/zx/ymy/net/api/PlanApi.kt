/*
 * Declares the Retrofit service contract for travel plans: searching and listing plans, reading
 * and editing a plan, its quotation and its day entries, and creating plans directly or under a
 * grab. It also covers transferring, confirming, publishing, sharing, reusing and bookmarking
 * plans. List queries send page together with the q and city_code filters, while getCollectPlan
 * sends page and size instead. Simple updates go as form fields, and structured data
 * (PlanQuoteData, UpdateTravelData, the reorder list) is serialized whole by the converter as the
 * request body. Each call runs only when its returned Observable is subscribed.
 */
package com.zx.ymy.net.api

import com.zx.ymy.base.BaseResponse
import com.zx.ymy.entity.PageInfoModel
import com.zx.ymy.entity.PlanData
import com.zx.ymy.entity.PlanQuoteAllData
import com.zx.ymy.entity.PlanQuoteData
import com.zx.ymy.entity.QuotationModelData
import com.zx.ymy.entity.TravelAdjustTheOrder
import com.zx.ymy.entity.TravelPlanData
import com.zx.ymy.entity.UpdateTravelData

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
 * Routes fall into three path families whose {id} values are not interchangeable: api/plans/{id},
 * api/plan-travels/{id} (getPlanTravelMorningRes, getTravelEdit, getTravelDetail, updateTravelDay,
 * deleteTravelDay) and api/grabs/{id} (travelPlan, travelTransferPlan, confirmPlan).
 * travelTransferPlan fills two placeholders, e.g. grabId 5 and planId 9 give api/grabs/5/plans/9.
 * addPlan and travelPlan send the same four form fields and differ only in the route. reusePlan
 * and travelAdjustTheOrder decode a PlanData and a TravelPlanData list from their responses.
 */
interface PlanApi {
    //搜索公开的方案
    @GET("api/plans")
    fun getPublicPlan(@Query("page") page: Int,
                      @Query("q") q: String,
                      @Query("city_code") city_code: String): Observable<BaseResponse<PageInfoModel<PlanData>>>
    //获取用户方案数据列表
    @GET("api/users/plans")
    fun getMyPlan(@Query("page") page: Int,
                  @Query("q") q: String,
                  @Query("city_code") city_code: String): Observable<BaseResponse<PageInfoModel<PlanData>>>
    //获方案详情
    @GET("api/plans/{id}")
    fun getPlanDetail(@Path("id") id: Int): Observable<BaseResponse<PlanData>>
    //获取用户公开的方案数据列表
    @GET("api/users/{id}/plans")
    fun getUserPlan(@Path("id") id: Int,
                    @Query("page") page: Int,
                    @Query("q") q: String,
                    @Query("city_code") city_code: String): Observable<BaseResponse<PageInfoModel<PlanData>>>
    //获取方案编辑详情
    @GET("api/plans/{id}/edit")
    fun getEditPlan(@Path("id") id: Int): Observable<BaseResponse<PlanData>>
    //修改方案
    @FormUrlEncoded
    @PUT("api/plans/{id}")
    fun updatePlan(@Path("id") id: Int,@Field("title") title: String):Observable<BaseResponse<Any>>

    //方案报价
    @GET("api/templates")
    fun getModelQuotation(@Query("module") module: String):Observable<BaseResponse<List<QuotationModelData>>>

    /**
     *
     * 获取方案报价
     */
    @GET("api/plans/{id}/quotation")
    fun getPlanQuotation(@Path("id") id: Int): Observable<BaseResponse<PlanQuoteAllData>>

    /**
     *
     * 修改  报价
     */
    @PUT("api/plans/{id}/quotation")
    fun putPlanQuotation(@Path("id") id: Int,@Body body: PlanQuoteData): Observable<BaseResponse<Any>>

    /**
     * 获取方案行程列表
     */

    @GET("api/plans/{id}/travels")
    fun getPlanTravels(@Path("id") id: Int): Observable<BaseResponse<List<TravelPlanData>>>


    /**
     * 获取行程某时段的资源
     */

    @GET("api/plan-travels/{id}/items")
    fun getPlanTravelMorningRes(@Path("id") id: Int,
                                @Query("time") time: String): Observable<BaseResponse<Any>>
    /**
     * 添加行程
     */

    @POST("api/plans/{id}/travels")
    fun addTravelDay(@Path("id") id: Int): Observable<BaseResponse<TravelPlanData>>


    /**
     * 方案删除
     */
    @DELETE("api/plans/{id}")
    fun deletePlan(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 设置行程编辑
     */
    @GET("api/plan-travels/{id}/edit")
    fun getTravelEdit(@Path("id") id: Int): Observable<BaseResponse<Any>>


    /**
     * 设置行程删除
     */
    @DELETE("api/plan-travels/{id}")
    fun deleteTravelDay(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 设置行程详情
     */
    @GET("api/plan-travels/{id}")
    fun getTravelDetail(@Path("id") id: Int): Observable<BaseResponse<TravelPlanData>>

    /**
     * Not form-encoded, so UpdateTravelData is serialized as the whole request body by the
     * configured converter. The {id} sits on the same plan-travels path as getTravelDetail and
     * getTravelEdit, so an entry read through either GET is written back here with the same id.
     * The response is typed Any, so the updated entry is not decoded into a TravelPlanData.
     */
    @PUT("api/plan-travels/{id}")
    fun updateTravelDay(@Path("id") id: Int,
                        @Body body: UpdateTravelData
    ): Observable<BaseResponse<Any>>
    /**
     * 创建方案
     */
    @FormUrlEncoded
    @POST("api/plans")
    fun addPlan(@Field("title") title: String,
                @Field("begin_date") begin_date: String,
                @Field("end_date") end_date: String,
                @Field("service_people") service_people: String): Observable<BaseResponse<PlanData>>


    /**
     * 方案  创建
     */
    @FormUrlEncoded
    @POST("api/grabs/{id}/plans")
    fun travelPlan(@Path("id") id: Int,@Field("title") title: String,
                   @Field("begin_date") begin_date: String,
                   @Field("end_date") end_date: String,
                   @Field("service_people") service_people: String
    ): Observable<BaseResponse<PlanData>>

    /**
     * 方案  转交
     */
    @PUT("api/grabs/{grabId}/plans/{planId}")
    fun travelTransferPlan(@Path("grabId") grabId: Int,@Path("planId") planId: Int): Observable<BaseResponse<Any>>

    /**
     * 方案  旅人确认方案
     */
    @PUT("api/grabs/{id}/confirm")
    fun confirmPlan(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 方案  申请公开
     */
    @PUT("api/plans/{id}/auditable")
    fun applyPlanToPublic(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 用户 收藏方案
     */
    @POST("api/plans/{id}/favorites")
    fun collectPlan(@Path("id") id: Int): Observable<BaseResponse<Any>>
    /**
     * 用户 取消 收藏方案
     */
    @DELETE("api/plans/{id}/favorites")
    fun cancelCollectPlan(@Path("id") id: Int): Observable<BaseResponse<Any>>
    /**
     * 用户 收藏列表
     */
    @GET("api/favorites/plans")
    fun getCollectPlan(@Query("page") page: Int,
                   @Query("size") size: Int
    ): Observable<BaseResponse<PageInfoModel<PlanData>>>

    //方案 分享
    @FormUrlEncoded
    @POST("api/plans/{id}/share")
    fun planShare(@Path("id") id: Int,
                  @Field("tip_info") tip_info: String,
                  @Field("images[]") images: ArrayList<String>,
                  @Field("is_price_visible") is_price_visible: String
    ): Observable<BaseResponse<Any>>

    /**
     * 一键复用旅行方案
     */
    @POST("api/plans/{id}/reuse")
    fun reusePlan(@Path("id") id: Int
    ): Observable<BaseResponse<PlanData>>

    /**
     * 旅游方案行程调整排序
     */
    @PUT("api/plans/{id}/travels/reorder")
    fun travelAdjustTheOrder(@Path("id") id: Int,
                             @Body body: ArrayList<TravelAdjustTheOrder>
    ): Observable<BaseResponse<List<TravelPlanData>>>
}
