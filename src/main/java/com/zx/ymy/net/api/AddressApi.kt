package com.zx.ymy.net.api

import com.zx.ymy.base.BaseResponse
import com.zx.ymy.entity.ReceiptAddressData

import io.reactivex.Observable

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * 地址
 */
interface AddressApi {
    /** 获取常用收货地址 */
    @GET("api/user-addresses")
    fun getUserAddress(): Observable<BaseResponse<List<ReceiptAddressData>>>

    /** 新增常用收货地址 */
    @FormUrlEncoded
    @POST("api/user-addresses")
    fun addShippingAddress(@Field("name") name: String,
                           @Field("mobile") mobile: String,
                           @Field("province_code") province_code: String,
                           @Field("city_code") city_code: String,
                           @Field("district_code") district_code: String,
                           @Field("address") address: String,
                           @Field("is_default") is_default: Int): Observable<BaseResponse<Any>>

    /** 更新常用收货地址 */
    @FormUrlEncoded
    @PUT("api/user-addresses/{id}")
    fun editShippingAddress(@Path("id") id: Int,
                            @Field("name") name: String,
                            @Field("mobile") mobile: String,
                            @Field("province_code") province_code: String,
                            @Field("city_code") city_code: String,
                            @Field("district_code") district_code: String,
                            @Field("address") address: String,
                            @Field("is_default") is_default: Int): Observable<BaseResponse<Any>>

    /** 删除常用收货地址 */
    @DELETE("api/user-addresses/{id}")
    fun deleteShippingAddress(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /** 切换默认常用收货地址 */
    @PUT("api/user-addresses/{id}/default")
    fun setDefaultShippingAddress(@Path("id") id: Int): Observable<BaseResponse<Any>>
}
