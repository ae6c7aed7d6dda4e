package com.zx.ymy.net.api

import com.zx.ymy.base.BaseResponse
import com.zx.ymy.entity.CircleFriendsData
import com.zx.ymy.entity.CircleListData
import com.zx.ymy.entity.HomeData
import com.zx.ymy.entity.PageInfoModel
import com.zx.ymy.entity.UserInfoData
import io.reactivex.Observable
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 我的线索相关
 */
interface ManageLibApi {
    //获取我的圈子成员列表
    @GET("api/circles")
    fun getCircleList(@Query("page") page: Int
    ): Observable<BaseResponse<PageInfoModel<CircleListData>>>

    //获取圈子用户搜索列表添加使用
    @GET("api/users")
    fun getCircleSearchList(@Query("page") page: Int,@Query("q") q: String
                            ,@Query("mobile") mobile: String
    ): Observable<BaseResponse<Any>>


    //获取圈子用户搜索列表添加使用
    @GET("api/circles/unadded-users")
    fun getCircleSearchNoAddUserList(@Query("page") page: Int, @Query("q") q: String
                            , @Query("mobile") mobile: String
    ): Observable<BaseResponse<PageInfoModel<UserInfoData>>>

    //添加圈子好友
    @POST("api/circles")
    @FormUrlEncoded
    fun addCircle(@Field("friend_id") friend_id: String,
                  @Field("username") username: String
                  ,@Field("mobile") mobile: String
    ): Observable<BaseResponse<Any>>


    //获取推荐成员
    @GET("api/circles/recommends")
    fun getRecommendListData(@Query("page") page: Int
    ): Observable<BaseResponse<Any>>

    //获取圈子成员列表信息
    @GET("api/circles/friends")
    fun getCircleFriendsList(@Query("q") q: String): Observable<BaseResponse<List<CircleFriendsData>>>

    //删除圈子好友
    @DELETE("api/circles/{id}")
    fun delCircle(@Path("id") id: Int): Observable<BaseResponse<Any>>

    //需求信息 我的关注
    @GET("api/users/follows")
    fun getMyFollows(@Query("page") page: Int,
                     @Query("w") w: Int): Observable<BaseResponse<PageInfoModel<HomeData>>>

    //获取他人的的圈子列表
    @GET("api/users/{id}/circle")
    fun  getOtherUserCircleList(@Path("id") id: Int,@Query("page") page: Int
    ): Observable<BaseResponse<PageInfoModel<CircleListData>>>

    //获取他人的的圈子成员的列表
    @GET("api/users/{id}/circle")
    fun  getOtherUserRecommendListData(@Path("id") id: Int,@Query("page") page: Int,
                                       @Query("recommend") recommend : Boolean
    ): Observable<BaseResponse<List<CircleListData>>>


    //推荐圈子
    @POST("api/circles/{id}/recommends")
    fun recommendCircleUser(@Path("id") id: Int): Observable<BaseResponse<Any>>

    //取消推荐圈子
    @DELETE("api/circles/{id}/recommends")
    fun cancelRecommendCircleUser(@Path("id") id: Int): Observable<BaseResponse<Any>>
}
