/*
 * Declares the Retrofit endpoints for the home screen, message and news lists, and voting
 * activities, each returning an RxJava Observable that wraps a BaseResponse. Most list calls page
 * with page and per_page, while the vote endpoints use page and size. The vote methods share an
 * activity id: an id taken from getVoteActivitys is passed to getVoteActivityinfo, getVoteMembers
 * and addvote, and addvote also needs a member_id from the member list. In getVoteMembers, a null
 * keyword or type is left out of the query string, which is how Retrofit treats null @Query
 * values.
 */
package com.zx.ymy.net.api

import com.zx.ymy.base.BaseResponse
import com.zx.ymy.entity.HomeData
import com.zx.ymy.entity.MessageData
import com.zx.ymy.entity.NotifyData
import com.zx.ymy.entity.PageInfoModel
import com.zx.ymy.entity.VoteActivityInfo
import com.zx.ymy.entity.VoteActivityList
import com.zx.ymy.entity.VoteMemberList
import com.zx.ymy.entity.VoteSucceedData
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 首页接口
 */
interface HomeApi {
    //获取首页数据
    @GET("api/home")
    fun getHomeRecommend(
        @Query("per_page") per_page: Int,
        @Query("page") page: Int,
        @Query("city_code") city_code: String,
        @Query("recommended") recommended: Int,
        @Query("type") type: String,
        @Query("w") w: Int
    ):
            Observable<BaseResponse<PageInfoModel<HomeData>>>


    //查询消息列表
    @GET("api/notifications")
    fun getMsgList(@Query("page") page: Int, @Query("per_page") per_page: Int):
            Observable<BaseResponse<PageInfoModel<MessageData>>>


    //查询新闻列表
    @GET("api/news")
    fun getNewList(@Query("page") page: Int, @Query("per_page") per_page: Int):
            Observable<BaseResponse<PageInfoModel<NotifyData>>>

     /**
     * @param id 投票活动id
     */
    @FormUrlEncoded
    @POST("api/activity/{id}/vote")
    fun addvote(@Path("id") id: Int,@Field("member_id") member_id: Int): Observable<BaseResponse<VoteSucceedData>>



    /**
     * Uses the same NotifyData model as getNewList, but returns a plain List without page info, so
     * the number of items is set only by take. Retrofit writes the Boolean latest as true or false
     * in the URL.
     */
    @GET("api/news/top")
    fun getNews(@Query("latest") latest: Boolean, @Query("take") take: Int):
            Observable<BaseResponse<List<NotifyData>>>
                   
    /**
     * Calls the same api/home path as getHomeRecommend and gets the same paged HomeData back; only
     * the query differs, sending q in place of recommended and type. An empty q is still sent as
     * an empty parameter, because the String is not nullable.
     */
    @GET("api/home")
     fun getHomeLocal(
        @Query("per_page") per_page: Int,
        @Query("page") page: Int,
        @Query("city_code") city_code: String,
        @Query("q") q: String,
        @Query("w") w: Int
    ):
            Observable<BaseResponse<PageInfoModel<HomeData>>>

    //获取未读消息数量
    @GET("api/notifications/unread-number")
    fun getUnReadMsgNum():Observable<BaseResponse<Int>>

    //投票
    @GET("api/activity/list")
    fun getVoteActivitys(@Query("page") page: Int, @Query("size") size: Int): Observable<BaseResponse<VoteActivityList>>
    /**
     * The id is the activity id and appears only in the path; the trailing comma after it is valid
     * Kotlin and adds no parameter.
     */
    @GET("api/activity/{id}/info")
    fun getVoteActivityinfo(@Path("id") id: Int, ): Observable<BaseResponse<VoteActivityInfo>>
    /**
     * @param id 投票活动id
     * @param sort_type 排序类型
     * @param keyword 搜索名字
     */
    @GET("api/activity/{id}/member")
    fun getVoteMembers(
        @Path("id") id: Int,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("sort_type") sort_type: String,
        @Query("keyword") keyword: String?,
        @Query("type") type: String?,
        @Query("w") w: Int
    ): Observable<BaseResponse<VoteMemberList>>
}
