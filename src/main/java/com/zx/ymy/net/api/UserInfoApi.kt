package com.zx.ymy.net.api

import com.zx.ymy.base.BaseResponse
import com.zx.ymy.entity.ConfigData
import com.zx.ymy.entity.RightsShopData
import com.zx.ymy.entity.StatisticData
import com.zx.ymy.entity.TogetherShopData
import com.zx.ymy.entity.UpLoadPictureResult
import com.zx.ymy.entity.UpdateAppInfoData
import com.zx.ymy.entity.UserAuthorizationData
import com.zx.ymy.entity.UserGuideData
import com.zx.ymy.entity.UserInfoData
import com.zx.ymy.entity.UserInfoDataStore
import com.zx.ymy.entity.UserInfoLevels
import com.zx.ymy.entity.WorkShopData

import io.reactivex.Observable

import okhttp3.RequestBody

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
 * 与用户相关的网络请求接口
 */
interface UserInfoApi {

    /**
     * 获取用户信息
     */
    @GET("api/users/me")
    fun myInfo(): Observable<BaseResponse<UserInfoData>>

    /**
     * 更新用户信息
     */
    @FormUrlEncoded
    @PUT("api/users/me")
    fun upDateUserInfo(@Field("nickname") nickname: String, @Field("service_feature_tag[]") service_feature_tag: ArrayList<String>,
                       @Field("sex")sex:String, @Field("age_range")age_range:String,
                       @Field("avatar")avatar:String, @Field("service_area_code[]")service_area:ArrayList<String>,
                       @Field("goodat_type[]")goodAt_type:ArrayList<String>, @Field("language[]")language:ArrayList<String>,
                       @Field("guide_years")guide_years:String, @Field("profile")profile:String,
                       @Field("cover_image")cover_image:String, @Field("wx_number")wx_number:String): Observable<BaseResponse<UserInfoData>>

    /**
     * 更新分销返点比例
     */
    @FormUrlEncoded
    @PUT("api/users/me")
    fun upSecondRebate(@Field("distribution_rate") distribution_rate: String): Observable<BaseResponse<UserInfoData>>

    /**
     * 更新封面图
     */
    @FormUrlEncoded
    @PUT("api/users/me")
    fun upMineDateUserInfoPic(@Field("cover_image") cover_image: String): Observable<BaseResponse<UserInfoData>>

    /**
     * 获取个人基本信息
     */
    @GET("api/users/configs")
    fun getPersonalInfo(): Observable<BaseResponse<List<ConfigData>>>

    /**
     * 获取用户信息等级列表
     */
    @GET("api/user-levels")
    fun getUserLevels(): Observable<BaseResponse<List<UserInfoLevels>>>

    /**
     *  获取统计信息
     */
    @GET("api/users/statistics")
    fun getStatistics(): Observable<BaseResponse<StatisticData>>

    /**
     * 邀请分享二维码
     */
    @POST("api/users/invite-qrcode")
    fun inviteQrCode(): Observable<BaseResponse<String>>

    /**
     * 获取蒲公英分享工作室信息
     */
    @GET("api/users/studio")
    fun getUserStudio(): Observable<BaseResponse<UserInfoDataStore>>

    /**
     * 获取蒲公英 Home 页分享工作室信息
     */
    @GET("api/users/studio")
    fun getWorkshop(): Observable<BaseResponse<WorkShopData>>

    /**
     *获取蒲公英 其他用户 分享工作室信息
     */
    @GET("api/users/{id}/studio")
    fun getOtherUserWorkshop(@Path("id") id:Int): Observable<BaseResponse<WorkShopData>>

    /**
     *获取蒲公英 Tab 页超值畅享页面 信息
     */
    @GET("api/malls/aggregate-page")
    fun getMallAgeRegetePage(): Observable<BaseResponse<RightsShopData>>

    /**
     *获取蒲公英 Tab 页 1v1 消费者广场页面 信息
     */
    @GET("api/{user_id}/homeContent")
    fun getTogetherShopDetail(@Path("user_id") user_id: Int): Observable<BaseResponse<TogetherShopData>>

    /**
     * 用户中心 玩法教程
     */
    @GET("api/tutorial")
    fun getTutorial(): Observable<BaseResponse<UserGuideData>>

    /**
     * 获取玩法教程列表
     */
    @GET("api/tutorials")
    fun getTutorials(@Query("page") page: Int): Observable<BaseResponse<List<UserGuideData>>>

    /**
     * 注册，登录授权
     * type:第三方平台类型
     * uid:第三方平台的个人id
     * openid:第三方平台登录者的唯一标识
     * unionid:第三方于用户的唯一标识
     * accesssToken:第三方token
     * name:登录者的姓名
     * iconurl:头像地址
     */
    @FormUrlEncoded
    @POST("api/users/authorizations")
    fun userAuthorizations(@Field("type") type: Int,
                           @Field("uid") uid: String,
                           @Field("openid") openid: String,
                           @Field("unionid") unionid: String,
                           @Field("accesssToken") accesssToken:String,
                           @Field("name") name: String,
                           @Field("iconurl") iconurl: String): Observable<BaseResponse<Any>>

    /**
     * 用户授权列表
     */
    @GET("api/users/authorizations")
    fun getAuthorizations(): Observable<BaseResponse<List<UserAuthorizationData>>>

    /**
     * 删除授权平台
     */
    @DELETE("api/users/authorizations")
    fun deleteAuthorizations(@Query("type") type: Int): Observable<BaseResponse<Any>>

    /**
     * 上传用户头像
     */
    @POST("service/upload/image")
    fun uploadUserAvatar(@Body body: RequestBody): Observable<BaseResponse<UpLoadPictureResult>>

    /**
     * 获取APP升级信息
     */
    @GET("api/version")
    fun getAppUpdate(): Observable<BaseResponse<UpdateAppInfoData>>



}
