package com.zx.ymy.net.api

import com.zx.ymy.base.BaseResponse
import com.zx.ymy.entity.EarningData
import com.zx.ymy.entity.PageInfoModel
import com.zx.ymy.entity.WalletDetail
import com.zx.ymy.entity.WithdrawRecordData

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 用户钱包相关接口
 */
interface WalletApi {

    /**
     * 获取用户钱包详细信息
     */
    @GET("api/users/wallet")
    fun getWalletUserDetail(): Observable<BaseResponse<WalletDetail>>

    /**
     * 获取订单收益记录
     */
    @GET("api/users/earnings")
    fun getOrderEarnings(@Query("page") page: Int): Observable<BaseResponse<PageInfoModel<EarningData>>>

    /**
     * 获取支出出账记录
     */
    @GET("api/users/commissions")
    fun getOrderCommissions(@Query("page") page: Int): Observable<BaseResponse<PageInfoModel<EarningData>>>

    /**
     * 获取结算记录
     */
    @GET("api/users/commission_record")
    fun getOrderCommissionRecord(@Query("page") page: Int): Observable<BaseResponse<PageInfoModel<EarningData>>>

    /**
     * 支出返利记录
     */
    @GET("api/users/distribution_record")
    fun getOrderDistributionRecord(@Query("page") page: Int): Observable<BaseResponse<PageInfoModel<EarningData>>>

    /**
     * 获取提现列表
     */
    @GET("api/users/withdrawals")
    fun getWalletWithdrawRecord(): Observable<BaseResponse<PageInfoModel<WithdrawRecordData>>>

    /**
     * 获取提现列表
     */
    @GET("api/users/withdrawals")
    fun getWalletWithdraw(@Query("page") page: Int): Observable<BaseResponse<PageInfoModel<WithdrawRecordData>>>

    /**
     * 申请提现
     */
    @FormUrlEncoded
    @POST("api/withdrawals")
    fun applyWithdrawForCode(@Field("amount") amount: String, @Field("bank_name") bank_name: String,
                             @Field("account_name") account_name: String,
                             @Field("bank_account") bank_account: String): Observable<BaseResponse<WithdrawRecordData>>
    /**
     * 申请提现
     */
    @FormUrlEncoded
    @POST("api/withdrawals")
    fun applySettlement(@Field("amount") amount: String): Observable<BaseResponse<WithdrawRecordData>>

}
