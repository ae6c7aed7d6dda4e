package com.zx.ymy.net.api

import com.zx.ymy.base.BaseResponse
import com.zx.ymy.entity.FeedBackData
import com.zx.ymy.entity.PageInfoModel
import io.reactivex.Observable
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 意见反馈
 */
interface FeedbackApi {
    //获取意见反馈列表
    @GET("api/feedbacks")
    fun getFeedBackList(@Query("page") page: Int): Observable<BaseResponse<PageInfoModel<FeedBackData>>>

    //获取我的意见反馈列表
    @GET("api/users/feedbacks")
    fun getMyFeedBackList(@Query("page") page: Int): Observable<BaseResponse<Any>>
    //获取意见反馈的详情
    @GET("api/feedbacks/{id}")
    fun getFeedBackDetail(@Path("id") id: Int): Observable<BaseResponse<Any>>

    //意见反馈的编辑
    @GET("api/feedbacks/{id}/edit")
    fun getFeedBackEdit(@Path("id") id: Int): Observable<BaseResponse<Any>>

    //意见反馈的更新
    @PUT("api/feedbacks/{id}")
    @FormUrlEncoded
    fun getFeedBackUpdate(@Path("id") id: Int, @Field("type") type: Int, @Field("body") body: String): Observable<BaseResponse<Any>>

    //意见反馈的删除
    @DELETE("api/feedbacks/{id}")
    fun getFeedBackDetele(@Path("id") id: Int): Observable<BaseResponse<Any>>

    //提交意见反馈
    @POST("api/feedbacks")
    @FormUrlEncoded
    fun addFeedBack(@Field("type") type: Int, @Field("body") body: String): Observable<BaseResponse<Any>>

}
