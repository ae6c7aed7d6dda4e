package com.zx.ymy.net.api

import com.zx.ymy.base.BaseResponse
import com.zx.ymy.entity.PageInfoModel
import com.zx.ymy.entity.VisitorsCustomerData
import com.zx.ymy.entity.VisitorsListData

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 访客记录
 */
interface VisitorsRecordApi {

    /**
     * 新增访客
     * openid          留资openid
     * type            类型
     * name           用户名
     * mobile         联系方式
     * sex              性别
     * supplement 补充说明
     */
    @FormUrlEncoded
    @POST("api/customers")
    fun addCustomers(@Field("openid") openid: String, @Field("type") type: Int,
                     @Field("name") name: String, @Field("mobile") mobile: String,
                     @Field("sex") sex: String, @Field("supplement") supplement: String): Observable<BaseResponse<Any>>

    /**
     * 编辑访客
     * type           类型
     * name           用户名
     * mobile         联系方式
     * sex             性别
     * supplement  补充说明
     */
    @FormUrlEncoded
    @PUT("api/customers/{id}")
    fun updateCustomers(@Path("id") id: Int, @Field("type") type: Int,
                        @Field("name") name: String, @Field("mobile") mobile: String,
                        @Field("sex") sex: String, @Field("supplement") supplement: String): Observable<BaseResponse<Any>>

    /**
     * 获取访问记录列表
     */
    @GET("api/visitors")
    fun getVisitors(@Query("page") page: Int): Observable<BaseResponse<PageInfoModel<VisitorsListData>>>

    /**
     * 编辑详细网络请求
     */
    @GET("api/customers/{id}/edit")
    fun getEditCustomersInfo(@Path("id") id: Int): Observable<BaseResponse<VisitorsCustomerData>>

}
