/*
 * Declares the Retrofit endpoints for signing in, third-party login and binding, registration,
 * logout, SMS codes and password changes. Each call is form-encoded except loginOut. Each login,
 * bind and register call returns UserInfoData, while the others return an untyped body. Every call
 * that takes a code also sends a mobile number, the same field that getPhoneCode posts. In
 * getPhoneCode, type goes into the URL query and mobile goes into the form body.
 */
package com.zx.ymy.net.api

import com.zx.ymy.base.BaseResponse
import com.zx.ymy.entity.UserInfoData
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 登录相关接口
 */
interface LoginApi {


    //验证码登录
    @POST("api/login/quick")
    @FormUrlEncoded
    fun quickLogin(
        @Field("mobile") mobile: String,
        @Field("code") code: String
    ): Observable<BaseResponse<UserInfoData>>

    //第三方登录
    @POST("api/authorized-login")
    @FormUrlEncoded
    fun loginAuthorized(
        @Field("type") type: Int,
        @Field("uid") uid: String,
        @Field("openid") openid: String,
        @Field("unionid") unionid: String,
        @Field("accesssToken") accesssToken: String,
        @Field("name") name: String,
        @Field("iconurl") iconurl: String
    ): Observable<BaseResponse<UserInfoData>>

    @POST("api/authorized-bind")
    @FormUrlEncoded
    fun bindAuthorized(
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Field("type") type: Int,
        @Field("uid") uid: String,
        @Field("openid") openid: String,
        @Field("unionid") unionid: String,
        @Field("accesssToken") accesssToken: String,
        @Field("name") name: String,
        @Field("iconurl") iconurl: String
    ): Observable<BaseResponse<UserInfoData>>


    //注册
    @POST("api/register")
    @FormUrlEncoded
    fun userRegister(
        @Field("mobile") mobile: String, @Field("code") code: String,
        @Field("password") password: String,
        @Field("password_confirmation") password_confirmation: String,
        @Field("inviter_code") inviter_code: String
    ): Observable<BaseResponse<UserInfoData>>

    //退出
    @POST("api/logout")
    fun loginOut(): Observable<BaseResponse<Any>>

    //验证码获取
    @POST("api/sms-code")
    @FormUrlEncoded
    fun getPhoneCode(@Query("type") type: Int, @Field("mobile") mobile: String): Observable<BaseResponse<Any>>

    //密码登录
    @POST("api/login/password")
    @FormUrlEncoded
    fun passwordLogin(
        @Field("mobile") mobile: String,
        @Field("password") password: String
    ): Observable<BaseResponse<UserInfoData>>

    //重置密码
    @POST("api/password/reset")
    @FormUrlEncoded
    fun resetPassword(@Field("mobile") mobile: String, @Field("code") code: String,
                      @Field("password") password: String, @Field("password_confirmation") password_confirmation: String): Observable<BaseResponse<Any>>

    //找回密码
    @POST("api/password/retrieve")
    @FormUrlEncoded
    fun findPassword(@Field("mobile") mobile: String, @Field("code") code: String,
                     @Field("password") password: String, @Field("password_confirmation") password_confirmation: String): Observable<BaseResponse<Any>>

}
