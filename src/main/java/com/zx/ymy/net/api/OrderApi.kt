/*
 * Declares the Retrofit service contract for orders: reading and listing orders, cancelling,
 * deleting and confirming them, refund applications, evaluations, contracts, order configuration
 * and payment calls. Retrofit turns each annotated method into an HTTP request. Its relative URL
 * is resolved against the base URL of the Retrofit instance that creates the interface, with {id}
 * and {type} filled from @Path arguments. Every method returns an RxJava Observable wrapping
 * BaseResponse, so no request goes out until a caller subscribes, and the generic argument decides
 * what the converter decodes. Most calls address one order through {id}, while the two cart
 * payment calls take several order ids as repeated ids[] query parameters, one per list element,
 * so an empty list sends no ids at all.
 */
package com.zx.ymy.net.api

import com.zx.ymy.base.BaseResponse
import com.zx.ymy.entity.ALiPayParam
import com.zx.ymy.entity.ContractModel
import com.zx.ymy.entity.OrderConfigData
import com.zx.ymy.entity.OrderItemData
import com.zx.ymy.entity.PageInfoModel
import com.zx.ymy.entity.WXPayParam
import com.zx.ymy.entity.WXPayParamForUnionPay
import com.zx.ymy.entity.orderCartDetails

import io.reactivex.Observable

import java.util.ArrayList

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
 * Several methods share one endpoint and differ only in what they send or decode. aliPay and
 * aliPayUnionPay both PUT api/orders/{id}/pay/alipay but read a String versus ALiPayParam.
 * weChatPay and weChatPayUnionPay decode WXPayParam versus WXPayParamForUnionPay. myOrder and
 * myOrderSpecialty both hit api/users/orders, with the specialty variant sending no time-range.
 * The two evaluation methods post different field sets to one path. The payNotify overloads
 * differ: one GETs a fixed path, the other PUTs to a path built from both arguments, e.g. id 12
 * and type "wechat" give api/orders/12/pay/wechat/notify.
 */
interface OrderApi {
    /**
     * 获取订单详情
     */
    @GET("api/orders/{id}")
    fun getOrderDetail(@Path("id") id: Int): Observable<BaseResponse<OrderItemData>>
    /**
     * 支付宝付款功能
     */
    @PUT("api/orders/{id}/pay/alipay")
    fun aliPay(@Path("id") id: Int): Observable<BaseResponse<String>>
    /**
     * 购物车微信付款功能
     */
    @PUT("api/orders/pay-multiple/wechat")
    fun weChatCartPay(@Query("ids[]") orderids:ArrayList<Int>): Observable<BaseResponse<WXPayParam>>
    //我的易美约服务订单列表
    @GET("api/users/orders/service")
    fun myOrderService(@Query("status_en") status: String,
                       @Query("type") type: String,
                       @Query("time-range") timeRange: String,
                       @Query("page") page: Int): Observable<BaseResponse<PageInfoModel<OrderItemData>>>


    //我的易美约订单列表
    @GET("api/users/orders")
    fun myOrder(@Query("status_en") status: String,
                @Query("type") type: String,
                @Query("time-range") timeRange: String,
                @Query("page") page: Int): Observable<BaseResponse<PageInfoModel<OrderItemData>>>

    //我的易美约精选订单列表
    @GET("api/users/orders")
    fun myOrderSpecialty(@Query("status_en") status: String,
                         @Query("type") type: String,
                         @Query("page") page: Int): Observable<BaseResponse<PageInfoModel<OrderItemData>>>

    //我的福利商城订单列表
    @GET("api/users/mall-orders")
    fun myRightsOrder(@Query("status_en") status: String,
                      @Query("type") type: String,
                      @Query("time-range") timeRange: String,
                      @Query("page") page: Int): Observable<BaseResponse<PageInfoModel<OrderItemData>>>

    //获取福利商城订单详情
    @GET("api/mall-orders/{id}")
    fun getRightsOrderDetail(@Path("id") id: Int): Observable<BaseResponse<OrderItemData>>

    /**
     * 易美约 福利商城 服务消费过主动 取消订单，退款申请相关
     */
    @GET("api/orders/refund-reason")
    fun getRefundReason(): Observable<BaseResponse<ArrayList<String>>>

    /**
     * Because the method is form-encoded, the reason and the certificate list travel as form
     * fields in the PUT body. The ArrayList expands into one refund_applied_cert[] pair per
     * element, so two entries produce two pairs and an empty list sends only the reason. Each
     * certificate must already be a string before this call.
     */
    @FormUrlEncoded
    @PUT("api/orders/{id}/refund-applications")
    fun applyRefund(@Path("id") id: Int,
                    @Field("refund_applied_reason") refund_applied_reason: String,
                    @Field("refund_applied_cert[]") refund_applied_cert: ArrayList<String>): Observable<BaseResponse<Any>>
    /**
     * This uses the same api/orders/{id}/refund-applications path as applyRefund but with DELETE
     * and no body. The two calls therefore form a PUT/DELETE pair on one resource keyed only by
     * the order id.
     */
    @DELETE("api/orders/{id}/refund-applications")
    fun cancelRefund(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * The payload is typed Any, so the converter's untyped result reaches the caller, which must
     * inspect it itself. The same holds for the other Any-typed calls in this interface.
     */
    @GET("api/orders/{id}/in-third-party")
    fun getThirdParty(@Path("id") id: Int): Observable<BaseResponse<Any>>

    //取消订单
    @PUT("api/orders/{id}/cancel")
    fun cancelOrder(@Path("id") id: Int): Observable<BaseResponse<Any>>
    //删除订单
    @DELETE("api/orders/{id}")
    fun deleteOrder(@Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 旅人发起合约
     */
    @GET("api/customized-travels/contract")
    fun getContractModel(): Observable<BaseResponse<ContractModel>>
    /**
     * 旅人发起合约2
     */
    @PUT("api/grabs/{id}/contract")
    fun uploadContract(@Path("id") id: Int,@Body body:ArrayList<String>): Observable<BaseResponse<Any>>


    /******************************** 获取配置信息 ********************************/
    /**
     * 获取订单配置
     */
    @GET("api/orders/configs")
    fun orderConfig(): Observable<BaseResponse<List<OrderConfigData>>>
    /**
     * 获取评价配置
     */
    @GET("api/evaluations/configs")
    fun orderEvaluation(): Observable<BaseResponse<List<OrderConfigData>>>

    /*********************************** 用户旅游后的评论 ***********************************/
    /**
     * 用户旅游后的评论
     */
    @FormUrlEncoded
    @POST("api/orders/{id}/evaluations")
    fun finishOrderTravelEvaluation(@Path("id") id: Int,
                                    @Field("plan_score") plan_score: Float,
                                    @Field("service_score") service_score: Float,
                                    @Field("body") body: String): Observable<BaseResponse<Any>>

    /*********************************** 用户服务后的评论 ***********************************/
    /**
     * 用户服务后的评论
     */
    @FormUrlEncoded
    @POST("api/orders/{id}/evaluations")
    fun finishOrderGuideEvaluation(@Path("id") id: Int,
                                   @Field("service_attitude") service_attitude: Float,
                                   @Field("sight_explain") sight_explain: Float,
                                   @Field("travel_execution") travel_execution: Float,
                                   @Field("tags[]") tags: ArrayList<String>,
                                   @Field("body") body: String): Observable<BaseResponse<Any>>

    /*********************************** 用户服务后的评论 ***********************************/

    //确认订单
    @PUT("api/orders/{id}/received")
    fun confirmReceived(@Path("id") id: Int): Observable<BaseResponse<Any>>


    /*********************************** 支付相关 ***********************************/
    /**
     * 益美约 去付款 微信支付功能
     */
    @PUT("api/orders/{id}/pay/wechat")
    fun weChatPay( @Path("id") id: Int): Observable<BaseResponse<WXPayParam>>



    /**
     * 益美约 去付款 微信支付功能 scan支付方式
     */
    @PUT("api/orders/{id}/pay/wechatscan")
    fun weChatScanPay( @Path("id") id: Int): Observable<BaseResponse<Any>>

    /**
     * 微信 scan支付方式 支付结果通知
     */
    @FormUrlEncoded
    @POST("api/pay/notify/wechatscan")
    fun wechatScanPayNotify( @Field("return_code") return_code: String,
                             @Field("out_trade_no") out_trade_no: String): Observable<BaseResponse<Any>>

    /**
     * 购物车  去付款 支付宝支付功能
     */
    @PUT("api/orders/pay-multiple/alipay")
    fun aliPayCartUnionPay(@Query("ids[]") orderids:ArrayList<Int>): Observable<BaseResponse<ALiPayParam>>
    /**
     * 易美约 去付款 支付宝支付功能
     */
    @PUT("api/orders/{id}/pay/alipay")
    fun aliPayUnionPay(@Path("id") id: Int): Observable<BaseResponse<ALiPayParam>>
    /**
     * 微信付款功能
     */
    @PUT("api/orders/{id}/pay/wechat")
    fun weChatPayUnionPay(@Path("id") id: Int): Observable<BaseResponse<WXPayParamForUnionPay>>
    /**
     * 福利商城 去付款 微信支付
     */
    @PUT("api/mall-orders/{id}/pay/wechat")
    fun rightsWeChatPay(@Path("id") id: Int): Observable<BaseResponse<WXPayParam>>

    /**
     * 福利商城付款功能  支付宝
     */
    @PUT("api/mall-orders/{id}/pay/alipay")
    fun rightsAliPay(@Path("id") id: Int): Observable<BaseResponse<String>>
    /**
     * 益美约 支付宝支付结果通知
     */
    @GET("api/pay/notify/alipay")
    fun payNotify(): Observable<BaseResponse<Any>>
    /**
     * 支付后的结果通知
     */
    @PUT("api/orders/{id}/pay/{type}/notify")
    fun payNotify(@Path("id") id: Int,@Path("type") type: String): Observable<BaseResponse<Boolean>>

    /*********************************** 支付相关end ***********************************/

    /**
     * 添加购物车 精选
     */
    @POST("api/cart/order")
    fun addCartOrderSpecialty(@Body body: orderCartDetails,
                               @Query("source") source: Int): Observable<BaseResponse<Any>>
}
