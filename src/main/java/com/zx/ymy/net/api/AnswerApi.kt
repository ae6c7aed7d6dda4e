package com.zx.ymy.net.api

import com.zx.ymy.base.BaseResponse
import com.zx.ymy.entity.CollectQuestionData
import com.zx.ymy.entity.MyAnswerData
import com.zx.ymy.entity.PageInfoModel
import com.zx.ymy.entity.QuestionAnswerData
import com.zx.ymy.entity.QuestionsData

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
 * 问答
 */
interface AnswerApi{

    /**
     * 获取各城市的问答列表
     */
    @GET("api/questions")
    fun getQuestions(@Query("city_code") city_code: String,
                     @Query("per_page") per_page: Int,
                     @Query("page") page: Int): Observable<BaseResponse<PageInfoModel<QuestionsData>>>

    /**
     * 搜索
     */
    @GET("api/questions")
    fun questionSearch(@Query("q") q: String,
                     @Query("per_page") per_page: Int,
                     @Query("page") page: Int): Observable<BaseResponse<PageInfoModel<QuestionsData>>>

    /**
     * 获取问答列表  按推荐
     */
    @GET("api/questions")
    fun getQuestionsRecommended(@Query("city_code") city_code: String,
                     @Query("per_page") per_page: Int,
                     @Query("recommended") recommended: Int,
                     @Query("page") page: Int): Observable<BaseResponse<PageInfoModel<QuestionsData>>>

    /**
     * 发布问题
     */
    @FormUrlEncoded
    @POST("api/questions")
    fun releaseQuestion(@Field("title") title: String,
                        @Field("body") body: String,
                        @Field("city_code") city_code: String): Observable<BaseResponse<Any>>


    /**
     * 获取问答详情
     */
    @GET("api/questions/{id}")
    fun questionDetail(@Path("id") id: Int): Observable<BaseResponse<QuestionsData>>

    /**
     * 编辑问题
     */
    @GET("api/questions/{id}/edit")
    fun editQuestion(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 更新问题
     */
    @FormUrlEncoded
    @PUT("api/questions/{id}")
    fun updateQuestion(@Path("id") id: Int,
                       @Field("title") title: String,
                       @Field("body") body: String): Observable<BaseResponse<Any>>

    /**
     * 删除问题
     */
    @DELETE("api/questions/{id}")
    fun deleteQuestion(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 对问题点赞
     */
    @POST("api/questions/{id}/votes")
    fun praiseQuestion(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 取消对问题的点赞
     */
    @DELETE("api/questions/{id}/votes")
    fun cancelPraiseQuestion(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 对问题评论
     */
    @FormUrlEncoded
    @POST("api/questions/{id}/comments")
    fun commentQuestion(@Path("id") id: Int,
                        @Field("comment") comment: String): Observable<BaseResponse<Any>>

    /**
     * 获取问题评论列表
     */
    @GET("api/questions/{id}/comments")
    fun questionComments(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 收藏问题
     */
    @POST("api/questions/{id}/favorites")
    fun collectQuestion(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 取消收藏问题
     */
    @DELETE("api/questions/{id}/favorites")
    fun cancelCollectQuestion(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 获取问题回答列表
     */
    @GET("api/questions/{id}/answers")
    fun questionAnswerList(@Path("id") id: Int,
                           @Query("per_page") per_page: Int,
                           @Query("page") page: Int,
                           @Query("order") order: String): Observable<BaseResponse<PageInfoModel<QuestionAnswerData>>>

    /**
     * 回答问题
     */
    @FormUrlEncoded
    @POST("api/questions/{id}/answers")
    fun answerQuestion(@Path("id") id: Int, @Field("body") body: String): Observable<BaseResponse<Any>>


    /**
     * 更新问题回答
     */
    @FormUrlEncoded
    @PUT("api/questions/{qId}/answers/{aId}")
    fun updateQuestionAnswer(@Path("qId") qId: Int,
                             @Path("aId") aId: Int,
                             @Field("body") body: String): Observable<BaseResponse<Any>>

    /**
     * 删除问题回答
     */
    @DELETE("api/questions/{qId}/answers/{aId}")
    fun deleteQuestionAnswer(@Path("qId") qId: Int, @Path("aId") aId: Int): Observable<BaseResponse<Any>>

    /**
     * 获取回答详情
     */
    @GET("api/questions/{qId}/answers/{aId}")
    fun questionAnswerDetail(@Path("qId") qId: Int, @Path("aId") aId: Int): Observable<BaseResponse<Any>>

    /**
     * 编辑回复
     */
    @GET("api/questions/{qId}/answers/{aId}/edit")
    fun editQuestionAnswer(@Path("qId") qId: Int, @Path("aId") aId: Int): Observable<BaseResponse<Any>>

    /**
     * 点赞回复
     */
    @POST("api/questions/{qId}/answers/{aId}/votes")
    fun praiseQuestionAnswer(@Path("qId") qId: Int, @Path("aId") aId: Int): Observable<BaseResponse<Any>>

    /**
     * 取消点赞回复
     */
    @DELETE("api/questions/{qId}/answers/{aId}/votes")
    fun cancelPraiseQuestionAnswer(@Path("qId") qId: Int, @Path("aId") aId: Int): Observable<BaseResponse<Any>>

    /**
     * 收藏回复
     */
    @POST("api/questions/{qId}/answers/{aId}/favorites")
    fun collectQuestionAnswer(@Path("qId") qId: Int, @Path("aId") aId: Int): Observable<BaseResponse<Any>>

    /**
     * 取消回复收藏
     */
    @DELETE("api/questions/{qId}/answers/{aId}/favorites")
    fun cancelCollectQuestionAnswer(@Path("qId") qId: Int, @Path("aId") aId: Int): Observable<BaseResponse<Any>>

    /**
     * 获取收藏的问题
     */
    @GET("api/favorites/questions")
    fun getCollectQuestion(@Query("page") page: Int): Observable<BaseResponse<PageInfoModel<CollectQuestionData>>>

    /**
     * 获取当前用户发布的问题
     */
    @GET("api/users/questions")
    fun getMyQuestions(@Query("page") page: Int): Observable<BaseResponse<PageInfoModel<QuestionsData>>>

    /**
     * 获取其它用户发布的问题
     */
    @GET("api/users/{id}/questions")
    fun getOtherUserQuestions(@Path("id") id : Int,@Query("page") page: Int): Observable<BaseResponse<PageInfoModel<QuestionsData>>>

    /**
     * 获取用户回复过的问题
     */
    @GET("api/users/answers")
    fun getMyAnswer(@Query("page") page: Int): Observable<BaseResponse<PageInfoModel<MyAnswerData>>>

    /**
     * 获取推荐问题列表
     */
    @GET("api/questions/recommends")
    fun getQuestionsRecommend(): Observable<BaseResponse<PageInfoModel<QuestionsData>>>

}
