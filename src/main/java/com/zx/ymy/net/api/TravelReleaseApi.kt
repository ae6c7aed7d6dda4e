package com.zx.ymy.net.api

import com.zx.ymy.base.BaseResponse
import com.zx.ymy.entity.AdvertisementData
import com.zx.ymy.entity.CollectData
import com.zx.ymy.entity.Comment
import com.zx.ymy.entity.HomeData
import com.zx.ymy.entity.PageInfoModel
import com.zx.ymy.entity.ReleaseTravelNotesResult
import com.zx.ymy.entity.ReleaseVideoBody
import com.zx.ymy.entity.TagsData
import com.zx.ymy.entity.TravelData
import com.zx.ymy.entity.TravelDetailData
import com.zx.ymy.entity.UpLoadPictureResult
import com.zx.ymy.entity.UpdateLoadVideoResult
import com.zx.ymy.entity.VideoData
import com.zx.ymy.entity.VideoResult
import com.zx.ymy.entity.addActivityResult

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
 * 游记与短视频相关接口
 */
interface TravelReleaseApi {

    /**
     * 发布旅游内容
     */
    @FormUrlEncoded
    @POST("api/travels")
    fun releaseTravel(@Field("title") name: String, @Field("content[]") content: ArrayList<String>,
                      @Field("cover_image") cover_image: String,
                      @Field("related_product_id") productId: String,
                      @Field("tags[]") tags: ArrayList<String>): Observable<BaseResponse<ReleaseTravelNotesResult>>

    /**
     * 发布短视频
     */
    @POST("api/short-videos")
    fun releaseVideo(@Body body: ReleaseVideoBody): Observable<BaseResponse<VideoResult>>

    /**
     * 获取系统标签
     */
    @GET("api/tags")
    fun getTags(@Query("type") type: String): Observable<BaseResponse<TagsData>>

    /**
     * 旅游笔记修改内容
     */
    @FormUrlEncoded
    @PUT("api/travels/{id}")
    fun updateTravel(@Path("id") id: Int,
                     @Field("title") name: String, @Field("content[]") content: ArrayList<String>,
                     @Field("cover_image") cover_image: String,
                     @Field("related_product_id") productId: String,
                     @Field("tags[]") tags: ArrayList<String>): Observable<BaseResponse<ReleaseTravelNotesResult>>

    /**
     * 获取我的游记列表
     */
    @GET("api/users/travels")
    fun myTravelList(@Query("page") page: Int, @Query("w") w: Int): Observable<BaseResponse<PageInfoModel<TravelData>>>

    /**
     * 获取他的游记列表
     */
    @GET("api/users/{id}/travels")
    fun myOtherUserTravelList(@Path("id") id: Int, @Query("page") page: Int, @Query("w") w: Int): Observable<BaseResponse<PageInfoModel<TravelData>>>
    /**
     * 游记详情点赞
     */
    @POST("api/travels/{id}/votes")
    fun travelPraise(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 游记取消点赞
     */
    @DELETE("api/travels/{id}/votes")
    fun cancelTravelPraise(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 游记收藏
     */
    @POST("api/travels/{id}/favorites")
    fun travelCollect(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 获取游记列表
     */
    @GET("api/travels")
    fun travelList(@Query("page") page: Int, @Query("w") w: Int): Observable<BaseResponse<PageInfoModel<TravelData>>>
    /**
     * 获取游记详情
     */
    @GET("api/travels/{id}")
    fun travelDetails(@Path("id") id: Int, @Query("w") w: Int): Observable<BaseResponse<TravelDetailData>>

    /**
     * 取消游记收藏
     */
    @DELETE("api/travels/{id}/favorites")
    fun cancelTravelCollect(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 评论游记
     */
    @FormUrlEncoded
    @POST("api/travels/{id}/comments")
    fun travelComments(@Path("id") id: Int, @Field("comment") comment: String): Observable<BaseResponse<Any>>

    /**
     * 获取广告列表
     */
    @GET("api/advertisement")
    fun getAdvertisement(): Observable<BaseResponse<AdvertisementData>>

    /**
     * 获取游记评论列表
     */
    @GET("api/travels/{id}/comments")
    fun getTravelComments(@Path("id") id: Int, @Query("page") page: Int): Observable<BaseResponse<PageInfoModel<Comment>>>

    /**
     * 删除游记
     */
    @DELETE("api/travels/{id}")
    fun deleteTravel(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 获取短视频列表
     */
    @GET("api/short-videos")
    fun videoList(@Query("page") page: Int, @Query("w") w: Int): Observable<BaseResponse<PageInfoModel<VideoData>>>

    /**
     * 获取短视频详情
     */
    @GET("api/short-videos/{id}")
    fun getVideoDetail(@Path("id") id: Int): Observable<BaseResponse<VideoData>>

    /**
     * 短视频的评论列表
     */
    @GET("api/short-videos/{id}/comments")
    fun getCommentsVideo(@Path("id") id: Int, @Query("page") page: Int): Observable<BaseResponse<PageInfoModel<Comment>>>

    /**
     * 获取我的短视频列表
     */
    @GET("api/users/short-videos")
    fun myVideoList(@Query("page") page: Int, @Query("w") w: Int): Observable<BaseResponse<PageInfoModel<HomeData>>>

    /**
     * 获取他人的短视频列表
     */
    @GET("api/users/{id}/short-videos")
    fun myOtherUserVideoList(@Path("id") id: Int, @Query("page") page: Int, @Query("w") w: Int): Observable<BaseResponse<PageInfoModel<HomeData>>>


    /**
     * 获取我收藏的短视频列表
     */
    @GET("api/favorites/short-videos")
    fun myVideoCollectList(@Query("page") page: Int, @Query("w") w: Int): Observable<BaseResponse<PageInfoModel<HomeData>>>

    /**
     * 点赞短视频
     */
    @POST("api/short-videos/{id}/votes")
    fun praiseVideo(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 取消点赞短视频
     */
    @DELETE("api/short-videos/{id}/votes")
    fun cancelPraiseVideo(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 收藏短视频
     */
    @POST("api/short-videos/{id}/favorites")
    fun collectVideo(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 取消收藏短视频
     */
    @DELETE("api/short-videos/{id}/favorites")
    fun cancelCollectVideo(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 评论短视频
     */
    @FormUrlEncoded
    @POST("api/short-videos/{id}/comments")
    fun commentVideo(@Path("id") id: Int, @Field("comment") comment: String): Observable<BaseResponse<Comment>>

    /**
     * 删除短视频
     */
    @DELETE("api/short-videos/{id}")
    fun deleteVideo(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 关注用户
     */
    @POST("api/users/{id}/follows")
    fun followsUser(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 取消关注用户
     */
    @DELETE("api/users/{id}/follows")
    fun cancelFollowsUser(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 点赞评论
     */
    @POST("api/comments/{id}/votes")
    fun commentVotes(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 取消点赞评论
     */
    @DELETE("api/comments/{id}/votes")
    fun cancelCommentVotes(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 回复评论
     */
    @FormUrlEncoded
    @POST("api/comments/{id}/comments")
    fun commentToCommnet(@Path("id") id: Int, @Field("comment") comment: String): Observable<BaseResponse<Any>>

    /**
     * 获取旅游内容编辑详细
     */
    @GET("api/travels/{id}/edit")
    fun getTravelEdit(@Path("id") id: Int): Observable<BaseResponse<TravelDetailData>>

    /**
     * 获取我收藏的游记列表
     */
    @GET("api/favorites/travels")
    fun myTravelCollectList(@Query("page") page: Int, @Query("w") w: Int): Observable<BaseResponse<PageInfoModel<CollectData>>>

    /**
     * 旅游笔记 升级
     */
    @FormUrlEncoded
    @PUT("api/travels/{id}/upgrade")
    fun upgradeTravel(@Path("id") id: Int, @Field("destination_code") destination_code: String,
                      @Field("departure_date") departure_date: String, @Field("traveler") traveler: String,
                      @Field("last_days") last_days: String, @Field("price") price: String): Observable<BaseResponse<Any>>

    /**
     * 上传图片
     */
    @POST("service/upload/image")
    fun uploadPicture(@Body body: RequestBody): Observable<BaseResponse<List<UpLoadPictureResult>>>

    /**
     * 上传视频
     */
    @POST("service/upload/video")
    fun uploadVideo(@Body body: RequestBody): Observable<BaseResponse<List<UpdateLoadVideoResult>>>

    /**
     * 加入投票
     */
   @FormUrlEncoded
   @POST("api/activity/{id}/member")
   fun addVoteMember(@Path("id") id: Int, @Field("opus_id") opus_id: Int, @Field("type") type: String): Observable<BaseResponse<addActivityResult>>
}
