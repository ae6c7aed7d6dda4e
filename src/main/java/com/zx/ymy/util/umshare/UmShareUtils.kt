/*
 * Shares a web link or an image to a chosen platform through the Umeng ShareAction, casting the
 * stored context to BaseActivity for the progress dialog and the share. shareH5 first loads the
 * icon as a bitmap with Glide while a progress dialog shows, and only in the load callback does it
 * build and send the web share. shareImage shares a bitmap that is already in memory. Share
 * outcomes are only logged under the chh tag and are not passed back to the caller.
 */
package com.zx.ymy.util.umshare

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.util.DataStoreUtil

class UmShareUtils(var context: Context) {

    fun shareH5(shareIcon: String?, webUrl: String, title: String, desc: String,shareType:SHARE_MEDIA) {
        (context as BaseActivity).showProgress()
        // The icon is decoded at 196x196 and bypasses the memory cache, so each call loads it
        // again; the placeholder shows while loading.
        Glide.with(context as BaseActivity)
                .asBitmap()
                .load(shareIcon)
                .apply(RequestOptions()
                        .placeholder(R.mipmap.icon_new)
                        .override(196, 196)
                        .skipMemoryCache(true))
                .into(object : SimpleTarget<Bitmap>() {
                    // On failure only the dialog is hidden; nothing is shared and the caller gets
                    // no signal.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        (context as BaseActivity).hidProgress()
                    }

                    // The progress dialog is hidden when a bitmap arrives, or in onLoadFailed when
                    // the load fails.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        (context as BaseActivity).hidProgress()
                        // With no stored user, the id is null and the string template writes the
                        // text null into the link.
                        val userInfo = DataStoreUtil.getUserInfo()
                        val integer = userInfo?.id
                        val umImage = UMImage(context, resource)
                        // The id is joined with an ampersand, so webUrl is expected to already
                        // carry a query; for example page?a=1 with id 42 becomes page?a=1&uid=42.
                        val s = "$webUrl&uid=${integer}"
                        val web = UMWeb(s)
                        web.setTitle(title) //标题
                        web.setThumb(umImage) //缩略图
                        web.setDescription(desc)//描述
                        ShareAction(context as BaseActivity)
                                .setPlatform(shareType)//传入平台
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
                })
    }


    /**
     * No network load happens here, so no progress dialog is shown; the caller must pass a context
     * that is a BaseActivity.
     */
    fun shareImage(bitmap: Bitmap,shareType: SHARE_MEDIA){
        val image = UMImage(context, bitmap)
        // The image serves as its own thumbnail.
        image.setThumb(image)

        ShareAction(context as BaseActivity).setPlatform(shareType)
                .withMedia(image)//分享内容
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

    /**
     * 分享小程序
     * */
    fun shareMini(title: String, desc: String) {
        val mini = UMMin("")
        mini.setThumb(
                UMImage(
                        context, ""))
        mini.setTitle(title)
        mini.setDescription(desc)
        //小程序页面路径
        mini.setPath("pages/page10007/xxxxxx")
        //小程序原始id
        mini.setUserName("gh_xxxxxxxxxxxx")
    }
}
