/*
 * Declares three parameterless GET endpoints that each return a plain, unpaged list of
 * HotSearchData.
 */
package com.zx.ymy.net.api

import com.zx.ymy.base.BaseResponse
import com.zx.ymy.entity.HotSearchData
import io.reactivex.Observable
import retrofit2.http.GET

/**
 * 热门搜索接口
 */
interface HotSearchApi {
    //热门搜索知识库
    @GET("api/searches")
    fun getHotSearch():Observable<BaseResponse<List<HotSearchData>>>

    //热门搜索提问库
    @GET("api/searches/question")
    fun getHotSearchQuestion():Observable<BaseResponse<List<HotSearchData>>>

    /**
     * Returns the same HotSearchData model as the two search-term calls above.
     */
    @GET("api/questions/hottest")
    fun getHotSearchAskQuestionList() : Observable<BaseResponse<List<HotSearchData>>>
}
