package com.zx.ymy.net.api

import com.zx.ymy.base.BaseResponse
import com.zx.ymy.entity.IntegralDetails
import com.zx.ymy.entity.IntegralInfo
import com.zx.ymy.entity.IntegralRule
import com.zx.ymy.entity.TurntablesData
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 积分相关接口
 */
interface IntegralApi {
    //获取积分信息
    @GET("api/score/info")
    fun getScoreinfo(): Observable<BaseResponse<IntegralInfo>>

    //获取积分规则
    @GET("api/score/rule")
    fun getIntegralRules(
        @Query("page") page: Int
    ): Observable<BaseResponse<List<IntegralRule>>>

    //获取积分记录
    @GET("api/score/record")
    fun getScoreRecord(
        @Query("page") page: Int,@Query("type") type: String
    ): Observable<BaseResponse<List<IntegralDetails>>>

    //分享积分
    @POST("api/score/share")
    fun integralshare(): Observable<BaseResponse<Any>>
        //获取转盘
    @GET("api/turntables/ongoing")
    fun getTurntablesData():Observable<BaseResponse<TurntablesData>>
}
