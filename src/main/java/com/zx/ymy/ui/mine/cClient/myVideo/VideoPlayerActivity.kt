/*
 * Plays one short video fetched by the "id" intent extra and shows its author, counters, tags and
 * linked product around the player. onContentCreate runs initView to wire every tappable view to
 * onClick, then initData to read the intent extras, start the detail request and choose between
 * the vote layout and the normal layout, then initListener to set up the player state listener and
 * the progress Handler. When the detail response arrives it is stored in videoData, and setData
 * fills the views and starts playback through the application's proxy URL. Like, favorite, follow,
 * comment and vote actions all change videoData or the views only inside their network success
 * callbacks. The vote extra decides which share dialog opens and, together with is_vote, what
 * result is returned on back.
 */
package com.zx.ymy.ui.mine.cClient.myVideo

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dueeeke.videoplayer.player.VideoView
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.wang.avi.AVLoadingIndicatorView
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.base.MyApplication
import com.zx.ymy.dialog.BoutiquesDetailShareDialog
import com.zx.ymy.dialog.EditTextBottomDialog
import com.zx.ymy.dialog.ShareBottomDialog
import com.zx.ymy.dialog.VideoCommentBottomDialog
import com.zx.ymy.dialog.VoteSucceedDialog
import com.zx.ymy.entity.Comment
import com.zx.ymy.entity.RelatedProductData
import com.zx.ymy.entity.VideoData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.HomeApi
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.ymy.ui.VoteProjectActivity
import com.zx.ymy.ui.mine.bClient.distribution.ResDetailActivity
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupDetailActivity
import com.zx.ymy.ui.mine.cClient.myTravel.ReportActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.SaveFileUtils
import com.zx.ymy.util.weixin.WXPay
import com.zx.ymy.widget.SmartFlexboxLayout

import de.hdodenhof.circleimageview.CircleImageView

class VideoPlayerActivity : BaseActivity(), View.OnClickListener {
    /**
     * When true, onBackPressed sends the home refresh broadcast; this class never sets it, so it
     * changes only from outside through its public accessor.
     */
    var isRefresh = false

    //视频的ID
    private var videoId = 0
    /**
     * Detail response, null until getVideoDetail succeeds; praise, collect, follow and comment
     * actions do nothing while it is null.
     */
    private var videoData: VideoData? = null
    /**
     * Copied from videoData in setData; while it is null, a tap on the shop card does nothing.
     */
    private var relatedProduct: RelatedProductData? = null
    /**
     * Built on the first comment tap and then reused, so its callbacks and loaded pages live as
     * long as the Activity.
     */
    private var commentDialog: VideoCommentBottomDialog? = null
    /**
     * Built on the first tap of the bottom comment bar and reused afterwards; its send callback
     * posts with from = 1.
     */
    private var editTextBottomDialog: EditTextBottomDialog? = null

    /**
     * Starts as the "id" extra, the same value used to request the detail, and setData overwrites
     * it with the author's id; the avatar tap needs it non-zero, and the comment dialog gets
     * whatever value it holds when the dialog is first built.
     */
    private var id_2 = 0

    /**
     * Cover URL filled by setData; while it is empty, both mini program shares load the bundled
     * icon instead.
     */
    internal var imageUrl = ""
    /**
     * Source URL handed to SaveFileUtils.downMp4 by share option 7, together with videoName.
     */
    private var videoUrl = ""
    private var videoName = ""

    /**
     * Video title, used as the card title by shareToMini.
     */
    private var titleText = ""
    /**
     * Author role from setData; the avatar tap prefers it and falls back to roleZh only when it is
     * empty, passing the result to MyUtils.toActivityClass.
     */
    private var role = ""
    private var roleZh = ""

    private var voteid = 0

    /**
     * Vote activity id from the intent; it is passed to addvote and put into the vote page path
     * used by miniShare and savePicture.
     */
    private var activityid = 0

    /**
     * Count shown as the vote label; after a successful vote the label shows votecount + 1 while
     * the field itself keeps the old value.
     */
    private var votecount = 0

    /**
     * 1 means already voted: the vote button is disabled, and in vote mode onBackPressed returns
     * RESULT_OK.
     */
    private var is_vote = 0

    /**
     * 1 switches to vote mode: social controls are hidden, the vote count and button are shown,
     * and the share icon opens toShare instead of the normal share sheet.
     */
    private var vote = 0
    /**
     * Layout inflated by BaseActivity.
     */
    override fun getContentId(): Int {
        return R.layout.activity_video_player
    }

    /**
     * No toolbar; navigation goes through the mImageBack click.
     */
    override fun getToolbar(): Toolbar? {
        return null
    }

    /**
     * mHandler stays null until initListener runs; the state callbacks use mHandler?., so a
     * callback arriving earlier only skips the progress messages.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    /**
     * Dispatches on the clicked view's id; a null view or an unlisted id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageBack -> {
                onBackPressed()
            }
            R.id.mImageShare -> {//分享
                // In vote mode, sharing uses the vote page dialog; otherwise ShareBottomDialog
                // returns a code: 1 shares to the mini program, 6 opens the report screen, 8
                // requests a poster QR code, 7 downloads the file, and any other code is ignored.
                if (vote == 1){
                    toShare()
                }else{
                    XPopup.Builder(this).asCustom(ShareBottomDialog(this,1).callShareType {
                        when (it) {
                            1 -> {
                                shareToMini(1)
                            }
                            6 -> {
                                // The report uses the "short-videos" type and videoId, which stays
                                // 0 until setData has run.
                                startActivity(
                                    Intent(
                                        this,
                                        ReportActivity::class.java
                                    ).putExtra("reportType", "short-videos").putExtra("id", videoId)
                                )
                            }
                            8 -> {
                                sharePoster(1)
                            }
                            7 -> {
                                SaveFileUtils.downMp4(this, videoUrl, videoName)
                            }
                        }
                    }).show()
                }


            }
            // Logs the current play state before the tap toggles it.
            R.id.mRelativePlayer -> {
                Log.d(
                    "chh",
                    "videoView.currentPlayState:${findViewById<VideoView<*>>(R.id.videoView).currentPlayState}"
                )
                // Taps only act in the error, playing, paused and completed states; taps during
                // idle, preparing or buffering are ignored.
                when (findViewById<VideoView<*>>(R.id.videoView).currentPlayState) {
                    VideoView.STATE_ERROR -> {//播放错误，重新开始播放
                        findViewById<VideoView<*>>(R.id.videoView).start()
                    }
                    VideoView.STATE_PLAYING -> {//正在播放，暂停
                        findViewById<VideoView<*>>(R.id.videoView).pause()
                    }
                    VideoView.STATE_PAUSED -> {//已暂停，恢复播放
                        findViewById<VideoView<*>>(R.id.videoView).resume()
                    }
                    VideoView.STATE_PLAYBACK_COMPLETED -> {//播放完成，重新播放
                        findViewById<VideoView<*>>(R.id.videoView).replay(true)
                    }
                }
            }
            // Opens the author's page only once an id is known, passing the nickname currently
            // shown in mTextName.
            R.id.mCircleImage, -> {
                if (id_2 != 0) {
                    startActivity(
                        Intent(
                            this,
                            MyUtils.toActivityClass(if (role.isEmpty()) roleZh else role)
                        ).putExtra(
                            "userId",
                            id_2
                        ).putExtra("userName", findViewById<TextView>(R.id.mTextName).text)
                    )

                }
            }
            R.id.mImagePraise -> {
                praiseVideo()
            }
            R.id.mImageCollect -> {
                collectVideo()
            }
            R.id.mImageComment -> {
                commentDialog()
            }
            // Both buttons call addFollow, which toggles according to author.followed rather than
            // according to which button was tapped.
            R.id.mTextAddFollower, R.id.mTextFollowedAlready -> {
                addFollow()
            }
            // Sends activityid as the member id argument of addvote.
            R.id.mTvtovote -> {
                addvote(activityid)
            }
            R.id.mLinearBottomComment -> {
                // The first tap builds the editor with from = 1, so a successful comment shows a
                // toast instead of reloading the comment list.
                if (editTextBottomDialog == null) {
                    editTextBottomDialog =
                        EditTextBottomDialog(this).sendCommentCallBack {
                            commentVideo(it, 1)
                        }
                    XPopup.Builder(this).asCustom(editTextBottomDialog).show()
                } else {
                    editTextBottomDialog?.show()
                }
            }
            // Opens the linked product's detail screen.
            R.id.mConstraintLayoutShop -> {
                checkProductDetail()
            }
        }

    }

    /*
     * 投票
     * */
    private fun addvote(member_id: Int) {
        // Posts VoteProjectActivity.votenumf and member_id; on a non-null response it marks
        // is_vote, broadcasts the vote update, shows the score dialog and locks the button. The
        // failure callback is empty, so a failed vote changes nothing on screen. Example:
        // votecount 12 turns the label into "13票".
        runRx(NetWorkHelper.instance().createApi(HomeApi::class.java).addvote(VoteProjectActivity.votenumf, member_id), {
            it?.let { votedata ->
                is_vote = 1
                // Broadcast for other screens registered for the vote update action.
                sendBroadcast(Intent("action.update.vote.data"))
                XPopup.Builder(this).asCustom(VoteSucceedDialog(this,votedata.score)).show()
                // These three steps give the same look as a vote already recorded in initData.
                findViewById<TextView>(R.id.mTvtovote)?.setText(R.string.voted)
                findViewById<TextView>(R.id.mTvtovote)?.setBackgroundResource(R.drawable.shape_bebebe_raidus20)
                findViewById<TextView>(R.id.mTvtovote)?.setEnabled(false)
                // The label is derived from the intent count, not from the response.
                findViewById<TextView>(R.id.mTextVotenum)
                    .setText("${votecount + 1}" + "票")
            }
        }, { })
    }

    /**
     * Sets up the immersive status bar, then routes every tappable view to onClick.
     */
    private fun initView() {
        // Hands the status bar styling to ImmersionBar before any view is used.
        ImmersionBar.with(this).init()
        findViewById<RelativeLayout>(R.id.mRelativePlayer).setOnClickListener(this)
        findViewById<ImageView>(R.id.mImagePraise).setOnClickListener(this)
        findViewById<ImageView>(R.id.mImageCollect).setOnClickListener(this)
        findViewById<ImageView>(R.id.mImageComment).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextAddFollower).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextFollowedAlready).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLinearBottomComment).setOnClickListener(this)
        findViewById<ImageView>(R.id.mImageBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.mImageShare).setOnClickListener(this)
        findViewById<CircleImageView>(R.id.mCircleImage).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.mConstraintLayoutShop).setOnClickListener(this)
        findViewById<TextView>(R.id.mTvtovote).setOnClickListener(this)

    }

    /**
     * Missing extras default to 0, so an intent without "vote" opens the normal layout and one
     * without "id" requests id 0.
     */
    private fun initData() {

        vote = intent.getIntExtra("vote", 0)

        activityid = intent.getIntExtra("activityid", 0)
        votecount = intent.getIntExtra("votecount", 0)
        voteid = intent.getIntExtra("voteid", 0)
        is_vote = intent.getIntExtra("is_vote", 0)
        // Seeds id_2 with the video id; setData later replaces it with the author id.
        id_2 = intent.getIntExtra("id", 0)

        // getVideoDetail reads the "id" extra again itself rather than using id_2.
        getVideoDetail()

        // Vote mode hides comment, follow, view and favorite controls and shows the vote count and
        // button.
        if (vote == 1) {
            findViewById<ImageView>(R.id.mIvcomment).visibility = View.GONE
            findViewById<TextView>(R.id.mTextAddFollower).visibility = View.GONE
            findViewById<TextView>(R.id.mEditComment).visibility = View.GONE
            // Disabling the bottom bar stops it from opening the comment editor.
            findViewById<LinearLayout>(R.id.mLinearBottomComment).isEnabled = false
            findViewById<ImageView>(R.id.mIvcommenticon).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLllook).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLinearCollect).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLinearComment).visibility = View.GONE

            // Stays hidden because setData toggles the follow buttons only when vote == 0.
            findViewById<TextView>(R.id.mTextFollowedAlready).visibility = View.GONE

            findViewById<TextView>(R.id.mTextVotenum).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mTvtovote).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mTextVotenum).setText("${votecount}" + "票")

            // The button's text, background and enabled state follow is_vote from the intent.
            if(is_vote == 1){
                findViewById<TextView>(R.id.mTvtovote)?.setText(R.string.voted)
                findViewById<TextView>(R.id.mTvtovote)?.setBackgroundResource(R.drawable.shape_bebebe_raidus20)
                findViewById<TextView>(R.id.mTvtovote)?.setEnabled(false)
            }else{
                findViewById<TextView>(R.id.mTvtovote)?.setEnabled(true)
                findViewById<TextView>(R.id.mTvtovote)?.setText(R.string.votedonging)
                findViewById<TextView>(R.id.mTvtovote)?.setBackgroundResource(R.drawable.shape_61d8ff_raidus20)
            }
        }else{
            // The normal layout hides both vote widgets; follow visibility is decided later in
            // setData.
            findViewById<TextView>(R.id.mTextVotenum).visibility = View.GONE
            findViewById<TextView>(R.id.mTvtovote).visibility = View.GONE
        }
    }

    /**
     * 设置数据
     */
    private fun setData() {
        // A null videoData or an empty video URL makes this check false, so no view is filled and
        // playback never starts.
        if (videoData?.video?.isNullOrEmpty() == false) {
            findViewById<TextView>(R.id.mTextComment).text = videoData?.comments_count.toString()
            // Chooses the collect icon; collectVideo switches the same two icons afterwards.
            if (videoData?.favorited == 1) {
                findViewById<ImageView>(R.id.mImageCollect).setImageResource(R.mipmap.travel_notes_collected)
            } else {
                findViewById<ImageView>(R.id.mImageCollect).setImageResource(R.mipmap.video_collect)
            }
            findViewById<TextView>(R.id.mTextCollect).text = videoData?.favorites_count.toString()
            // The praise counter is filled with the view count.
            findViewById<TextView>(R.id.mTextPraise).text = videoData?.views.toString()
            // Runs only when the response has an author; it replaces id_2, role and roleZh with
            // the author's values.
            videoData?.author?.let {
                id_2 = it.id
                role = it.role
                roleZh = it.role_zh
                //作者头像
                Glide.with(this).load(it.avatar).apply(
                    RequestOptions()
                        .placeholder(R.mipmap.ic_circle)
                )
                    .into(findViewById<CircleImageView>(R.id.mCircleImage))
                findViewById<TextView>(R.id.mTextName).text = it.nickname
                // In the normal layout exactly one of the two follow buttons is visible, chosen by
                // author.followed.
                if (vote == 0) {
                    if (it.followed == 1) {
                        findViewById<TextView>(R.id.mTextAddFollower).visibility = View.GONE
                        findViewById<TextView>(R.id.mTextFollowedAlready).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.mTextAddFollower).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.mTextFollowedAlready).visibility = View.GONE
                    }
                }
            }
            // With a product the shop card is made visible; without one the card keeps its layout
            // visibility.
            relatedProduct = videoData?.related_product
            relatedProduct?.let {
                findViewById<ConstraintLayout>(R.id.mConstraintLayoutShop).visibility = View.VISIBLE
                // Cover is center-cropped with 4dp rounded corners.
                Glide.with(this).load(it.cover_image).apply(
                    RequestOptions().transforms(
                        CenterCrop(),
                        RoundedCorners(SizeUtils.dp2px(4f))
                    ).placeholder(
                        R.mipmap.default_img
                    )
                ).into(findViewById<ImageView>(R.id.mImageShop))//商品封面
                // MyUtils.NoEmptyString is applied to the title before display.
                findViewById<TextView>(R.id.mTextShopTitle).text =
                    MyUtils.NoEmptyString(it.title).toString()
                // Price shows a 10sp currency sign followed by a bold 15sp amount formatted by
                // MyUtils.doubleTrans.
                SpanUtils.with(findViewById<TextView>(R.id.mTextPrice))
                    .append("￥")
                    .setFontSize(SizeUtils.sp2px(10f))
                    .append(
                        MyUtils.doubleTrans(
                            it.price
                        ).toString()
                    ).setFontSize(SizeUtils.sp2px(15f)).setBold()
                    .create()

            }
            // Each tag is wrapped in hashes, for example "food" becomes "#food#".
            if (videoData?.tags.isNullOrEmpty() == false) {
                val label = ArrayList<String>()
                videoData?.tags?.forEach {
                    label.add("#$it#")
                }
                findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutTag).setData(
                    this,
                    R.layout.item_tag_video,
                    label
                )
            } else {
                // Without tags, the tag row becomes INVISIBLE and keeps its space when the shop
                // card is hidden, and becomes GONE when the shop card is shown.
                if (findViewById<ConstraintLayout>(R.id.mConstraintLayoutShop).visibility == View.GONE) {
                    findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutTag).visibility =
                        View.INVISIBLE
                } else {
                    findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutTag).visibility =
                        View.GONE
                }

            }

            // Each !! throws a NullPointerException if the response lacks that field, which ends
            // setData before playback starts.
            videoId = videoData?.id!!
            imageUrl = videoData?.cover_image!!
            videoUrl = videoData?.video!!
            videoName = videoData?.title!!
            // Shows the title as the body text; miniShare reads the title back from this view.
            findViewById<TextView>(R.id.mTextContent).text =
                videoData?.title


            titleText = videoData?.title!!


            // The URL goes through the application's proxy before setUrl, and start triggers the
            // state changes handled in initListener.
            val proxyUrl =
                MyApplication.getProxy(applicationContext).getProxyUrl(videoData?.video!!)
            findViewById<VideoView<*>>(R.id.videoView).setUrl(proxyUrl)
            findViewById<VideoView<*>>(R.id.videoView).start()


        }
    }

    /**
     * Ties the overlay views and the progress polling loop to the player's play state.
     */
    private fun initListener() {

        findViewById<VideoView<*>>(R.id.videoView).addOnStateChangeListener(object :
            VideoView.OnStateChangeListener {

            // Player state changes are only logged.
            override fun onPlayerStateChanged(playerState: Int) {
                Log.d("chh", "onPlayerStateChanged:${playerState}")
            }

            // Each play state sets the play icon, the loading layer and the indicator, and starts
            // or stops message 1, the progress polling loop.
            override fun onPlayStateChanged(playState: Int) {
                Log.d("chh", "onPlayStateChanged:${playState}")
                when (playState) {
                    VideoView.STATE_ERROR -> {//播放发生错误
                        findViewById<ImageView>(R.id.mImagePlayState).visibility =
                            View.VISIBLE
                        findViewById<RelativeLayout>(R.id.mRelativeLoading).visibility =
                            View.GONE
                        findViewById<AVLoadingIndicatorView>(R.id.mLoadingView).hide()
                        // Stops the polling loop so the progress bar freezes on error.
                        mHandler?.removeMessages(1)
                    }
                    VideoView.STATE_IDLE -> {//播放器空闲状态
                        findViewById<ImageView>(R.id.mImagePlayState).visibility =
                            View.VISIBLE
                        findViewById<RelativeLayout>(R.id.mRelativeLoading).visibility =
                            View.GONE
                        findViewById<AVLoadingIndicatorView>(R.id.mLoadingView).hide()
                    }
                    // Shows the loading layer while the source is being prepared.
                    VideoView.STATE_PREPARING -> {//播放器正在准备中
                        findViewById<ImageView>(R.id.mImagePlayState).visibility =
                            View.GONE
                        findViewById<RelativeLayout>(R.id.mRelativeLoading).visibility =
                            View.VISIBLE
                        findViewById<AVLoadingIndicatorView>(R.id.mLoadingView).show()
                    }
                    // Sets the bar's maximum to the duration converted to Int, so progress values
                    // share the same unit as currentPosition.
                    VideoView.STATE_PREPARED -> {//播放器准备就绪
                        findViewById<ProgressBar>(R.id.mProgressBar)
                            .max = (findViewById<VideoView<*>>(R.id.videoView)).duration.toInt()

                    }
                    VideoView.STATE_PLAYING -> {//正在播放中

                        findViewById<ImageView>(R.id.mImagePlayState).visibility =
                            View.GONE
                        findViewById<RelativeLayout>(R.id.mRelativeLoading).visibility =
                            View.GONE
                        findViewById<AVLoadingIndicatorView>(R.id.mLoadingView).hide()

                        // Resets the bar, then message 1 starts polling the position.
                        findViewById<ProgressBar>(R.id.mProgressBar).progress = 0

                        // Each handled message 1 reposts itself after 100 ms, so the states below
                        // remove it to end the loop.
                        mHandler?.sendEmptyMessage(1)
                    }
                    VideoView.STATE_PAUSED -> {//播放暂停
                        findViewById<ImageView>(R.id.mImagePlayState).visibility =
                            View.VISIBLE
                        findViewById<RelativeLayout>(R.id.mRelativeLoading).visibility =
                            View.GONE
                        findViewById<AVLoadingIndicatorView>(R.id.mLoadingView).hide()
                        mHandler?.removeMessages(1)
                    }

                    // Buffering stops the loop; BUFFERED restarts it.
                    VideoView.STATE_BUFFERING -> {//缓冲中
                        findViewById<ImageView>(R.id.mImagePlayState).visibility =
                            View.GONE
                        findViewById<RelativeLayout>(R.id.mRelativeLoading).visibility =
                            View.VISIBLE
                        findViewById<AVLoadingIndicatorView>(R.id.mLoadingView).show()
                        mHandler?.removeMessages(1)
                    }

                    // Hides the loading layer and resumes polling once buffering ends.
                    VideoView.STATE_BUFFERED -> {//缓冲数据结束
                        findViewById<ImageView>(R.id.mImagePlayState).visibility =
                            View.GONE
                        findViewById<RelativeLayout>(R.id.mRelativeLoading).visibility =
                            View.GONE
                        findViewById<AVLoadingIndicatorView>(R.id.mLoadingView).hide()
                        mHandler?.sendEmptyMessage(1)
                    }
                    // Completion stops polling and shows the play icon so a tap can replay.
                    VideoView.STATE_PLAYBACK_COMPLETED -> {//播放结束
                        mHandler?.removeMessages(1)
                        findViewById<ImageView>(R.id.mImagePlayState).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.mRelativeLoading).visibility =
                            View.GONE
                        findViewById<AVLoadingIndicatorView>(R.id.mLoadingView).hide()
                    }
                }
            }
        })

        // The Handler is created with no explicit Looper, so it runs on the thread that calls
        // initListener.
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                when (msg?.what) {
                    1 -> {
                        // Current playback position from the player.
                        val positon = (findViewById<VideoView<*>>(R.id.videoView)).currentPosition.toInt()

                        // A forward move snaps the bar to the position; an unchanged or earlier
                        // position adds 50 instead. Example: progress 3000 with position 3000
                        // gives 3050, then position 3100 gives 3100. ProgressBar clamps values to
                        // its maximum.
                        if (findViewById<ProgressBar>(R.id.mProgressBar).progress != positon && positon >= findViewById<ProgressBar>(R.id.mProgressBar).progress) {
                            findViewById<ProgressBar>(R.id.mProgressBar).progress = positon
                        } else {
                            findViewById<ProgressBar>(R.id.mProgressBar).progress =
                                findViewById<ProgressBar>(R.id.mProgressBar).progress + 50
                        }
                        //递归循环去取实时播放进度
                        mHandler?.sendEmptyMessageDelayed(1, 100)
                    }
                }
            }
        }
    }

    /**
     * Null until initListener; onDestroy clears its pending messages.
     */
    private var mHandler: Handler? = null

    /**
     * 视频点赞
     */
    private fun praiseVideo() {
        // Toggles the like by videoData.voted; a successful call only flips voted, and neither the
        // counter nor any icon is updated here.
        if (videoData != null) {
            if (videoData?.voted == 1) {//已点赞，取消点赞
                runRxLoading(
                    NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).cancelPraiseVideo(videoData?.id!!)
                ) {
                    videoData?.voted = 0
                }
            } else {//未点赞，点赞
                runRxLoading(
                    NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).praiseVideo(videoData?.id!!)
                ) {
                    videoData?.voted = 1
                }
            }
        }
    }


    /**
     * 视频收藏
     */
    private fun collectVideo() {
        // Toggles the favorite by favorited; on success it flips the flag and the icon, while
        // mTextCollect keeps the count set in setData.
        if (videoData != null) {
            if (videoData?.favorited == 1) {//已收藏，取消收藏
                runRxLoading(
                    NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).cancelCollectVideo(videoData?.id!!)
                ) {
                    videoData?.favorited = 0
                    findViewById<ImageView>(R.id.mImageCollect).setImageResource(R.mipmap.video_collect)
                }
            } else {//未收藏，添加收藏
                runRxLoading(
                    NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).collectVideo(videoData?.id!!)
                ) {
                    videoData?.favorited = 1
                    findViewById<ImageView>(R.id.mImageCollect).setImageResource(R.mipmap.travel_notes_collected)
                }
            }
        }
    }

    /**
     * 添加关注
     */
    private fun addFollow() {
        // Local copies let the success callbacks update the same author object that was checked;
        // the request uses video.user_id rather than author.id.
        val video = videoData
        val author = videoData?.author

        if (video != null && author != null) {//数据存在
            // On success the follow buttons are swapped so exactly one of them stays visible.
            if (author.followed == 1) {//已关注，取消关注
                runRxLoading(
                    NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).cancelFollowsUser(video.user_id)
                ) {
                    author.followed = 0
                    findViewById<TextView>(R.id.mTextAddFollower).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mTextFollowedAlready).visibility = View.GONE
                }
            } else {//未关注，添加关注
                runRxLoading(
                    NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).followsUser(video.user_id)
                ) {
                    author.followed = 1
                    findViewById<TextView>(R.id.mTextAddFollower).visibility = View.GONE
                    findViewById<TextView>(R.id.mTextFollowedAlready).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 获取视频评论列表
     */
    private fun getVideoComment(page: Int) {
        // Page 1 replaces the dialog's list and shows the empty state when there is no data; later
        // pages are appended. A null response or a null videoData does nothing.
        videoData?.let {
            runRxLoading(
                NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).getCommentsVideo(
                    it.id,
                    page
                )
            ) { res ->
                res?.let { comment ->
                    if (page == 1) {
                        if (comment.data.isNullOrEmpty()) {
                            commentDialog?.setNewData(ArrayList())
                            commentDialog?.setEmpty()
                        } else {
                            commentDialog?.setNewData(comment.data)
                        }
                    } else {
                        commentDialog?.addData(comment.data)
                    }
                }

            }
        }
    }

    /**
     * 评论视频
     * @param comment 评论内容
     */
    private fun commentVideo(comment: String, from: Int) {
        // from selects the follow-up: 1, from the bottom bar, shows a toast; any other value, such
        // as 2 from the comment dialog, resets the dialog to page 1 and reloads it.
        videoData?.let { video ->
            runRxLoading(
                NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).commentVideo(video.id, comment)
            ) {
                if (from == 1) {
                    showSuccess("评论成功")
                } else {
                    commentDialog?.setPage(1)
                    getVideoComment(
                        1
                    )
                }
            }
        }
    }

    /**
     * 评论评论
     */
    private fun commentToCommentVideo(id: Int, content: String) {

        // Posts a reply to comment id; on success the dialog resets to page 1 and reloads.
        runRxLoading(
            NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                .commentToCommnet(id, content)
        ) {
            commentDialog?.setPage(1)
            getVideoComment(
                1
            )
        }
    }

    private fun commentDialog() {
        // The first call wires the dialog's load-more, praise, comment and reply events to this
        // Activity's network methods; later calls reopen the same instance.
        if (commentDialog == null) {
            commentDialog =
                VideoCommentBottomDialog(this, id_2).setLoadMoreCallBack { page ->
                    getVideoComment(
                        page
                    )
                }.setPraiseCallBack { comment, position, type ->
                    commentPraise(
                        comment,
                        position,
                        type
                    )
                }.setCommentCallBack { content ->
                    commentVideo(
                        content, 2
                    )
                }.setCommentToCommentCallBack { id, content ->
                    commentToCommentVideo(
                        id, content
                    )
                }

            XPopup.Builder(this).asCustom(commentDialog).show()
        } else {
            commentDialog?.show()
        }
    }


    /**
     * 评论点赞
     * @param type 1：点赞评论，其他：点赞回复
     */
    private fun commentPraise(comment: Comment?, position: Int, type: Int) {

        // Type 1 toggles the comment itself; a comment that is null, or whose voted is neither 0
        // nor 1, is ignored.
        if (type == 1) {//点赞评论
            if (comment != null && comment.voted == 1) {//已点赞，取消点赞
                runRxLoading(
                    NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).cancelCommentVotes(comment.id)
                ) {
                    comment.voted = 0
                    // Cancelling never takes the count below 0: 5 becomes 4, while 0 stays 0.
                    if (comment.votes_count > 0) {
                        comment.votes_count--
                    } else {
                        comment.votes_count = 0
                    }
                    // Refreshes only the row at position once the server has accepted the change.
                    commentDialog?.notifyItem(position)
                }
            } else if (comment != null && comment.voted == 0) {//未点赞，点赞
                runRxLoading(
                    NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                        .commentVotes(comment.id)
                ) {
                    comment.voted = 1
                    comment.votes_count++
                    commentDialog?.notifyItem(position)
                }
            }
        } else {//点赞回复
            // Any other type acts only on the first reply, comments[0], and only when the list is
            // non-empty.
            if (!comment?.comments.isNullOrEmpty()) {//回复不为空时才处理
                val commentPraise = comment?.comments?.get(0)
                if (commentPraise != null && commentPraise.voted == 1) {//已点赞，取消点赞

                    runRxLoading(
                        NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).cancelCommentVotes(
                            commentPraise.id
                        )
                    ) {
                        // Same cancel rule as for comments: the count is decremented only when it
                        // is above 0.
                        commentPraise.voted = 0
                        if (commentPraise.votes_count > 0) {
                            commentPraise.votes_count--
                        } else {
                            commentPraise.votes_count = 0
                        }
                        commentDialog?.notifyItem(position)
                    }


                } else if (commentPraise?.voted == 0) {//未点赞，点赞
                    runRxLoading(
                        NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                            .commentVotes(commentPraise.id)
                    ) {
                        // The row at position is refreshed after the reply's flag and count
                        // change.
                        commentPraise.voted = 1
                        commentPraise.votes_count++
                        commentDialog?.notifyItem(position)
                    }
                }
            }
        }
    }


    /**
     * 获取视频详情
     */
    private fun getVideoDetail() {
        // Requests the detail for the "id" extra; the apply block only logs that id while the
        // request is being built.
        runRx(
            NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).getVideoDetail(
                intent.getIntExtra("id", 0)
            ).apply {
                Log.d("chh", "id:${intent.getIntExtra("id", 0)}")
            },
            {
                // A non-null result is stored and rendered; no error callback is passed, so a
                // failure leaves the screen unfilled.
                it?.let { result ->
                    videoData = result
                    setData()
                }
            })
    }


    /**
     * Needs both the product and its user. Types listed in Constant.tourArray open the group
     * detail screen; any other type opens ResDetailActivity with a one-night default booking for
     * one room and one adult.
     */
    private fun checkProductDetail() {
        relatedProduct?.let { resInfo ->
            resInfo.user?.let {
                if (Constant.tourArray.contains(resInfo.type)) {
                    startActivity(
                        Intent(
                            this,
                            WithTheGroupDetailActivity::class.java
                        ).putExtra("id", resInfo.distributable_id).putExtra("type", 2)
                            .putExtra(
                                "travelType", resInfo.type
                            ).putExtra("distribution_id", resInfo.id)
                            .putExtra("isDistribution", true).putExtra("userId", it.id)
                    )
                } else {
                    // Check-in is today's date and check-out is now plus 86,400,000 ms; each date
                    // is the text before the first space of the formatted time.
                    startActivity(
                        Intent(
                            this,
                            ResDetailActivity::class.java
                        ).putExtra(
                            "checkInDate", TimeUtils.getNowString().split(" ")[0]
                        ).putExtra(
                            "checkOutDate", TimeUtils.millis2String(
                                TimeUtils.getNowMills() + 24 * 60 * 60 * 1000
                            ).split(" ")[0]
                        ).putExtra("night", 1).putExtra("roomNum", 1).putExtra("peopleNum", 1)
                            .putExtra("childNum", 0).putExtra("id", resInfo.distributable_id).putExtra(
                                "type", resInfo.type
                            ).putExtra("distribution_id", resInfo.id).putExtra("isDistribution", true)
                            .putExtra("nickname", it.nickname).putExtra("trueName", it.truename)
                            .putExtra("avatar", it.avatar).putExtra("userId", it.id)
                    )
                }
            }
        }
    }

    /**
     * 分享给小程序
     */
    private fun shareToMini(isShare: Int) {
        // Shows progress, then loads the cover as a 196x196 bitmap, bypassing the memory cache and
        // falling back to the bundled icon when no cover URL is set.
        showProgress()
        Glide.with(this).asBitmap()
            .load(if (imageUrl.isEmpty()) R.mipmap.icon_new else imageUrl).apply(
                RequestOptions()
                    .placeholder(R.mipmap.icon_new).error(R.mipmap.icon_new).override(196, 196)
                    .skipMemoryCache(true)
            ).into(object : SimpleTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?,
                ) {
                    // The progress indicator is hidden when a bitmap is delivered or the load fails.
                    hidProgress()

                    // A missing user gives "uid=null" in the path. Example: videoId 42, uid 7 and
                    // isShare 1 append "?id=42&uid=7&isDis=1&isShare=1" to the video base path.
                    val uid = DataStoreUtil.getUserInfo()?.id
                    val path =
                        Constant.resTypeToMiniUrl["video"] + "?id=$videoId&uid=$uid&isDis=1&isShare=$isShare"
                    Log.d("chh", "path:$path")
                    // Passes the path, titleText and the loaded bitmap to WXPay.shareMini.
                    WXPay.getInstance(this@VideoPlayerActivity)
                        .shareMini(
                            path, titleText, "", resource, "gh_000000000000"
                        )
                }

                // A failed load still hides the progress indicator, and nothing is shared.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    hidProgress()
                }
            })
    }


    /**
     * 分享到微信的分销海报
     */
    private fun sharePoster(isShare: Int) {
        // Runs only for a logged-in user and requests a 400 px mini program code for the same path
        // that shareToMini builds; the success callback is empty, so nothing is shown in this
        // class.
        val user = DataStoreUtil.getUserInfo()
        if (user != null) {
            val uid = user.id
            val path =
                Constant.resTypeToMiniUrl["video"] + "?id=$videoId&uid=$uid&isDis=1&isShare=$isShare"
            Log.d("chh", "path:$path")

            runRxLoading(
                NetWorkHelper.instance().createApi(DistributionApi::class.java).wxMiniQRCode(
                    path, 400
                )
            ) { }
        }
    }

    /**
     * Playback pauses while the Activity is in the background.
     */
    override fun onPause() {
        super.onPause()
        findViewById<VideoView<*>>(R.id.videoView)?.pause()
    }

    /**
     * Resumes playback on return.
     */
    override fun onResume() {
        super.onResume()
        findViewById<VideoView<*>>(R.id.videoView)?.resume()
    }

    /**
     * Releases the player and removes all pending messages so the polling loop cannot touch views
     * after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<VideoView<*>>(R.id.videoView)?.release()
        mHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Broadcasts a home refresh only when isRefresh is set.
     */
    override fun onBackPressed() {
        if (isRefresh) sendBroadcast(Intent("action.update.home.data"))//刷新首页数据广播
        // RESULT_OK is returned when a vote exists, whether it came from the intent or from
        // addvote in this session.
        if(vote == 1 && is_vote == 1){
            setResult(RESULT_OK)
        }
        // The VideoView handles back first; the Activity finishes only when it returns false.
        if (!(findViewById<VideoView<*>>(R.id.videoView)).onBackPressed()) {
            super.onBackPressed()
        }
    }

    /**
     * The vote mode share dialog: code 1 shares the vote page to the mini program, code 2 requests
     * its poster code, and other codes are ignored.
     */
    private fun toShare() {

        XPopup.Builder(this).asCustom(BoutiquesDetailShareDialog(this).callShareType {
            when (it) {
                1 -> {
                    miniShare(1)
                }
                2 -> {
                    savePicture()
                }
            }

        }).show()
    }

    /**
     * 分享给小程序
     */
    private fun miniShare(isShare: Int) {
        // Same bitmap loading as shareToMini, but the path points at the vote page for activityid
        // with no uid, and the title is read from mTextContent.
        showProgress()
        Glide.with(this).asBitmap()
            .load(if (imageUrl.isEmpty()) R.mipmap.icon_new else imageUrl).apply(
                RequestOptions()
                    .placeholder(R.mipmap.icon_new).override(196, 196)
                    .skipMemoryCache(true)
            ).into(object : SimpleTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?,
                ) {
                    hidProgress()
                    // Example: activityid 5 gives "pages/vote/vote-video/vote-video?id=5".
                    val path = "pages/vote/vote-video/vote-video" + "?id=${activityid}"
                    WXPay.getInstance(this@VideoPlayerActivity)
                        .shareMini(
                            path,
                            findViewById<TextView>(R.id.mTextContent).text.toString(),
                            "",
                            resource,
                            "gh_000000000000"
                        )
                }
            })
    }


    /**
     * 生成投票页的小程序码海报
     */
    private fun savePicture() {
        // Runs only for a logged-in user and requests a 400 px code for the vote page path; the
        // result is not used here.
        val user = DataStoreUtil.getUserInfo()
        if (user != null) {
            val path = "pages/vote/vote-video/vote-video" + "?id=${activityid}"
            runRxLoading(
                NetWorkHelper.instance().createApi(DistributionApi::class.java).wxMiniQRCode(
                    path,  //参数url
                    400
                )
            ) { }
        }
    }


}
