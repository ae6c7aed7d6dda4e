/*
 * Wraps the WeChat OpenSDK for payment and sharing behind one process-wide instance. getInstance
 * builds the instance once, which registers the app id with the IWXAPI, and swaps in the latest
 * context on every call. doPay stores the caller's callbacks, checks the order fields and sends a
 * PayReq; the outcome arrives later when onResp is called with WeChat's error code, which fires
 * the stored callbacks. shareWebUrl and shareMini send SendMessageToWX requests directly, while
 * shareH5 goes through the Umeng ShareAction.
 */
package com.zx.ymy.util.weixin

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.WXPayParam
import com.zx.ymy.util.DataStoreUtil

class WXPay private constructor(
        var context: Context,
        appId: String = "YOUR_WX_APP_ID"
) {
    /**
     * Built from the application context rather than the activity held in context; the app id is
     * left null here and registered in init instead.
     */
    val mWXApi: IWXAPI = WXAPIFactory.createWXAPI(context.applicationContext,null)
    /**
     * Set by doPay and read by onResp and shareMini; since the instance is shared, a later doPay
     * replaces the callbacks of an earlier payment still waiting for its result.
     */
    private var onSuccess: (() -> Unit)? = null
    private var onError: ((code: Int, message: String) -> Unit)? = null


    //注册微信
    init {
        mWXApi.registerApp(appId)
    }

    /**
     * Nothing in this class calls it; the caller passes the pay response's code. Code 0 fires
     * onSuccess, while -2 (cancel) and -1 (error) go to onError; any other code is dropped, and
     * errMsg is never used.
     */
    fun onResp(errorCode: Int, errMsg: String?) {
        when (errorCode) {
            -2 -> {
                onError?.invoke(errorCode, "取消支付")

            }
            -1 -> {
                onError?.invoke(errorCode, "支付错误")
            }
            0 -> {
                onSuccess?.invoke()
            }
        }
    }

    /**
     * 微信分享
     * */
    fun shareWebUrl(url: String, title: String?, desc: String?, thumb: Bitmap) {

        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = desc
        msg.setThumbImage(thumb)
        val req = SendMessageToWX.Req()
        req.transaction = "webpage"
        req.message = msg
        // Scene 0 is the chat session scene, so this shares to a single chat, not to Moments.
        req.scene = 0
        mWXApi.sendReq(req)

    }

    fun shareH5(
            shareIcon: String?,
            webUrl: String,
            title: String,
            desc: String,
            type: Int) {

        // The image is loaded by Umeng from the shareIcon URL; no progress dialog or bitmap
        // preload is done here.
        val image = UMImage(context, shareIcon)
        val web = UMWeb("https://www.baidu.com/")
        web.setTitle(title) //标题
        web.setThumb(image) //缩略图
        web.setDescription(desc)//描述
        // type 1 selects WEIXIN and any other value selects WEIXIN_CIRCLE; the cast requires that
        // the last getInstance call passed a BaseActivity.
        ShareAction(context as BaseActivity)
                .setPlatform(if (type == 1) SHARE_MEDIA.WEIXIN else SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                .withMedia(web)
                .setCallback(object : UMShareListener {
                    override fun onResult(media: SHARE_MEDIA?) {
                        Log.d("chh", "onResult")
                    }

                    override fun onCancel(media: SHARE_MEDIA?) {
                        Log.d("chh", "onCancel")
                    }

                    override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
                        Log.d("chh", "onError")
                    }

                    override fun onStart(media: SHARE_MEDIA?) {

                        Log.d("chh", "onStart")
                    }
                }).share()
    }

    fun shareMini(
            path: String,
            title: String?,
            desc: String?,
            thumb: Bitmap,
            userName: String = "YOUR_MINI_PROGRAM_ID") {
        // Reports -100 through whatever onError the last doPay stored, so before any doPay this
        // failure is silent.
        if (!mWXApi.isWXAppInstalled) {
            onError?.invoke(-100, "手机未安装微信")
            return
        }
        val userInfo = DataStoreUtil.getUserInfo()
        val integer = userInfo?.id
        val mp = WXMiniProgramObject()

        mp.webpageUrl = "http://www.qq.com" // 兼容低版本的网页链接
        mp.userName = userName
        // For example, path pages/a?x=1 with user id 7 becomes pages/a?x=1&uid=7, and with no
        // stored user it ends in &uid=null.
        mp.path = "$path&uid=${integer}"//小程序页面路径
        // Parsing "0" gives 0, the release mini program type.
        mp.miniprogramType = Integer.parseInt("0")
        val msg = WXMediaMessage(mp)
        msg.title = title
        msg.description = desc
        msg.setThumbImage(thumb)
        val req = SendMessageToWX.Req()
        req.transaction = "miniProgram"
        req.message = msg
        req.scene = 0
        mWXApi.sendReq(req)

    }


    /**
     * 微信支付
     * @param param 支付请求参数
     * @param onSuccess 支付成功回调
     * @param onError 支付错误回调
     *
     * */
    fun doPay(param: WXPayParam?, onSuccess: (() -> Unit)? = null, onError: ((code: Int, message: String) -> Unit)? = null) {

        // Stored before any check, so the early failures below and the later onResp both use this
        // call's callbacks.
        this.onSuccess = onSuccess
        this.onError = onError

        //是否安装微信且能使用
        if (!check()) {
            // Taken both when WeChat is missing and when its supported API level is below the
            // minimum in check.
            onError?.invoke(-100, "未安装微信")
            return
        }

        // Every field except sign must be non-empty, and sign is copied through as it is; a null
        // param also lands here and is logged as null.
        if (param == null || param.appid.isNullOrEmpty()
                || param.noncestr.isNullOrEmpty()
                || param.packageValue.isNullOrEmpty()
                || param.partnerid.isNullOrEmpty()
                || param.timestamp.isNullOrEmpty()
                || param.prepayid.isNullOrEmpty()) {
            Log.d("WXPay", "WXPay Param===${param}")
            onError?.invoke(-101, "微信支付参数错误")
            return
        }
        val req = PayReq()
        req.appId = param.appid
        req.partnerId = param.partnerid
        req.prepayId = param.prepayid
        req.packageValue = param.packageValue
        req.nonceStr = param.noncestr
        req.timeStamp = param.timestamp
        req.sign = param.sign

        // sendReq only hands the request to WeChat; success or failure comes back later through
        // onResp.
        mWXApi.sendReq(req)

    }

    // 支付所需的最低微信 API 版本
    private fun check() = mWXApi.isWXAppInstalled && mWXApi.wxAppSupportAPI >= 570425345


    /**
     * Holds the single WXPay; the private constructor means getInstance is the only way to obtain
     * one.
     */
    companion object {
        private var mWXPay: WXPay? = null

        /**
         * appId is used only on the first call; later calls return the instance already built,
         * with the caller's context, so shareH5 shares from the current screen.
         */
        fun getInstance(
                context: Context,
                appId: String = "YOUR_WX_APP_ID"): WXPay {
            // The first read skips the lock once the instance exists; the second read inside the
            // lock keeps two threads from both constructing it.
            var wxPay = mWXPay
            if (wxPay == null) {
                synchronized(this) {
                    wxPay = mWXPay
                    if (wxPay == null) {
                        wxPay = WXPay(context, appId)
                        mWXPay = wxPay
                    }
                }
            }
            // Runs on every call, so the latest caller's context replaces the stored one and is
            // what shareH5 and the Umeng image use.
            wxPay!!.context = context
            return wxPay!!
        }
    }
}
