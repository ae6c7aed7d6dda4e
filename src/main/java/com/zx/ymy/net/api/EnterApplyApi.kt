package com.zx.ymy.net.api

import com.zx.ymy.base.BaseResponse
import com.zx.ymy.entity.MorstNewApplyData
import com.zx.ymy.entity.MyApplyData
import com.zx.ymy.entity.PageInfoModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * 入驻申请
 */
interface EnterApplyApi {
    //获取最新的申请
    @GET("api/users/applications/latest")
    fun getLastApply():Observable<BaseResponse<MorstNewApplyData>>

    //提交导师申请
    @FormUrlEncoded
    @POST("api/applications")
    fun guideApply(@Field("to")to:String,
                   @Field("truename")truename:String,
                   @Field("id_number")id_number:String,
                   @Field("id_front_photo")id_front_photo:String,
                   @Field("id_back_photo")id_back_photo:String,
                   @Field("guide_number")guide_number:String,
                   @Field("guide_photo")guide_photo:String,
                   @Field("bank_name")bank_name:String,
                   @Field("account_name")account_name:String,
                   @Field("bank_account")bank_account:String):Observable<BaseResponse<Any>>


    //获取编辑申请详情
    @GET("api/applications/{id}/edit")
    fun getEditApplyDetail(@Path("id")id:Int):Observable<BaseResponse<MorstNewApplyData>>

    //重新申请导师成为导师
    @FormUrlEncoded
    @PUT("api/applications/{id}")
    fun againApplyGuide(@Path("id")id:Int,
                        @Field("to")to:String,
                   @Field("truename")truename:String,
                   @Field("id_number")id_number:String,
                   @Field("id_front_photo")id_front_photo:String,
                   @Field("id_back_photo")id_back_photo:String,
                   @Field("guide_number")guide_number:String,
                   @Field("guide_photo")guide_photo:String,
                   @Field("bank_name")bank_name:String,
                   @Field("account_name")account_name:String,
                   @Field("bank_account")bank_account:String):Observable<BaseResponse<Any>>

    //提交学员申请
    @FormUrlEncoded
    @POST("api/applications")
    fun customerApply(@Field("to")to:String,
                   @Field("truename")truename:String,
                   @Field("id_number")id_number:String,
                   @Field("id_front_photo")id_front_photo:String,
                   @Field("id_back_photo")id_back_photo:String,
                   @Field("bank_name")bank_name:String,
                   @Field("account_name")account_name:String,
                   @Field("bank_account")bank_account:String):Observable<BaseResponse<Any>>
    //重新申请学员
    @FormUrlEncoded
    @PUT("api/applications/{id}")
    fun againApplyCustomer(@Path("id")id:Int,@Field("to")to:String,
                          @Field("truename")truename:String,
                          @Field("id_number")id_number:String,
                          @Field("id_front_photo")id_front_photo:String,
                          @Field("id_back_photo")id_back_photo:String,
                          @Field("bank_name")bank_name:String,
                          @Field("account_name")account_name:String,
                          @Field("bank_account")bank_account:String):Observable<BaseResponse<Any>>


    //提交省级代理和大区负责人的申请
    @FormUrlEncoded
    @POST("api/applications")
    fun leaderApply(@Field("to")to:String,
                   @Field("truename")truename:String,
                   @Field("id_number")id_number:String,
                   @Field("id_front_photo")id_front_photo:String,
                   @Field("id_back_photo")id_back_photo:String,
                   @Field("bank_name")bank_name:String,
                   @Field("account_name")account_name:String,
                   @Field("bank_account")bank_account:String):Observable<BaseResponse<Any>>


    //提交资方的申请
    @FormUrlEncoded
    @POST("api/applications")
    fun resourceApply(@Field("to")to:String,
                   @Field("organization_name")organization_name:String,
                   @Field("organization_code")organization_code:String,
                   @Field("business_license_photo")business_license_photo:String,
                   @Field("bank_license_photo")bank_license_photo:String,
                   @Field("other_photo")other_photo:String,
                   @Field("bank_name")bank_name:String,
                   @Field("account_name")account_name:String,
                   @Field("bank_account")bank_account:String):Observable<BaseResponse<Any>>

    //根据城市和区县申请省代或大区负责人
    @FormUrlEncoded
    @POST("api/applications")
    fun applicationsCustomer(@Field("truename")truename:String,
                             @Field("city")city:String,
                             @Field("mobile")mobile:String,
                             @Field("level_id")level_id:Int):Observable<BaseResponse<Any>>

    //机构团队申请
    @FormUrlEncoded
    @POST("api/applications")
    fun organizationApply(@Field("to")to:String,
                          @Field("organization_name")organization_name:String,
                          @Field("organization_code")organization_code:String,
                          @Field("business_license_photo")business_license_photo:String,
                          @Field("bank_license_photo")bank_license_photo:String,
                          @Field("business_permit_photo")business_permit_photo:String,
                          @Field("other_photo")other_photo:String,
                          @Field("bank_name")bank_name:String,
                          @Field("account_name")account_name:String,
                          @Field("bank_account")bank_account:String):Observable<BaseResponse<Any>>

    //重新申请机构团队
    @FormUrlEncoded
    @PUT("api/applications/{id}")
    fun againApplyOrganization(@Path("id")id:Int,
                               @Field("to")to:String,
                          @Field("organization_name")organization_name:String,
                          @Field("organization_code")organization_code:String,
                          @Field("business_license_photo")business_license_photo:String,
                          @Field("bank_license_photo")bank_license_photo:String,
                          @Field("business_permit_photo")business_permit_photo:String,
                          @Field("other_photo")other_photo:String,
                          @Field("bank_name")bank_name:String,
                          @Field("account_name")account_name:String,
                          @Field("bank_account")bank_account:String):Observable<BaseResponse<Any>>


    //查询我的申请
    @GET("api/users/applications")
    fun myApplications():Observable<BaseResponse<PageInfoModel<MyApplyData>>>
}
