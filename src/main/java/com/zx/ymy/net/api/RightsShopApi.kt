/*
 * Declares the Retrofit service contract for the rights mall: listing goods by type, reading one
 * item's detail, creating an order for it, and reading the user's coupons and VIP data. Every call
 * returns an Observable of BaseResponse, so each request starts only on subscription.
 */
package com.zx.ymy.net.api

import com.zx.ymy.base.BaseResponse
import com.zx.ymy.entity.ButionDetailData
import com.zx.ymy.entity.CouponsItemData
import com.zx.ymy.entity.CouponsLevelData
import com.zx.ymy.entity.OrderBodyRights
import com.zx.ymy.entity.PageInfoModel
import com.zx.ymy.entity.ResData
import com.zx.ymy.entity.ResReultOrderData
import com.zx.ymy.entity.RightsOrderBody
import com.zx.ymy.entity.RightsResData

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Pairs of methods share one route and differ only in the decoded or sent type. Both detail
 * methods GET api/malls/{id} with type and w but decode RightsResData or ButionDetailData. Both
 * order methods POST api/malls/{id}/orders but serialize OrderBodyRights or RightsOrderBody, so
 * the caller picks the method that matches the item. getUserCoupons takes a page yet decodes a
 * plain List rather than a PageInfoModel.
 */
interface RightsShopApi {

    /**
     * 获取福利商城列表
     */
    @GET("api/malls")
    fun getRightsShopLists(@Query("type") type: String,
                     @Query("page") page: Int): Observable<BaseResponse<PageInfoModel<ResData>>>
    /**
     * 获取福利商城详情 瑜伽体能
     */
    @GET("api/malls/{id}")
    fun getRightsResGoodDetail(@Path("id") id: Int,
                               @Query("type") type: String,
                               @Query("w") w: Int): Observable<BaseResponse<RightsResData>>
    /**
     * 获取福利商城详情 旅拍 表情
     */
    @GET("api/malls/{id}")
    fun getRightsGoodDetail(@Path("id") id: Int,
                            @Query("type") type: String,
                            @Query("w") w: Int): Observable<BaseResponse<ButionDetailData>>

    /*
    *创建福利订单
    * */
    @POST("api/malls/{id}/orders")
    fun addRightsShopOrders(@Path("id") id: Int,
                            @Query("type") type: String,
                            @Body body: OrderBodyRights): Observable<BaseResponse<ResReultOrderData>>

    /*
    *创建福利商城订单 旅拍 舞蹈
    * */
    @POST("api/malls/{id}/orders")
    fun addRightsSpecialShopOrders(@Path("id") id: Int,
                            @Query("type") type: String,
                            @Body body: RightsOrderBody): Observable<BaseResponse<ResReultOrderData>>

    /**
    获取用户的优惠券列表
     */
    @GET("api/users/coupons")
    fun getUserCoupons(@Query("status") status: String,
                       @Query("page") page: Int): Observable<BaseResponse<List<CouponsItemData>>>
    /**
     * 获取用户vip列表
     */
    @GET("api/users/vip")
    fun getUserVip(): Observable<BaseResponse<CouponsLevelData>>
}
