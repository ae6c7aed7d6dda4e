/*
 * Shows the detail screen for one material: it reads an id and a type from the launching intent,
 * fetches the record through ResourceApi, fills the text views, and builds a swipeable banner of
 * an optional video followed by images. initView must run before initData, because the fetch
 * callback writes into pictureAdapter. When a video exists it is always the banner's first page.
 * The fields mPlayer and isAutoPlay carry playback state between the pager listener, the
 * full-screen BannerDialog and the pause, resume and destroy callbacks.
 */
package com.zx.ymy.ui.mine.bClient.material

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.PrepareView
import com.dueeeke.videoplayer.ijk.IjkPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.BannerAdapter
import com.zx.ymy.adapter.PictureDetailAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.MyApplication
import com.zx.ymy.dialog.BannerDialog
import com.zx.ymy.entity.BannerBean
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.ResourceApi
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.ViewSwitcherHelper
import kotlinx.android.synthetic.main.activity_material_detail.*
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter

/**
 * 物料详情页
 */
class MaterialDetailActivity : BaseActivity() {
    /**
     * Stays 0 when the intent carries no "id" extra, and 0 is then sent to the API as is.
     */
    private var materialId: Int = 0

    private var type: String = ""
    private lateinit var pictureAdapter: PictureDetailAdapter
    private var views: ArrayList<View> = ArrayList()

    var bannerBeans: ArrayList<BannerBean> = ArrayList()
    private var vUrl: String = ""
    var mPlayer: VideoView<IjkPlayer>? = null
    var isAutoPlay = false
    var bannerDialog:BannerDialog?=null

    override fun getContentId(): Int {
        return R.layout.activity_material_detail
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    private fun initView() {
        materialId = intent.getIntExtra("id", 0)
        // The non-null assertion makes the screen throw at start-up if it is launched without a
        // "type" string extra.
        type = intent.getStringExtra("type")!!

        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)

        mLinearPriceContent.visibility = View.GONE
        mImageButton.visibility = View.GONE
        mTagFlowLayout.visibility = View.GONE

        mRecycleViewPicture.layoutManager = LinearLayoutManager(this)
        mRecycleViewPicture.addItemDecoration(
            ItemDivider()
                .setDividerWith(SizeUtils.dp2px(15f))
                .setDividerColor(ContextCompat.getColor(this, R.color.white))
        )
        pictureAdapter = PictureDetailAdapter(null)
        mRecycleViewPicture.adapter = pictureAdapter

        //拦截图片列表的触摸事件
        mRecycleViewPicture.setOnTouchListener { _, _ -> true }
    }

    private fun initData() {
        val api = NetWorkHelper.instance().createApi(ResourceApi::class.java)
        val observable = api.getEditRes(materialId, type)
        runRxLoading(observable, {
            // The safe call skips all view updates when the callback delivers a null result,
            // leaving the default layout in place.
            it?.run {
                mTextTitle.text = MyUtils.NoEmptyString(title)
                mTextTitleName.text = MyUtils.NoEmptyString(title)
                mTextAddress.text = MyUtils.NoEmptyString(address)
                mTextInfo.text = MyUtils.NoEmptyString(description)

                // The banner is built only when there are images, so a video with no images shows
                // no banner. With a video and three images, bannerBeans holds four entries with
                // the video at index 0.
                if (!images.isNullOrEmpty()) {
                    if (!video.isNullOrEmpty())
                        bannerBeans.add(BannerBean(true, video, cover_image))
                    if (images != null) {
                        for (i: String in images!!) {
                            bannerBeans.add(BannerBean(false, "", i))
                        }
                    }

                    initVideoBanner()
                }

                // Category "2" renders the body as HTML, and HtmlHttpImageGetter loads the images
                // it references into the text view. Any other category feeds the content list to
                // pictureAdapter and hides the section title when that list is empty.
                if (category == "2") {//2图文获取body数据
                    if (body.isNullOrEmpty()) { //如果文章为空
                        mRecycleViewPicture.visibility = View.GONE
                        mTextDetailTitle.visibility = View.GONE
                    } else {
                        mTextBody.visibility = View.VISIBLE
                        mTextBody.setHtml(
                            MyUtils.NoEmptyString(
                                body
                            ),
                            HtmlHttpImageGetter(mTextBody, null, true)
                        )
                    }
                } else {
                    if (!content.isNullOrEmpty())
                        pictureAdapter.setNewData(content)
                    else
                        mTextDetailTitle.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Builds one page per bean in bannerBeans order, so a pager position indexes bannerBeans
     * directly. initData calls this only after at least one image has been added, which is what
     * makes bannerBeans[0] below valid.
     */
    private fun initVideoBanner() {
        for ((index:Int,bean:BannerBean) in bannerBeans.withIndex()){
            Log.d("MaterialDetail", "index:$index")

            if (bean.isVideo){//视频
                val view = layoutInflater.inflate(R.layout.layout_banner_video,null)
                // initData adds at most one video bean, so mPlayer ends up as the single player on
                // page 0, or stays null when there is no video.
                mPlayer = view.findViewById(R.id.mPlayer)
                vUrl = bean.vUrl
                // The video URL is replaced by the one returned from the proxy object that
                // MyApplication.getProxy supplies before it is handed to the player.
                val proxyUrl = MyApplication.getProxy(applicationContext).getProxyUrl(vUrl)
                mPlayer?.setUrl(proxyUrl)
                val controller = StandardVideoController(this)
                controller.addDefaultControlComponent("",false)
                val prepareView = PrepareView(this)
                val thumb=prepareView.findViewById<ImageView>(R.id.thumb)
                Glide.with(this).load(bean.iUrl).apply(RequestOptions().placeholder(R.mipmap.default_img_no_circle)).into(thumb)
                controller.addControlComponent(prepareView)
                mPlayer?.setVideoController(controller)
                views.add(view)
            }else {//图片
                val imageView =
                    layoutInflater.inflate(R.layout.layout_banner_image, null)
                val ivImage = imageView.findViewById<ImageView>(R.id.mImageView)
                Glide.with(this).load(bean.iUrl).apply(RequestOptions().placeholder(R.mipmap.default_img_no_circle)).into(ivImage)
                views.add(imageView)
                // The first tap creates the dialog with the current page, the player position (0
                // with no player) and isAutoPlay. The dialog's callback later moves the pager to
                // the page it returns, stores its autoplay flag and applies its playback time to
                // the inline player.
                ivImage.setOnClickListener {
                    bannerDialog.run {
                        if (bannerDialog==null){
                            bannerDialog = BannerDialog(this@MaterialDetailActivity,bannerBeans,
                                mViewPager.currentItem,
                                if (mPlayer!=null)mPlayer?.currentPosition!! else 0,
                                isAutoPlay){index,time,autoPlay ->
                                mViewPager.currentItem = index
                                isAutoPlay = autoPlay
                                // In state 0 or after completion, skipPositionWhenPlay stores the
                                // time to apply when playback next starts. In any other state
                                // seekTo jumps there at once.
                                if (mPlayer?.currentPlayState==0||mPlayer?.currentPlayState==VideoView.STATE_PLAYBACK_COMPLETED){
                                    mPlayer?.skipPositionWhenPlay(time.toInt())
                                }else{
                                    mPlayer?.seekTo(time)
                                }
                                if (autoPlay){
                                    mPlayer?.start()
                                }
                            }
                            XPopup.Builder(this@MaterialDetailActivity).asCustom(bannerDialog).show()
                        }else{
                            bannerDialog?.setCurrent(mViewPager.currentItem,if(mPlayer!=null) mPlayer?.currentPosition!! else 0,isAutoPlay)
                            bannerDialog?.show()
                        }
                    }
                }
            }
        }
        mViewPager.adapter = BannerAdapter(views)
        val viewSwitchHelper = ViewSwitcherHelper(
            this,
            mLinearDot,
            ContextCompat.getDrawable(this, R.drawable.shape_dot_select),
            ContextCompat.getDrawable(this, R.drawable.shape_dot_unselect)
        )
        // Creates one dot per page and marks the first one as selected.
        viewSwitchHelper.setViewSwitcherTip(views.size, 0)
        // The dots are hidden while the video page is showing, and onPageSelected switches them on
        // or off for each page.
        if (!bannerBeans[0].isVideo)
            mLinearDot.visibility = View.VISIBLE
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
                mLinearDot.visibility = if (bannerBeans[position].isVideo) View.GONE else View.VISIBLE
                viewSwitchHelper.setCurrent(position)
                // The autoplay handling applies only when page 0 is a video. For example, if the
                // video is playing and the user swipes to page 1, isAutoPlay becomes true and the
                // video pauses. Going on to page 2 keeps the flag and pauses again. Returning to
                // page 0 restarts playback and clears the flag.
                if (bannerBeans[0].isVideo) {
                    if (position == 0){
                        if (isAutoPlay){
                            if (!mPlayer!!.isPlaying)mPlayer?.start()
                            isAutoPlay = false
                        }
                    }
                    else if (position>0){
                        // The flag is recorded only when moving to page 1 and only if it is not
                        // already set, so a true value carried over from the dialog is not
                        // overwritten.
                        if (position==1&&!isAutoPlay){
                            isAutoPlay = mPlayer!!.isPlaying
                        }
                        mPlayer?.pause()
                    }
                }
            }

        })
    }

    override fun onPause() {
        super.onPause()
        mPlayer?.pause()
        // The dialog is paused only while it is showing, because it runs its own playback
        // alongside the inline player.
        if(bannerDialog != null && bannerDialog?.isShow!!)bannerDialog?.onPause()
    }
    override fun onResume() {
        super.onResume()
        // Resumes only when page 0 is showing. With no video, mPlayer is null and the call does
        // nothing.
        if (mViewPager.currentItem==0)mPlayer?.resume()
        if(bannerDialog != null && bannerDialog?.isShow!!)bannerDialog?.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player's resources when the screen goes away. The dialog is then notified
        // through its own destroy hook.
        mPlayer?.release()
        bannerDialog?.onDestroyed()
    }

    override fun onBackPressed() {
        // The player gets the first chance to handle Back, which the video player library uses for
        // cases such as leaving full screen. The screen closes only when there is no player or the
        // player does not handle the press.
        if (mPlayer == null || !mPlayer!!.onBackPressed()) {
            super.onBackPressed()
        }
    }
}
