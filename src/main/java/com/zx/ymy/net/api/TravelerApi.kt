package com.zx.ymy.net.api

import com.zx.ymy.base.BaseResponse
import com.zx.ymy.entity.PageInfoModel
import com.zx.ymy.entity.TravelerInfoData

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
 * 常用出行人接口
 */
interface TravelerApi {

    /**
     * 新增常用出行人
     * name(姓名)     identity_num(证件号码)
     */
    @FormUrlEncoded
    @POST("api/user-travels")
    fun addTraveler(@Field("name") name: String, @Field("identity_num") identity_num: String): Observable<BaseResponse<TravelerInfoData>>

    /**
     * 获取出行人列表
     */
    @GET("api/users/travelers")
    fun getTraveler(@Query("page") page: Int): Observable<BaseResponse<PageInfoModel<TravelerInfoData>>>

    /**
     * 编辑出行人
     */
    @FormUrlEncoded
    @PUT("api/user-travels/{id}")
    fun editTraveler(@Path("id") id: Int, @Field("name") name: String, @Field("identity_num") identity_num: String): Observable<BaseResponse<TravelerInfoData>>

    /**
     * 删除出行人
     */
    @DELETE("api/user-travels/{id}")
    fun deleteTraveler(@Path("id") id: Int): Observable<BaseResponse<Any>>
}
