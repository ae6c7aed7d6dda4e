/*
 * Shows the banner items in a full-screen swipeable pager. Each video bean becomes a player page
 * with a cover image in its prepare view, and each image bean becomes a zoomable image page that
 * closes the popup on tap and offers to save the image on long press. The playback state (page,
 * progress in the player's position units, auto-play flag) arrives through the constructor or
 * setCurrent. It is kept in sync as the user pages away from and back to page 0, and is handed
 * back through the dismiss callback when the popup closes. initView runs from onCreate, so the
 * pager and player exist only after creation. onPause, onResume and onDestroyed pass the host
 * lifecycle on to the player.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.PrepareView
import com.dueeeke.videoplayer.ijk.IjkPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.animator.ScaleAlphaAnimator
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.zx.ymy.R
import com.zx.ymy.adapter.BannerAdapter
import com.zx.ymy.base.MyApplication
import com.zx.ymy.entity.BannerBean
import com.zx.ymy.util.SaveFileUtils
import android.graphics.Bitmap
import kotlinx.android.synthetic.main.dialog_banner.view.*

/**
 *  查看大图dialog
 */
class BannerDialog(context: Context, var bannerBeans: ArrayList<BannerBean>, var position: Int, var currentProgress: Long, var isAutoPlay: Boolean, var dismiss: (Int, Long, Boolean) -> Unit) : FullScreenPopupView(context), View.OnClickListener {

    // Pages in the same order as bannerBeans, so a pager index also indexes bannerBeans.
    private val views: ArrayList<View> = ArrayList()
    // Player of the last video page built, or null when no bean is a video; every later use goes
    // through this one reference.
    private var mPlayer: VideoView<IjkPlayer>? = null
    private var vUrl: String = ""
    private fun initView() {
        for (bean in bannerBeans) {
            if (bean.isVideo) {
                val videoView = inflate(context, R.layout.layout_banner_video, null)
                mPlayer = videoView.findViewById(R.id.mPlayer)
                vUrl = bean.vUrl
                // The player is given the proxy's URL for vUrl rather than vUrl itself.
                val proxy = MyApplication.getProxy(context)
                val proxyUrl: String = proxy.getProxyUrl(vUrl)
                mPlayer?.setUrl(proxyUrl)
                val controller = StandardVideoController(context)
                controller.addDefaultControlComponent("", false)
                val prepareView = PrepareView(context)
                // The cover lives in the prepare view, which is shown until playback starts.
                val thumb = prepareView.findViewById<ImageView>(R.id.thumb)//封面图
                Glide.with(this)
                    .load(bean.iUrl)
                    .apply(RequestOptions().placeholder(R.mipmap.default_img_no_circle))
                    .into(thumb)
                controller.addControlComponent(prepareView)
                mPlayer?.setVideoController(controller)
                views.add(videoView)
            } else {
                val imgView = inflate(context, R.layout.layout_banner_image_zoom, null)
                val mPhotoView = imgView.findViewById<ImageView>(R.id.mPhotoView)
                Glide.with(this).load(bean.iUrl)
                    .apply(RequestOptions().placeholder(R.mipmap.default_img_no_circle))
                    .into(mPhotoView)
                views.add(imgView)
                // Tapping an image closes the whole popup, which runs onDismiss and reports state
                // back.
                mPhotoView.setOnClickListener {
                    dismiss()
                }
                mPhotoView.setOnLongClickListener {
                    // The long press asks for confirmation first and saves only after the callback
                    // fires.
                    XPopup.Builder(context)
                        .asCustom(CenterSureDialog(context, "是否要保存图片？").callBack {
                            // This loads the bean of the page shown at confirm time, not the bean
                            // this view was built for, and it skips the memory cache.
                            Glide.with(this)
                                .asBitmap()
                                .load(bannerBeans[mViewPager.currentItem].iUrl)
                                .apply(
                                    RequestOptions()
                                        .placeholder(R.mipmap.icon_new)
                                        .error(R.mipmap.default_img)
                                        .skipMemoryCache(true)  //不内存缓存
                                )
                                .into(object : SimpleTarget<Bitmap?>() {
                                    //存储到本地
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap?>?
                                    ) {
                                        // The file name is the current time in milliseconds plus
                                        // ".png", so saves made in different milliseconds get
                                        // distinct names.
                                        if (SaveFileUtils.addPictureToAlbum(
                                                context, resource,
                                                System.currentTimeMillis().toString() + ".png"
                                            )
                                        ) {
                                            Toast.makeText(
                                                context, "已保存到DCIM/SAMPLEAPP",
                                                Toast.LENGTH_LONG
                                            ).show()
                                        } else {
                                            Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show()
                                        }
                                    }
                                })
                        })
                        .show()
                    // Returning true consumes the long press, so no click (and no dismiss) follows
                    // it.
                    true
                }
            }
        }
        mViewPager.adapter = BannerAdapter(views)
        // The pager opens on the page passed in, and the counter is 1-based: position 2 of 5 beans
        // shows "3/5".
        mViewPager.currentItem = position
        mTextPagerNum.text = "${position + 1}/${bannerBeans.size}"
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                Log.d("chh", "onPageSelected: $position")
                mTextPagerNum.text = "${position + 1}/${bannerBeans.size}"
                // Playback sync runs only when the first bean is a video, because page 0 is
                // treated as the video page.
                if (!bannerBeans[0].isVideo) {
                    return
                }
                if (position == 0) {
                    Log.d("chh", "position currentPosition:" + mPlayer?.currentPosition)
                    // With no player, or in either of these two play states, the saved progress is
                    // queued to apply when playback begins; otherwise the player seeks to it right
                    // away.
                    if (mPlayer == null || mPlayer!!.currentPlayState == 0 || mPlayer!!.currentPlayState == 5) {
                        mPlayer?.skipPositionWhenPlay(currentProgress.toInt())
                    } else {
                        mPlayer?.seekTo(currentProgress)
                    }

                    // Auto-play is one-shot: the video starts once on return to page 0, then the
                    // flag is cleared so the next departure records a fresh value.
                    if (isAutoPlay) {
                        if (!mPlayer?.isPlaying!!) {
                            mPlayer?.start()
                        }
                        isAutoPlay = false
                    }

                } else if (position > 0) {
                    // On the first move off the video (to page 1), it records whether the video
                    // was playing so a later return can resume it.
                    if (position == 1 && !isAutoPlay) {
                        isAutoPlay = mPlayer?.isPlaying!!
                    }
                    mPlayer?.pause()
                    // The progress is saved on leaving, so onPageSelected(0) can restore it.
                    currentProgress = mPlayer?.currentPosition!!
                }
            }

        })
    }

    override fun onCreate() {
        super.onCreate()
        initView()
        mRelativeGroup.setOnClickListener(this)
    }

    override fun onDismiss() {
        super.onDismiss()
        // The state is read before the pause at the end, so the reported flag reflects whether the
        // video was playing when the popup closed.
        isAutoPlay = if (mPlayer != null) {
            mPlayer!!.isPlaying
        } else {
            false
        }
        val currentPosition = mViewPager.currentItem
        // This local shadows the field, so the stored currentProgress is left unchanged.
        val currentProgress = if (mPlayer != null) {
            mPlayer!!.currentPosition
        } else {
            0L
        }
        dismiss.invoke(currentPosition, currentProgress, isAutoPlay)
        mPlayer?.pause()
    }

    override fun onShow() {
        super.onShow()
    }

    // Re-syncs a reused dialog to a caller's state, and must run after onCreate since it touches
    // mViewPager. The progress is queued to apply when playback begins instead of being sought
    // immediately.
    fun setCurrent(position: Int,currentProgress:Long,isAutoPlay:Boolean){
        mViewPager.currentItem = position
        this.currentProgress = currentProgress
        mPlayer?.skipPositionWhenPlay(currentProgress.toInt())
        this.isAutoPlay = isAutoPlay
    }

    fun onPause(){
        mPlayer?.pause()
    }

    fun onResume(){
        // Only page 0 is the video page, so the player resumes only when it is visible.
        if (mViewPager.currentItem == 0) {
            mPlayer?.resume()
        }
    }

    fun onDestroyed(){
        mPlayer?.release()
    }

    override fun onClick(v: View?) {
        v?.let {
            when(it.id){
                // Tapping the background group closes the popup.
                com.zx.zsh.R.id.mRelativeGroup->{
                    dismiss()
                }
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_banner
    }

    override fun getPopupAnimator(): PopupAnimator {
        // Opens and closes by scaling and fading from the centre.
        return ScaleAlphaAnimator(popupContentView, PopupAnimation.ScaleAlphaFromCenter)
    }
}
