/*
 * Declares the Retrofit service contract for resource materials. It covers paged browsing with
 * area and price filters, the user's collected list, an unpaged search, top resources and batch
 * distribution to a store. It also covers creating, reading, updating and deleting a material by
 * type. On every call that takes one, the type query string selects which kind of resource the
 * request concerns.
 */
package com.zx.ymy.net.api

import com.zx.ymy.base.BaseResponse
import com.zx.ymy.entity.AddHotelDataBody
import com.zx.ymy.entity.PageInfoModel
import com.zx.ymy.entity.ResData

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
import retrofit2.http.QueryMap

interface ResourceApi {

    /**
     * 访问探索易美约资源列表
     */
    @GET("api/materials")
    fun getResList(@Query("page") page: Int,
                   @Query("size") size: Int,
                   @Query("type") type: String,
                   @Query("q") q: String,
                   @Query("city_code") city_code: String,
                   @Query("bizdistrict_code") bizdistrict_code: String,
                   @Query("lowest_price") lowest_price: String,
                   @Query("highest_price") highest_price: String): Observable<BaseResponse<PageInfoModel<ResData>>>

    /**
     * 访问【我的收藏】资源列表
     */
    @GET("api/users/materials")
    fun getMyResList(@Query("page") page: Int,
                     @Query("size") size: Int,
                     @Query("type") type: String,
                     @Query("q") q: String,
                     @Query("city_code") city_code: String,
                     @Query("bizdistrict_code") bizdistrict_code: String): Observable<BaseResponse<PageInfoModel<ResData>>>
    /*****
    搜索【我的收藏】不处理分页，搜索所有数据
     */
    @GET("api/users/materials")
    fun getMaterialData(@Query("type") type: String,
                        @Query("q") q: String,
                        @Query("city_code") city_code: String): Observable<BaseResponse<PageInfoModel<ResData>>>

    /*****
    热门搜索
     */
    @GET("api/resources/top")
    fun getHotExplosive(@QueryMap map: Map<String, String>): Observable<BaseResponse<List<ResData>>>



    /**
     * 批量【添加到自己店】
     */
    @FormUrlEncoded
    @POST("api/resources/distributions")
    fun batchAddToStore(@Query("type") type: String,
                        @Field("ids[]") ids: ArrayList<Int>): Observable<BaseResponse<Any>>

    /*
    * 根据type type可为 hotel(酒店)，eat(餐饮)，play(玩乐)，shop（商家）
    * 删除资源
    *
    * */
    @DELETE("api/materials/{id}")
    fun deleteMaterials(@Path("id") id: Int, @Query("type") type: String): Observable<BaseResponse<Any>>


    //根据type type可为 hotel(酒店)，eat(餐饮)，play(玩乐)，shop（商家）
    /**
     * 发布资源
     */
    @POST("api/materials")
    fun addResHotel(@Query("type") type: String, @Body body: AddHotelDataBody): Observable<BaseResponse<Any>>


    //获取资源详情
    @GET("api/materials/{id}")
    fun getEditRes(@Path("id") id: Int, @Query("type") type: String): Observable<BaseResponse<ResData>>

    //修改资源
    @PUT("api/materials/{id}")
    fun updateRes(@Path("id") id: Int, @Query("type") type: String, @Body body: AddHotelDataBody): Observable<BaseResponse<Any>>

}
