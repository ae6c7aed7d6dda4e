/*
 * Shows a full-screen vertical pager of short videos in which one player view, created once, is
 * moved into whichever page is selected, and more pages are fetched as the user nears the end of
 * the list. initView builds the pager, then the player, then the preload manager, then seeds the
 * list from intent extras. The first playback is posted so that the pager's children exist.
 * Follow, collect, like and comment actions run network calls whose success handlers change
 * HomeData entries in place and record them in changeItems, which is posted on the EventBus when
 * the activity is destroyed. One comment dialog is created on first use and reused for every
 * video.
 */
package com.zx.ymy.ui.home.video

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dueeeke.videoplayer.ijk.IjkPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.lxj.xpopup.XPopup
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zx.ymy.R
import com.zx.ymy.adapter.TikTokAdapter
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.ShareBottomDialog
import com.zx.ymy.dialog.VideoCommentBottomDialog
import com.zx.ymy.dialog.VideoPosterDialog
import com.zx.ymy.entity.Author
import com.zx.ymy.entity.Comment
import com.zx.ymy.entity.HomeData
import com.zx.ymy.entity.PageInfoModel
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.HomeApi
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.ymy.ui.mine.cClient.myTravel.ReportActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.SaveFileUtils
import com.zx.ymy.util.cache.PreloadManager
import com.zx.ymy.util.cache.TikTokController
import com.zx.ymy.util.cache.TikTokRenderViewFactory
import com.zx.ymy.util.cache.Utils
import com.zx.ymy.util.umshare.UmShareUtils
import com.zx.ymy.util.weixin.WXPay
import com.zx.ymy.widget.VerticalViewPager2
import org.greenrobot.eventbus.EventBus

class TikTokActivity : BaseActivityVideo<VideoView<*>>() {
    /**
     * Backing list shared with TikTokAdapter, which receives this same instance, so every change
     * here must be followed by notifyDataSetChanged. An index in this list equals a pager
     * position.
     */
    private var mVideoList = ArrayList<HomeData>()
    private val KEY_INDEX = "index"
    /**
     * Prevents overlapping page requests. It is set in onPageSelected before requestData and
     * cleared in dealWithData or in the request's error callback.
     */
    private var isRequesting = false

    //视频详情参数
    private var noMoreData = false
    /**
     * Chooses the endpoint in requestData: 1 is the home recommendation feed, 2 is another user's
     * videos and 3 is collected videos. With any other value, requestData sends nothing.
     */
    private var type = 0
    private var userId = 0
    /**
     * Next page number to request. It starts from the "page" extra and increases by one after each
     * non-null response.
     */
    private var page = 1

    /**
     * Replaced in initView by half the screen width minus 40, then sent with every list request.
     * For example, a 1080-pixel screen gives (1080 - 40) / 2 = 520.
     */
    private var width = 300
    private var cityCode = ""
    private var mController: TikTokController? = null
    /**
     * Position of the video now playing. It changes only when startPlay has attached the player to
     * that page.
     */
    var mCurPos = 0
    private var mPreloadManager: PreloadManager? = null
    private var mTikTokAdapter: TikTokAdapter? = null

    // ids of videos already in mVideoList, used to skip duplicates
    private var sparseArray: SparseArray<String> = SparseArray()
    /**
     * Video id mapped to the last modified HomeData for that id. A later edit of the same video
     * overwrites the earlier entry.
     */
    private var changeItems: SparseArray<HomeData> = SparseArray()

    private var commentDialog: VideoCommentBottomDialog? = null
    /**
     * Id of the video whose comments the shared dialog holds. It decides whether opening the
     * dialog must reload page 1.
     */
    private var openCommentVId = 0

    override fun getLayoutResId(): Int {
        return R.layout.activity_tiktok
    }

    override fun getTitleResId(): Int {
        return R.string.app_name
    }

    /**
     * Order matters here. The adapter must exist before addData calls notifyDataSetChanged, and
     * the player and preload manager must be set before the posted startPlay runs.
     */
    override fun initView() {
        super.initView()
        setStatusBarTransparent()
        initViewPager()
        initVideoView()
        mPreloadManager = PreloadManager.getInstance(this)
        addData()
        width = (ScreenUtils.getScreenWidth() - 40) / 2
    }

    private fun initVideoView() {
        mVideoView = VideoView<IjkPlayer>(this)
        mVideoView.setLooping(true)
        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create())
        mController = TikTokController(this)
        mVideoView.setVideoController(mController)
        // Share sheet actions always use mVideoList[mCurPos], read when the action is chosen, so
        // they apply to the video that is playing at that moment.
        findViewById<View>(R.id.mImageBack).setOnClickListener { finish() }
        findViewById<View>(R.id.mImageShare).setOnClickListener {
            XPopup.Builder(this@TikTokActivity).asCustom(
                ShareBottomDialog(this@TikTokActivity, 1).callShareType { type: Int ->
                    val data = mVideoList[mCurPos]
                    // 1 shares a mini-program card, 6 opens the report screen, 7 downloads the
                    // video and 8 builds a poster. Any other value does nothing.
                    when (type) {
                        1 -> {
                            shareToMini(1)
                        }
                        6 ->{ startActivity(Intent(this@TikTokActivity, ReportActivity::class.java)
                                    .putExtra("reportType", "short-videos").putExtra("id", data.id))}
                        7 ->{
                            SaveFileUtils.downMp4(this@TikTokActivity, data.video, data.title)
                        }
                        8 -> {
                            sharePoster(1, data.id, data.title, data.cover_image)
                        }
                    }
                }).show()
        }
    }

    private fun initViewPager() {
        // Asks the pager to keep 4 pages on each side attached. startPlay can only find pages that
        // exist as child views.
        findViewById<VerticalViewPager2>(R.id.vvp).setOffscreenPageLimit(4)
        // Each adapter callback passes the item position and the views to update. The handlers
        // update those views only after the request succeeds.
        mTikTokAdapter =
                TikTokAdapter(mVideoList, { p, fa, uid, followTX, followedTX ->
                    addFollow(p, fa, uid, followTX, followedTX)
                }, { position, isCollected, imageCollect, textCollect ->
                    collectVideo(position, isCollected, imageCollect, textCollect)
                }, { position, isCollectedShow, commentText ->
                    commentDialog(position, isCollectedShow, commentText)
                })
        findViewById<VerticalViewPager2>(R.id.vvp)?.adapter = mTikTokAdapter
        findViewById<VerticalViewPager2>(R.id.vvp)?.overScrollMode = View.OVER_SCROLL_NEVER
        findViewById<VerticalViewPager2>(R.id.vvp)
                ?.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                    private var mIsReverseScroll: Boolean = false
                    private var mCurItem = 0
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                        // When the scrolled position equals the page where the drag began, the
                        // function returns and leaves the flag unchanged. Otherwise the flag
                        // becomes true for upward scrolling. For example, with the drag starting
                        // at page 3, moving down reports position 3 and returns, while moving up
                        // reports position 2, and 2 < 3 gives true.
                        mIsReverseScroll = if (position == mCurItem) {
                            return
                        } else position < mCurItem
                    }

                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // Skips selecting the page that is already playing, so the video is not
                        // restarted.
                        if (position == mCurPos) return
                        startPlay(position)
                        // Starts loading the next page when the user is within 6 items of the end.
                        // For example, with 20 items, reaching position 14 triggers a request
                        // unless one is running or the last page was reached.
                        if (mVideoList.size - 6 <= position && !isRequesting && !noMoreData) {
                            isRequesting = true
                            requestData()
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                        super.onPageScrollStateChanged(state)
                        // Records the page where a drag begins, so onPageScrolled can find the
                        // scroll direction from it.
                        if (state == ViewPager.SCROLL_STATE_DRAGGING) mCurItem =
                            findViewById<VerticalViewPager2>(R.id.vvp).getCurrentItem()
                        // Preloading resumes around mCurPos only when the pager is idle, and is
                        // paused while it is dragging or settling.
                        if (state == ViewPager.SCROLL_STATE_IDLE) mPreloadManager?.resumePreload(
                            mCurPos, mIsReverseScroll
                        ) else mPreloadManager?.pausePreload(mCurPos, mIsReverseScroll)
                    }
                })
    }

    /**
     * Searches the attached pager children for the one whose ViewHolder holds this position,
     * because children are not ordered by position. If no child matches, nothing happens. Any
     * exception in the search, such as a child tag that is not a ViewHolder, is printed and
     * ignored.
     */
    private fun startPlay(position: Int) {
        try {
            val i = findViewById<VerticalViewPager2>(R.id.vvp).childCount
            for (j in 0 until i) {
                val view = findViewById<VerticalViewPager2>(R.id.vvp)?.getChildAt(j)
                val viewHolder = view?.getTag() as TikTokAdapter.ViewHolder
                if (viewHolder.mPosition == position) {
                    // The player is released and removed from its old page first, because a view
                    // can have only one parent and addView would throw otherwise.
                    mVideoView.release()
                    Utils.removeViewFormParent(mVideoView)
                    val currentData = mVideoList[position]
                    val playUrl = mPreloadManager?.getPlayUrl(currentData.video)
                    mVideoView.setUrl(playUrl)
                    mController?.addControlComponent(viewHolder.mTikTokView, true)
                    // Index 0 puts the player below the container's other children, so the page's
                    // overlay views stay drawn on top.
                    viewHolder.mPlayerContainer.addView(mVideoView, 0)
                    mVideoView.start()
                    mCurPos = position
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Puts the position under the same "index" key that addData reads back.
     */
    fun start(context: Context, index: Int) {
        val intent = Intent(context, TikTokActivity::class.java)
        intent.putExtra(KEY_INDEX, index)
        context.startActivity(intent)
    }

    /**
     * Reads all launch parameters from intent extras, fills mVideoList and records each id in
     * sparseArray so later pages skip those videos.
     */
    fun addData() {
        var index = 0
        var data = intent.getStringExtra("data")
        val isAllVideo = intent.getBooleanExtra("isAllVideo", false)
        val videoId = intent.getIntExtra("videoId", 0)
        type = intent.getIntExtra("type", 0)
        userId = intent.getIntExtra("userId", 0)
        page = intent.getIntExtra("page", 1)
        index = intent.getIntExtra("index", 0)
        cityCode = intent.getStringExtra("city_code")
        if (!data.isNullOrEmpty() && data.isNotEmpty()) {
            MyUtils.JsonToArrayList(data, HomeData::class.java)?.let {
                // With isAllVideo the list is taken as it is and the "index" extra is kept.
                // Otherwise only "short-video" items are kept, and the start index becomes the
                // filtered position of videoId. For example, [article, video 5, video 9] with
                // videoId 9 gives two items and index 1.
                if (isAllVideo) {
                    mVideoList.addAll(it)
                    mVideoList.forEach { vd ->
                        sparseArray.put(vd.id, "")
                    }
                } else {
                    it.forEach { vd ->
                        if (vd.type == "short-video") {
                            sparseArray.put(vd.id, "")
                            mVideoList.add(vd)
                            if (videoId == vd.id) {
                                index = mVideoList.size - 1
                            }
                        }
                    }
                }

            }
        }
        mTikTokAdapter?.notifyDataSetChanged()
        // Playback is posted so that it runs after the pager has laid out its children, which
        // startPlay needs in order to find the page.
        findViewById<VerticalViewPager2>(R.id.vvp)?.setCurrentItem(index)
        findViewById<VerticalViewPager2>(R.id.vvp)?.post { startPlay(index) }
    }

    /**
     * Fetches the next page for the source given by type and hands the result to dealWithData.
     * Each error callback clears isRequesting, so a later page change can try again.
     */
    fun requestData() {
        when (type) {
            1 -> {
                // The city flag sent is 1 when cityCode is empty and 0 otherwise.
                runRx(NetWorkHelper.instance().createApi(HomeApi::class.java).getHomeRecommend(
                    10, page, cityCode, if (cityCode.isEmpty()) 1 else 0, "short-video", width
                ), {
                    dealWithData(it)
                }, {
                    isRequesting = false
                })
            }
            2 -> {
                runRx(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                        .myOtherUserVideoList(userId, page, width), {
                    dealWithData(it)

                }, {
                    isRequesting = false
                })
            }
            3 -> {
                runRx(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                        .myVideoCollectList(page, width), {
                    dealWithData(it)
                }, {
                    isRequesting = false
                })
            }
        }
    }

    /**
     * Clears isRequesting first. A null response leaves page and noMoreData unchanged. Items whose
     * id is already in sparseArray are dropped, but page still increases even if every item was a
     * duplicate.
     */
    private fun dealWithData(data: PageInfoModel<HomeData>?) {
        isRequesting = false
        data?.let { pageInfo ->
            page += 1
            val lastPage = pageInfo.lastPage
            pageInfo.data?.let {
                it.forEach { hData ->
                    Log.d("chh", "containsKey:" + (sparseArray.indexOfKey(hData.id) >= 0))
                    if (sparseArray.indexOfKey(hData.id) < 0) {
                        sparseArray.put(hData.id, "")
                        mVideoList.add(hData)
                    }

                }
            }
            mTikTokAdapter?.notifyDataSetChanged()
            // After page n is loaded, page becomes n+1. Requests stop once that is past
            // lastPage; e.g. with lastPage 3, loading page 3 sets page to 4 and ends paging.
            if (page > lastPage) noMoreData = true
        }
    }

    /**
     * The followed value passed in decides between unfollowing (1) and following (anything else).
     * The list item and both labels change only after the call succeeds, and the item is looked up
     * by position at that time.
     */
    private fun addFollow(position: Int, followed: Int, userId: Int, followTX: TextView, followedTX: TextView) {
        if (followed == 1) {
            runRx(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                    .cancelFollowsUser(userId), {
                val data = mVideoList[position]
                data.author.followed = 0

                followTX.visibility = View.VISIBLE
                followedTX.visibility = View.GONE
                changeItems.put(data.id, data)
            })
        } else {
            runRx(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                    .followsUser(userId), {
                val data = mVideoList[position]
                data.author.followed = 1

                followTX.visibility = View.GONE
                followedTX.visibility = View.VISIBLE
                changeItems.put(data.id, data)
            })
        }
    }

    /**
     * The item is captured before the request. On success its favorite count moves by one in the
     * matching direction, and its favorited flag and icon are swapped.
     */
    private fun collectVideo(position: Int, isCollected: Int, imageCollect: ImageView, textCollect: TextView) {
        val homeData = mVideoList[position]
        if (isCollected == 1) {
            runRx(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                    .cancelCollectVideo(homeData.id), {
                homeData.favorites_count -= 1
                homeData.favorited = 0

                imageCollect.setImageResource(R.mipmap.video_collect)
                textCollect.text = homeData.favorites_count.toString()
                changeItems.put(homeData.id, homeData)
            })
        } else {
            runRx(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                    .collectVideo(homeData.id), {
                homeData.favorites_count += 1
                homeData.favorited = 1

                imageCollect.setImageResource(R.mipmap.travel_notes_collected)
                textCollect.text = homeData.favorites_count.toString()
                changeItems.put(homeData.id, homeData)
            })
        }
    }

    /**
     * The first call creates and shows the dialog. Later calls reset it to page 1 and reload
     * comments only when a different video is opened, otherwise they just show it again. The
     * callbacks are registered again on every call, so they capture the current video's homeData.
     */
    private fun commentDialog(position: Int, isCollected: Boolean, commentText: TextView) {
        val homeData = mVideoList[position]
        if (commentDialog == null) {
            openCommentVId = homeData.id
            commentDialog = VideoCommentBottomDialog(this, 0)
            XPopup.Builder(this).asCustom(commentDialog).show()
        } else {
            if (homeData.id != openCommentVId) {
                openCommentVId = homeData.id
                commentDialog?.setPage(1)
                getVideoComment(1, homeData.id)
            }
            commentDialog?.show()
        }
        if (isCollected) {
            commentDialog?.showCommentDialog(2)
        }
        commentDialog?.setLoadMoreCallBack { page ->
            getVideoComment(page, homeData.id)
        }?.setPraiseCallBack { comment, position, type ->
            commentPraise(comment, position, type, homeData)
        }?.setCommentCallBack {
            commentVideo(it, homeData, commentText)
        }?.setCommentToCommentCallBack { position, content ->
            commentToCommentVideo(position, content, homeData)
        }
    }

    /**
     * Page 1 replaces the dialog's list, and an empty or null list shows the empty state. Other
     * pages are appended. Load-more ends when page >= lastPage, so with lastPage 3, loading page 3
     * ends it.
     */
    private fun getVideoComment(page: Int, videoId: Int) {
        runRx(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                .getCommentsVideo(videoId, page), {
            if (it != null) {
                if (page == 1) {
                    if (!it.data.isNullOrEmpty()) {
                        commentDialog?.setNewData(it.data)
                    } else {
                        commentDialog?.setNewData(ArrayList())
                        commentDialog?.setEmpty()
                    }
                } else {
                    commentDialog?.addData(it.data)
                }
                if (page >= it.lastPage) {
                    commentDialog?.setLoadMoreEnd()
                }
            }
        })
    }

    /**
     * Type 1 votes on the comment itself. Any other type votes on the first entry of its replies
     * list. A voted value of 1 removes the vote, with the count never going below 0, and 0 adds
     * one. Other voted values do nothing.
     */
    private fun commentPraise(comment: Comment?, position: Int, type: Int, homeData: HomeData) {
        if (type == 1) {
            if (comment != null && comment.voted == 1) {
                runRx(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                        .cancelCommentVotes(comment.id), {
                    comment.voted = 0
                    if (comment.votes_count > 0) {
                        comment.votes_count -= 1
                    } else {
                        comment.votes_count = 0
                    }
                    commentDialog?.notifyItem(position)
                    changeItems.put(homeData.id, homeData)
                })
            } else if (comment != null && comment.voted == 0) {
                runRx(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                        .commentVotes(comment.id), {
                    comment.voted = 1
                    comment.votes_count += 1
                    commentDialog?.notifyItem(position)
                    changeItems.put(homeData.id, homeData)
                })
            }
        } else {
            comment?.comments?.apply {
                if (isNotEmpty()) {
                    val comment0 = get(0)
                    if (comment0?.voted == 1) {
                        runRx(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                                .cancelCommentVotes(comment0.id), {
                            comment0.voted = 0
                            if (comment0.votes_count > 0) {
                                comment0.votes_count -= 1
                            } else {
                                comment0.votes_count = 0
                            }
                            commentDialog?.notifyItem(position)
                            changeItems.put(homeData.id, homeData)
                        })
                    } else if (comment0!!.voted == 0) {
                        runRx(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                                .commentVotes(comment0.id), {
                            comment0.voted = 1
                            comment0.votes_count += 1
                            commentDialog?.notifyItem(position)
                            changeItems.put(homeData.id, homeData)
                        })
                    }
                }
            }
        }
    }

    /**
     * On success, the author of the returned comment is filled from the stored user info when it
     * exists. The comment count is raised by one and the comment is put at the top of the dialog.
     */
    private fun commentVideo(comment: String, homeData: HomeData, commentText: TextView) {
        runRx(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                .commentVideo(homeData.id, comment), {
            it?.let { baseResp ->
                val userInfo = DataStoreUtil.getUserInfo()
                userInfo?.let { uf ->
                    it.author = Author(uf.avatar, 0, uf.id, "", uf.role, "", uf.nickname, "", "")
                }
                homeData.comments_count++
                commentText.text = homeData.comments_count.toString()
                commentDialog?.addCommentDataToTop(it)
                changeItems.put(homeData.id, homeData)
            }
        })
    }

    /**
     * A reply is not inserted locally. Instead the dialog is reset to page 1 and the first page of
     * comments is reloaded.
     */
    private fun commentToCommentVideo(type: Int, comment: String, homeData: HomeData) {
        runRx(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                .commentToCommnet(type, comment), {
            commentDialog?.setPage(1)
            getVideoComment(1, homeData.id)
            changeItems.put(homeData.id, homeData)
        })
    }
    /**
     * changeItems is posted before super.onDestroy so that subscribers receive every video changed
     * on this screen. Pending preload tasks are then removed.
     */
    override fun onDestroy() {
        EventBus.getDefault().post(changeItems)
        super.onDestroy()
        mPreloadManager?.removeAllPreloadTask()
    }

    /**
     * Loads the cover, or a fallback icon when it is empty, as a 196×196 bitmap that bypasses the
     * memory cache. The loading indicator stays until the load succeeds or fails, and only success
     * sends the mini-program share.
     */
    internal fun shareToMini(isShare: Int) {
        val data = mVideoList.get(mCurPos)
        showProgress()
        Glide.with(this)
                .asBitmap()
                .load(if (data.cover_image.isNullOrEmpty()) R.mipmap.icon_new else data.cover_image)
                .apply(
                        RequestOptions().placeholder(R.mipmap.icon_new)
                                .error(R.mipmap.icon_new).override(196, 196).skipMemoryCache(true)
                )
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        hidProgress()
                        val userInfo = DataStoreUtil.getUserInfo()
                        val userId = userInfo?.id
                        val mShopParam = Constant.resTypeToMiniUrl.get("video")
                        // The path is the "video" entry of resTypeToMiniUrl plus query parameters
                        // for the video id, the user id and isShare. When no user info is stored,
                        // the uid renders as null.
                        val path = "$mShopParam?id=${data.id}&uid=${userId}&isDis=1&isShare=$isShare"
                        Log.d("chh", "path:$path")
                        WXPay.getInstance(this@TikTokActivity).shareMini(path, data.title, "", resource, "YOUR_MINI_PROGRAM_ID")
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        hidProgress()
                    }
                })

    }

    /**
     * Does nothing when no user info is stored. Otherwise it requests a QR code for the
     * mini-program path and shows a poster dialog whose two callbacks share the finished image to
     * a WeChat chat or to WeChat Moments.
     */
    internal fun sharePoster(isShare: Int, videoId: Int, title: String, imageUrl: String) {
        val userInfo = DataStoreUtil.getUserInfo()
        if (userInfo != null) {
            val mShopParam = Constant.resTypeToMiniUrl.get("video")
            val path = "$mShopParam?id=${videoId}&uid=${userInfo.id}&isDis=1&isShare=$isShare"
            Log.d("chh", "path:$path")
            runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java)
                    .wxMiniQRCode(path, 400), {
                it?.apply {
                    XPopup.Builder(this@TikTokActivity).asCustom(VideoPosterDialog(
                            this@TikTokActivity, "视频", userInfo.avatar, userInfo.nickname, title, imageUrl, it,
                            { bitmap ->
                                UmShareUtils(this@TikTokActivity).shareImage(bitmap, SHARE_MEDIA.WEIXIN)
                            }, { bitmap ->
                        UmShareUtils(this@TikTokActivity).shareImage(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE)
                    })
                    ).show()
                }
            })
        }
    }
}
