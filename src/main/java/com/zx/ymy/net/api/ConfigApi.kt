package com.zx.ymy.net.api

import com.zx.ymy.base.BaseResponse
import com.zx.ymy.entity.ReportData
import com.zx.ymy.entity.TypeNameData

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 配置与举报
 */
interface ConfigApi {

    /** 获取当地特产相关配置信息 */
    @GET("api/configs")
    fun getConfigSpecialty(@Query("type") type: String): Observable<BaseResponse<List<TypeNameData>>>

    /** 获取精品相关配置信息 */
    @GET("api/boutiques/configs")
    fun getConfigBoutiques(): Observable<BaseResponse<List<TypeNameData>>>

    /** 获取分销相关配置信息 */
    @GET("api/distributions/configs")
    fun getConfigDistributions(): Observable<BaseResponse<Any>>

    /** 获取举报相关配置信息 */
    @GET("api/reports/configs")
    fun getConfigReport(): Observable<BaseResponse<List<ReportData>>>

    /** 举报行程 */
    @FormUrlEncoded
    @POST("api/plans/{id}/reports")
    fun reportPlan(@Path("id") id: Int,
                   @Field("type") type: String): Observable<BaseResponse<Any>>

    /** 举报精品 */
    @FormUrlEncoded
    @POST("api/boutiques/{id}/reports")
    fun reportBoutiques(@Path("id") id: Int,
                        @Field("type") type: String): Observable<BaseResponse<Any>>

    /** 举报用户或旅行家 */
    @FormUrlEncoded
    @POST("api/{reportType}/{id}/reports")
    fun report(@Path("reportType") reportType: String,
               @Path("id") id: Int,
               @Field("type") type: String): Observable<BaseResponse<Any>>

    /** 举报问题 */
    @FormUrlEncoded
    @POST("api/questions/{id}/reports")
    fun reportQuestion(@Path("id") id: Int,
                       @Field("type") type: String): Observable<BaseResponse<Any>>

    /** 举报问题回答 */
    @FormUrlEncoded
    @POST("api/questions/{id}/answers/{answersId}/reports")
    fun reportAnswers(@Path("id") id: Int,
                      @Path("answersId") answersId: Int,
                      @Field("type") type: String): Observable<BaseResponse<Any>>

    /** 举报小视频 */
    @FormUrlEncoded
    @POST("api/short-videos/{id}/reports")
    fun reportVideos(@Path("id") id: Int,
                     @Field("type") type: String): Observable<BaseResponse<Any>>

    /** 举报旅拍相关 */
    @FormUrlEncoded
    @POST("api/travels/{id}/reports")
    fun reportTravels(@Path("id") id: Int,
                      @Field("type") type: String): Observable<BaseResponse<Any>>

}
