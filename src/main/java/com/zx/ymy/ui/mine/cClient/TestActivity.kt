/*
 * Builds a banner carousel in a ViewPager from a fixed list of BannerBean entries. A video entry
 * becomes a page with a VideoView and cover image, and every other entry becomes an image page.
 * initView inflates one page per bean into views, hands them to BannerAdapter, and wires the dot
 * indicator and a page-change listener. The player reference mPlayer, the isAutoPlay flag and
 * bannerDialog are shared by page switching, by image clicks that open a full-size BannerDialog,
 * and by the lifecycle callbacks, which pause, resume and release the player and pass the same
 * events to the dialog.
 */
package com.zx.ymy.ui.mine.cClient

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.PrepareView
import com.dueeeke.videoplayer.ijk.IjkPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.BannerAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.MyApplication
import com.zx.ymy.dialog.BannerDialog
import com.zx.ymy.entity.BannerBean
import com.zx.ymy.util.ViewSwitcherHelper
import kotlinx.android.synthetic.main.activity_test.*

class TestActivity : BaseActivity() {

    // Pages in the same order as bannerBeans, so one ViewPager position indexes both lists.
    private val views: ArrayList<View> = ArrayList()

    //轮播图列表
    private var bannerBeans = ArrayList<BannerBean>()

    //视频播放控件
    private var mPlayer: VideoView<IjkPlayer>? = null
    //是否自动播放
    private var isAutoPlay = false

    // Source URL of the video bean, set in the loop before it is turned into a proxy URL.
    private var vUrl = ""

    //大图弹窗
    private var bannerDialog: BannerDialog? = null

    override fun getContentId(): Int {
        return R.layout.activity_test
    }

    override fun getToolbar(): Toolbar? {
        return null
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }

    // Fills bannerBeans, inflates a page per bean, then attaches the adapter, dots and page
    // listener; the listener reads bannerBeans, so the list must be complete first.
    private fun initView() {
        // The video entry is added first, and later checks on bannerBeans[0].isVideo depend on it
        // staying at index 0.
        bannerBeans.add(
            BannerBean(
                true,
                "http://media.example/statics/images/video.mp4",
                "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1599538807672&di=8c0d31aff990cf3b95ef8b03621070a9&imgtype=0&src=http%3A%2F%2Fa3.att.hudong.com%2F14%2F75%2F01300000164186121366756803686.jpg"
            )
        )
        bannerBeans.add(
            BannerBean(
                false,
                "",
                "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1599538807672&di=8c0d31aff990cf3b95ef8b03621070a9&imgtype=0&src=http%3A%2F%2Fa3.att.hudong.com%2F14%2F75%2F01300000164186121366756803686.jpg"
            )
        )
        bannerBeans.add(
            BannerBean(
                false,
                "",
                "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1599538807672&di=57e8f72459a4e762a968166eaab378c4&imgtype=0&src=http%3A%2F%2Fa0.att.hudong.com%2F56%2F12%2F01300000164151121576126282411.jpg"
            )
        )
        bannerBeans.add(
            BannerBean(
                false,
                "",
                "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1599538807671&di=ba9e52dcb3af13347d2bff37bd0ac1a2&imgtype=0&src=http%3A%2F%2Fa4.att.hudong.com%2F22%2F59%2F19300001325156131228593878903.jpg"
            )
        )

        for (index in 0 until bannerBeans.size) {
            Log.d("chh", "index:$index")
            val bean = bannerBeans[index]
            if (bean.isVideo) {
                val vv = layoutInflater.inflate(R.layout.layout_banner_video, null)
                // mPlayer keeps this page's player, which the page listener, the dialog callback
                // and the lifecycle methods all act on.
                mPlayer = vv.findViewById(R.id.mPlayer)
                vUrl = bean.vUrl
                val proxy =
                    MyApplication.getProxy(applicationContext)
                // The player is given the proxy's URL for vUrl rather than vUrl itself.
                val proxyUrl: String = proxy.getProxyUrl(vUrl)
                mPlayer?.setUrl(proxyUrl)

                val controller = StandardVideoController(this)
                //根据配置，添加需要的控制器组件
                controller.addDefaultControlComponent("", false)
                //增加封面
                val prepareView = PrepareView(this)
                // The cover image is loaded into PrepareView's thumb, with default_img as a
                // placeholder until it arrives.
                val thumb = prepareView.findViewById<ImageView>(R.id.thumb) //封面图
                Glide.with(this).load(bean.iUrl)
                    .apply(RequestOptions().placeholder(R.mipmap.default_img)).into(thumb)
                controller.addControlComponent(prepareView)
                mPlayer?.setVideoController(controller)

                views.add(vv)
            } else {
                val iv = layoutInflater.inflate(R.layout.layout_banner_image, null)
                val imageView = iv.findViewById<ImageView>(R.id.mImageView)
                Glide.with(this).load(bean.iUrl)
                    .apply(RequestOptions().placeholder(R.mipmap.default_img)).into(imageView)
                views.add(iv)
                // The first click creates the dialog and shows it through XPopup. Later clicks
                // reuse it, refreshing the current page, playback position and autoplay flag with
                // setCurrent before showing it again.
                imageView.setOnClickListener {
                    if (bannerDialog == null) {
                        bannerDialog = BannerDialog(
                            this,
                            bannerBeans,
                            mViewPager.currentItem,
                            mPlayer?.currentPosition ?: 0L,
                            isAutoPlay
                        ) { current, position, isPlaying ->

                            mViewPager.currentItem = current
                            // When the dialog closes, the carousel takes back the page, playback
                            // state and position the user reached there.
                            isAutoPlay = isPlaying
                            // An idle or finished player has nothing to seek in, so the position
                            // goes to skipPositionWhenPlay to apply on the next start. Otherwise
                            // seekTo moves it at once.
                            if (mPlayer?.currentPlayState == VideoView.STATE_IDLE || mPlayer?.currentPlayState == VideoView.STATE_PLAYBACK_COMPLETED) {
                                mPlayer?.skipPositionWhenPlay(position.toInt())
                            } else {
                                mPlayer?.seekTo(position)
                            }
                            if (isPlaying) {
                                mPlayer?.start()
                            }
                        }
                        XPopup.Builder(this)
                            .asCustom(bannerDialog)
                            .show()
                    } else {
                        bannerDialog?.setCurrent(
                            mViewPager.currentItem,
                            mPlayer?.currentPosition ?: 0L,
                            isAutoPlay
                        )
                        bannerDialog?.show()
                    }
                }

            }
        }

        // The adapter receives the list only after every page has been inflated.
        mViewPager.adapter = BannerAdapter(views)

        val viewSwitchHelper = ViewSwitcherHelper(
            this,
            findViewById(R.id.mLinearDot),
            ContextCompat.getDrawable(this, R.drawable.shape_dot_select),
            ContextCompat.getDrawable(
                this,
                R.drawable.shape_dot_unselect
            )
        )

        // One dot per page, with the first selected.
        viewSwitchHelper.setViewSwitcherTip(views.size, 0)
        // Dots are made visible here only when page 0 is an image; over a video page they stay
        // hidden.
        if (!bannerBeans[0].isVideo) {
            mLinearDot.visibility = View.VISIBLE
        }

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Hides the dots on video pages and moves the selected dot. When the first page is a
            // video, it also pauses and resumes that video around swipes.
            override fun onPageSelected(position: Int) {
                mLinearDot.visibility =
                    if (bannerBeans[position].isVideo) View.GONE else View.VISIBLE
                viewSwitchHelper.setCurrent(position)
                if (bannerBeans[0].isVideo) {
                    // Example: video playing on page 0, then swipe to 1. isAutoPlay becomes true
                    // and the player pauses. Going on to 2 only pauses again. Back to 1, the flag
                    // is already true and is kept. Back to 0, the player starts and the flag is
                    // cleared.
                    if (position == 0 && isAutoPlay) {
                        if (!mPlayer?.isPlaying!!) {
                            mPlayer?.start()
                        }
                        isAutoPlay = false
                    } else if (position > 0) {
                        // The playing state is captured only when leaving page 0 for page 1, so
                        // later pauses cannot overwrite it with false.
                        if (position == 1 && !isAutoPlay) {
                            isAutoPlay = mPlayer?.isPlaying!!
                        }
                        mPlayer?.pause()
                    }
                }
            }
        })
    }

    // Playback stops while the activity is not in front, and an open dialog is paused as well.
    override fun onPause() {
        super.onPause()
        mPlayer?.pause()
        if (bannerDialog?.isShow == true) {
            bannerDialog?.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        // The player resumes only when the video page is the one showing.
        if (mViewPager.currentItem == 0) {
            mPlayer?.resume()
        }

        if (bannerDialog?.isShow == true) {
            bannerDialog?.onResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player and then tells the dialog the activity is gone.
        mPlayer?.release()
        bannerDialog?.onDestroyed()
    }


    override fun onBackPressed() {
        // The activity handles back itself only when there is no player or the player does not
        // consume the press.
        if (mPlayer == null || !mPlayer!!.onBackPressed()) {
            super.onBackPressed()
        }
    }

}
