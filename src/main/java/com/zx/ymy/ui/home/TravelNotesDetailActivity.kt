/*
 * Shows one travel note or article, picked by the id in the launching intent. It loads the detail,
 * an advertisement image and the header cover, then fills the author row, the counters, the
 * content and comment lists, the tags and the related product. Tapping praise, collect, follow, a
 * comment's praise or vote sends a request, and only a successful reply flips the matching 0/1
 * field and its views. onContentCreate registers the receiver, reads the intent and builds the
 * adapters before initData starts any load. A comment-added broadcast reloads the detail, and the
 * saved scroll offset is restored after the rebind.
 */
package com.zx.ymy.ui.home

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.TravelDetailCommentAdapter
import com.zx.ymy.adapter.TravelDetailsAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.BoutiquesDetailShareDialog
import com.zx.ymy.dialog.ShareBottomDialog
import com.zx.ymy.dialog.VoteSucceedDialog
import com.zx.ymy.entity.Comment
import com.zx.ymy.entity.RelatedProductData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.HomeApi
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.ymy.ui.VoteProjectActivity
import com.zx.ymy.ui.mine.bClient.distribution.ResDetailActivity
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupDetailActivity
import com.zx.ymy.ui.mine.cClient.myTravel.ReportActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.weixin.WXPay

import kotlinx.android.synthetic.main.activity_travel_notes_detail.*

class TravelNotesDetailActivity : BaseActivity(), View.OnClickListener {
    // Created in initView before any load starts, because getTravelDetails passes the response
    // content straight to setNewData.
    private lateinit var travelAdapter: TravelDetailsAdapter
    // Takes the comment list from the detail response; commentPraise changes the Comment objects
    // it holds and then redraws only the changed row.
    private lateinit var travelCommentAdapter: TravelDetailCommentAdapter
    private var travelId = 0
    private var userId = 0
    // Read by the avatar click in onClick, which uses role to pick the profile screen and falls
    // back to roleZh only when role is empty.
    private var userName = ""
    private var role = ""
    private var roleZh = ""
    // Set from the response's cover_image. Both mini-program shares load it as the thumbnail and
    // use a bundled icon instead while it is still empty.
    var imageUrl = ""
    // Copied from the response; the value 1 hides the address and the trip-fact rows in
    // getTravelDetails.
    var type = 0

    // 热门投票
    private var activityid = 0
    // 1 means the reader has already voted. It comes from the intent and is set to 1 after a
    // successful addvote; it decides the vote button state and the RESULT_OK in onBackPressed.
    private var is_vote = 0
    // 1 switches the page into vote mode: the follow, data and comment sections are hidden, the
    // vote count and button are shown, and the share icon opens toShare instead of share.
    private var vote = 0
    // Vote total from the intent. addvote shows this value plus one but never writes the new total
    // back.
    private var votecount = 0
    private var voteid = 0
    // Server praise flag, expected to be 0 or 1. travelPraise branches on it, so any other value
    // makes a praise tap do nothing.
    private var voted = 0
    private var avatar = ""
    // Server collect flag; travelCollect flips it only after the request succeeds, and a value
    // other than 0 or 1 makes a collect tap do nothing.
    private var favorited = 0
    private var votes_count = 0
    private var favorites_count = 0
    private var comments_count = 0
    // Author follow flag. Both follow buttons call addFollow, which reads this value to pick
    // follow or unfollow.
    private var followed = 0
    // Set only by a successful collect or un-collect, so the home page is told to refresh on back
    // only when the collection state changed.
    private var isRefresh = false
    // Kept current by the scroll listener, so that a reload triggered by the broadcast receiver
    // can scroll back to the same spot.
    private var currentScrollY = 0
    // Kept from the last detail response, or null when it had no related product;
    // checkProductDetail does nothing while it is null.
    private var relatedProduct: RelatedProductData? = null

    // Kept so onDestroy can unregister exactly the instance that registerBroadcast registered.
    private var myBroadcastReceiver: MyBroadcastReceiver? = null
    // Read once from the intent's "id" extra in initView, with 0 when it is absent, and never
    // changed afterwards, so every reload asks for the same note.
    private var requestedTravelId = 0

    override fun getContentId() = R.layout.activity_travel_notes_detail

    override fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)

    // The order matters: initView reads the intent ids and creates both adapters, and the loads
    // started by initData need both.
    override fun onContentCreate(savedInstanceState: Bundle?) {
        // The receiver is registered before any load, so a comment added from another screen while
        // this one is alive reloads the detail.
        registerBroadcast()
        initView()
        initData()
        initListener()
    }

    // Routes all clickable views to onClick and reads the note id and the vote extras. Missing
    // extras default to 0, which means not vote mode and not yet voted.
    private fun initView() {
        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mImageRight.setImageResource(R.mipmap.share_travel)
        mImageRight.visibility = View.VISIBLE
        mImageRight.setOnClickListener(this)
        mCircleImage.setOnClickListener(this)
        mTextFollowed.setOnClickListener(this)
        mTextFollowedAlready.setOnClickListener(this)
        mRelativePraise.setOnClickListener(this)
        mRelativeCollect.setOnClickListener(this)
        mRelativeComment.setOnClickListener(this)
        mImageClose.setOnClickListener(this)
        mImageGG.setOnClickListener(this)
        mTextCheckAll.setOnClickListener(this)
        mConstraintLayoutShop.setOnClickListener(this)
        mTvnotetovote.setOnClickListener(this)

        //接收传过来的游记id及投票信息
        requestedTravelId = intent.getIntExtra("id", 0)
        // Activity id sent by the vote share paths and passed to addvote as its member id.
        activityid = intent.getIntExtra("activityid", 0)
        vote = intent.getIntExtra("vote", 0)
        votecount = intent.getIntExtra("votecount", 0)
        voteid = intent.getIntExtra("voteid", 0)
        is_vote = intent.getIntExtra("is_vote", 0)

        // Both lists use white dividers as spacing, 15dp between content blocks and 20dp between
        // comments.
        mRecycleViewTravel.layoutManager = LinearLayoutManager(this)
        mRecycleViewTravel.addItemDecoration(ItemDivider().setDividerWith(SizeUtils.dp2px(15f))
            .setDividerColor(ContextCompat.getColor(this, R.color.white)))
        // Starts with no data; the content arrives with the detail response.
        travelAdapter = TravelDetailsAdapter(null)
        mRecycleViewTravel.adapter = travelAdapter
        mRecycleViewComment.layoutManager = LinearLayoutManager(this)
        mRecycleViewComment.addItemDecoration(ItemDivider().setDividerWith(SizeUtils.dp2px(20f))
            .setDividerColor(ContextCompat.getColor(this, R.color.white)))
        travelCommentAdapter = TravelDetailCommentAdapter(R.layout.item_travel_detail_comment)
        mRecycleViewComment.adapter = travelCommentAdapter
    }

    private fun initData() {
        getTravelDetails()
        getAdImage()
    }

    private fun initListener() {
        // Only taps on a row's praise area are handled; the row's Comment and position go to
        // commentPraise so that one row can be updated.
        travelCommentAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as Comment
            when (view?.id) {
                R.id.mLinearPraise -> {
                    commentPraise(data, position)
                }
            }
        }
        // Only the vertical offset is kept; the other scroll values are ignored.
        mNestedScrollView.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            currentScrollY = scrollY
        }
    }

    // Casts a vote with VoteProjectActivity.votenumf and the given id. A non-null reply marks the
    // reader as voted, tells other screens through "action.update.vote.data", disables the button
    // and opens a dialog with the returned score. Failures are ignored by the empty error handler.
    private fun addvote(
        member_id: Int
    ) {
        runRx(
            NetWorkHelper.instance().createApi(HomeApi::class.java)
                .addvote(VoteProjectActivity.votenumf, member_id), {
                it?.let {
                    is_vote = 1
                    sendBroadcast(Intent("action.update.vote.data"))
                    mTvnotetovote?.setText(R.string.voted)
                    mTvnotetovote?.setBackgroundResource(R.drawable.shape_bebebe_raidus20)
                    mTvnotetovote?.setEnabled(false)
                    // The label shows the stored total plus one; for example votecount 12 shows
                    // "13票".
                    val votecount1 = votecount + 1
                    mTextVotenum.text = votecount1.toString() + "票"

                    XPopup.Builder(this)
                        .asCustom(VoteSucceedDialog(this, it.score))
                        .show()
                }
            }, { }
        )

    }

    private fun getTravelDetails() {
        // Runs with a loading indicator and asks for the note by requestedTravelId at the current
        // screen width. Each call rebinds every section from scratch, so a reload from the
        // broadcast receiver replaces the lists and counters rather than adding to them.
        runRxLoading(
            NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                .travelDetails(requestedTravelId, getScreenWidth()), {
                // Any exception thrown part-way is only printed, so the views bound before it keep
                // their new values and the rest keep their old ones.
                try {
                    it?.let {
                        mLinearContent.visibility = View.VISIBLE
                        mTextTitle.text = it.title
                        imageUrl = it.cover_image
                        avatar = it.author.avatar
                        Glide.with(this).load(it.author.avatar)
                            .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
                            .into(mCircleImage)
                        mTextNickName.text = it.author.nickname
                        mTextCopyright.text = "本游记著作权归@${it.author.nickname}所有，任何形式转载请联系作者。"

                        // The cover is loaded separately as a bitmap so the header height can
                        // follow the image's aspect ratio.
                        setHeaderBannerHeight(it.cover_image)

                        mTextTitleName.text = it.title

                        followed = it.author.followed

                        // The follow and followed buttons are shown in turn here; vote mode
                        // further down hides both again.
                        if (followed == 1) {
                            mTextFollowed.visibility = View.GONE
                            mTextFollowedAlready.visibility = View.VISIBLE
                        } else {
                            mTextFollowed.visibility = View.VISIBLE
                            mTextFollowedAlready.visibility = View.GONE
                        }

                        type = it.type
                        if (it.type == 1) {//文章
                            mTextAddress.visibility = View.GONE
                            mLinearTravel1.visibility = View.GONE
                            mLinearTravel2.visibility = View.GONE
                        } else {//游记
                            // An empty destination makes the address INVISIBLE, not GONE, so its
                            // space in the layout is kept.
                            if (it.destination.isNotEmpty()) {
                                mTextAddress.text = it.destination
                                mTextAddress.visibility = View.VISIBLE
                            } else {
                                mTextAddress.visibility = View.INVISIBLE
                            }
                            mTextTravelDate.text = it.departure_date
                            mTextTravelCost.text = "¥" + it.price
                            mTextTravelPersonal.text = it.traveler
                            mTextTravelDays.text = it.last_days.toString() + "天"
                        }

                        // Counts above 999 are shown as "999+", for example 1200 shows "999+" and
                        // 999 shows "999"; the exact values are kept in the fields below for the
                        // toggles.
                        mTextPraise.text = if (it.votes_count > 999) "999+" else "${it.votes_count}"
                        mTextCollect.text =
                            if (it.favorites_count > 999) "999+" else "${it.favorites_count}"
                        mTextComment.text =
                            if (it.comments_count > 999) "999+" else "${it.comments_count}"
                        votes_count = it.votes_count
                        favorites_count = it.favorites_count
                        comments_count = it.comments_count
                        voted = it.voted
                        favorited = it.favorited

                        // travelId is the server's id from the response, used for praise, collect
                        // and comments. requestedTravelId is the id from the intent, used for loading,
                        // reporting and share paths.
                        travelId = it.id

                        userId = it.author.id
                        userName = it.author.nickname
                        role = it.author.role
                        roleZh = it.author.role_zh

                        // Only the collect icon is set from the server flag here; the praise icon
                        // is changed only inside travelPraise.
                        if (favorited == 1) {
                            mImageCollect.setImageResource(R.mipmap.travel_notes_collected)
                        } else {
                            mImageCollect.setImageResource(R.mipmap.travel_notes_collect)
                        }

                        // With no related product the shop card is never made visible here.
                        relatedProduct = it.related_product
                        relatedProduct?.let { product ->
                            mConstraintLayoutShop.visibility = View.VISIBLE
                            Glide.with(this).load(product.cover_image).apply(
                                RequestOptions().transforms(
                                    CenterCrop(),
                                    RoundedCorners(SizeUtils.dp2px(4f))
                                ).placeholder(R.mipmap.default_img)
                            ).into(mImageShop)
                            mTextShopTitle.text = "${MyUtils.NoEmptyString(product.title)}"
                            // The price is drawn as a 10sp "¥" followed by a bold 15sp amount
                            // formatted by MyUtils.doubleTrans.
                            SpanUtils.with(mTextPrice)
                                .append("¥")
                                .setFontSize(SizeUtils.sp2px(10f))
                                .append("${MyUtils.doubleTrans(product.price)}")
                                .setFontSize(SizeUtils.sp2px(15f))
                                .setBold()
                                .create()
                        }

                        // Content blocks are replaced in full on every load.
                        travelAdapter.setNewData(it.content)

                        val comments = it.comments
                        // A null or empty list clears the adapter, shows the "暂无评论" empty view and
                        // hides the see-all link.
                        if (comments.isNullOrEmpty()) {//暂无评论
                            mTextHotCommentNum.text = "(0)"
                            travelCommentAdapter.setNewData(null)
                            travelCommentAdapter.setEmptyView(ListEmptyView(mRecycleViewComment, "暂无评论").root)
                            mTextCheckAll.visibility = View.GONE
                        } else {
                            //热门评论显示条数
                            mTextHotCommentNum.text = "(${comments.size})"
                            travelCommentAdapter.setNewData(it.comments)
                            //有评论时显示查看全部按钮
                            mTextCheckAll.visibility = View.VISIBLE

                        }

                        // The ad stays hidden once the reader has closed it.
                        if (DataStoreUtil.getCloseAD()) {
                            mRelativeAD.visibility = View.GONE
                        } else {
                            mRelativeAD.visibility = View.VISIBLE
                        }

                        // Restores the offset recorded by the scroll listener; on the first load
                        // this is 0.
                        mNestedScrollView.scrollTo(0, currentScrollY)

                        // Each tag becomes "#tag#" followed by two spaces, for example tags a and
                        // b give "#a#  #b#  ".
                        if (!it.tags.isNullOrEmpty()) {
                            var value = ""
                            it.tags?.forEach { tag ->
                                value += "#$tag#  "
                            }
                            mTextTag.text = value
                        } else {
                            mTextTag.visibility = View.GONE
                        }
                        //如果是投票
                        if (vote == 1) {
                            // This block runs after the follow state was set above, so in vote
                            // mode it hides both follow buttons whatever the followed flag is.
                            mTextFollowed.visibility = View.GONE
                            mTextFollowedAlready.visibility = View.GONE
                            mLdatas.visibility = View.GONE
                            mLlcommenttitle.visibility = View.GONE
                            mLlcomments.visibility = View.GONE
                            mTextCheckAll.visibility = View.GONE
                            mTextVotenum.visibility = View.VISIBLE
                            mTvnotetovote.visibility = View.VISIBLE
                            mTextVotenum.text = votecount.toString() + "票"

                            // A reader who already voted gets a grey, disabled button; otherwise
                            // the button is enabled and styled for voting.
                            if (is_vote == 1) {
                                mTvnotetovote?.setText(R.string.voted)
                                mTvnotetovote?.setBackgroundResource(R.drawable.shape_bebebe_raidus20)
                                mTvnotetovote?.setEnabled(false)
                            } else {
                                mTvnotetovote?.setEnabled(true)

                                mTvnotetovote?.setText(R.string.votedonging)
                                mTvnotetovote?.setBackgroundResource(R.drawable.shape_61d8ff_raidus20)

                            }
                        } else {
                            mTextVotenum.visibility = View.GONE
                            mTvnotetovote.visibility = View.GONE

                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        )
    }

    // Loads the advertisement image into mImageGG; whether the ad row is visible is decided in
    // getTravelDetails from the saved close flag.
    private fun getAdImage() {
        runRx(
            NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                .getAdvertisement(), {
                // A null reply leaves the placeholder shape in place.
                it?.let { ad ->
                    Glide.with(this).load(ad.image).apply(
                        RequestOptions()
                            .transforms(
                                CenterCrop(),
                                RoundedCorners(SizeUtils.dp2px(30f))
                            )
                            .placeholder(R.drawable.shape_e1e1e1_radius30)
                    ).into(mImageGG)
                }
            }
        )
    }

    /**
     * 设置头部滑动图片高度   未充满屏幕
     */
    private fun setHeaderBannerHeight(imgUrl: String?) {
        // The memory cache is skipped, so the cover bitmap is decoded fresh on each call.
        Glide.with(this)
            .asBitmap()
            .load(imgUrl)
            .apply(
                RequestOptions().placeholder(R.mipmap.default_img_no_circle).skipMemoryCache(true)
            )
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    val heights = resource.height
                    val width = resource.width
                    // Height is the screen width divided by the image's width-to-height ratio; for
                    // example screen width 1080 and an 800×600 image give 1080 / 1.333 = 810.
                    var imgHeight = (ScreenUtils.getScreenWidth() / (width / heights.toDouble()))
                        .toInt()//计算缩放以后的高度
                    // The bitmap is compressed at quality 80 and decoded back before being shown.
                    val bytes: ByteArray =
                        ImageUtils.compressByQuality(resource, 80)//压缩成80%
                    //byte[]转成bitmap
                    val mBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    // Both limits use integer division; on a 1920px screen the range is 640 to
                    // 1280, and on a 2000px screen the maximum is 2000 / 3 * 2 = 1332.
                    val maxHeight = ScreenUtils.getScreenHeight() / 3 * 2//最大高度为屏幕2/3
                    val minHeight = ScreenUtils.getScreenHeight() / 3//最小高度为屏幕1/3
                    val params = mRelativeHeader.layoutParams
                    // Values outside the range are clamped; for example an 800×2000 image on a
                    // 1080×1920 screen gives 2700, which is cut to 1280.
                    if (imgHeight > maxHeight) {//大于2/3
                        imgHeight = maxHeight
                    } else if (imgHeight < minHeight) {//小于1/3
                        imgHeight = minHeight
                    }
                    params.height = imgHeight
                    mRelativeHeader.layoutParams = params
                    mImageTravelHeader.setImageBitmap(mBitmap)
                }

                // On failure the header keeps its current height and shows the default image.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    mImageTravelHeader.setImageResource(R.mipmap.default_img_no_circle)
                }
            })


    }

    // Dispatches every tap registered in initView; ids not listed here are ignored.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mCircleImage -> {//用户头像
                startActivity(
                    Intent(
                        this,
                        MyUtils.toActivityClass(if (role.isEmpty()) roleZh else role)
                    )
                        .putExtra("userId", userId)
                        .putExtra("userName", userName)
                )
            }
            // Both follow buttons run the same call, which picks follow or unfollow from the
            // current followed value.
            R.id.mTextFollowed -> {//加关注
                addFollow()
            }
            R.id.mTextFollowedAlready -> {//取消关注
                addFollow()
            }
            // Vote mode opens the vote share dialog, and any other page opens the general share
            // sheet with its report option.
            R.id.mImageRight -> {
                if(vote == 1){
                    //分享
                    toShare()
                }else{
                    //分享
                    share()
                }

            }
            R.id.mRelativePraise -> {//点赞
                travelPraise()
            }
            R.id.mRelativeCollect -> {//收藏
                travelCollect()
            }
            // The comment screen gets travelId, the id from the response, so it is 0 if tapped
            // before the first load finishes.
            R.id.mRelativeComment -> {//评论
                ActivityUtils.startActivity(
                    Intent(this, TravelCommentActivity::class.java)
                        .putExtra("id", travelId)
                )
            }
            R.id.mTextCheckAll -> {//查看全部
                ActivityUtils.startActivity(
                    Intent(this, TravelCommentActivity::class.java)
                        .putExtra("id", travelId)
                )
            }
            R.id.mImageClose -> {//关闭广告
                DataStoreUtil.saveCloseAD(true)
                mRelativeAD.visibility = View.GONE
            }
            // Opens group detail with constant extras; none of them come from the loaded
            // advertisement.
            R.id.mImageGG -> {
                startActivity(
                    Intent(this, WithTheGroupDetailActivity::class.java)
                        .putExtra("id", 95)
                        .putExtra("type", 0)
                        .putExtra("travelType", Constant.tourArray[1])
                        .putExtra("distribution_id", 95)
                        .putExtra("isDistribution", false)
                )
            }
            R.id.mConstraintLayoutShop -> {
                checkProductDetail()
            }
            R.id.mTvnotetovote -> {
                addvote(activityid)
            }
        }
    }

    // Calls the praise or un-praise endpoint depending on voted. The success handler flips the
    // flag, changes the count and the icon, and the counter is written as a plain number without
    // the 999+ cap used at load time.
    private fun travelPraise() {
        when (voted) {
            1 -> {
                runRxLoading(
                    NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                        .cancelTravelPraise(travelId),
                    {
                        voted = 0
                        // The count is never lowered below 0, and at 0 the label is left as it is.
                        if (votes_count > 0) {
                            votes_count -= 1
                            mTextPraise.text = votes_count.toString()
                        }
                        mImagePraise.setImageResource(R.mipmap.question_praise)
                        showSuccess("取消点赞成功")
                    }
                )
            }
            // For example a count of 41 becomes 42 and the filled praise icon is shown.
            0 -> {
                runRxLoading(
                    NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                        .travelPraise(travelId),
                    {
                        voted = 1
                        votes_count += 1
                        mTextPraise.text = votes_count.toString()
                        mImagePraise.setImageResource(R.mipmap.question_praised)
                        showSuccess("点赞成功")
                    }
                )
            }
            else -> {
            }
        }

    }

    // Same toggle pattern as travelPraise for collection, and it also sets isRefresh so
    // onBackPressed tells the home page to refresh.
    private fun travelCollect() {
        when (favorited) {
            1 -> {
                runRxLoading(
                    NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                        .cancelTravelCollect(travelId),
                    {
                        isRefresh = true
                        favorited = 0
                        // At 0 the count stays 0 and the label is left as it is.
                        if (favorites_count > 0) {
                            favorites_count -= 1
                            mTextCollect.text = favorites_count.toString()
                        }
                        mImageCollect.setImageResource(R.mipmap.travel_notes_collect)
                        showSuccess("取消收藏成功")
                    }
                )
            }
            0 -> {
                runRxLoading(
                    NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                        .travelCollect(travelId),
                    {
                        isRefresh = true
                        favorited = 1
                        favorites_count += 1
                        mTextCollect.text = favorites_count.toString()
                        mImageCollect.setImageResource(R.mipmap.travel_notes_collected)
                        showSuccess("收藏成功")
                    }
                )
            }
            else -> {
            }
        }
    }

    // Follows or unfollows the author by userId; only a successful reply flips followed and swaps
    // which of the two buttons is visible.
    private fun addFollow() {
        when (followed) {
            1 -> {
                runRxLoading(
                    NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                        .cancelFollowsUser(userId),
                    {
                        followed = 0
                        mTextFollowed.visibility = View.VISIBLE
                        mTextFollowedAlready.visibility = View.GONE
                        showSuccess("取消关注成功")
                    }
                )
            }
            0 -> {
                runRxLoading(
                    NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                        .followsUser(userId),
                    {
                        followed = 1
                        mTextFollowed.visibility = View.GONE
                        mTextFollowedAlready.visibility = View.VISIBLE
                        showSuccess("关注成功")
                    }
                )
            }
            else -> {
            }
        }
    }

    // The Comment is taken from the adapter's own list, so changing its fields and calling
    // notifyItemChanged(position) redraws that one row with the new state.
    private fun commentPraise(comment: Comment, position: Int) {
        // Only 0 and 1 are handled; any other voted value sends nothing.
        if (comment.voted == 1) {
            runRxLoading(
                NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                    .cancelCommentVotes(comment.id),
                {
                    comment.voted = 0
                    if (comment.votes_count > 0) {
                        comment.votes_count -= 1
                    } else {
                        comment.votes_count = 0
                    }
                    // A count of 0 is held at 0 rather than going negative.
                    travelCommentAdapter.notifyItemChanged(position)
                }
            )
        } else if (comment.voted == 0) {
            runRxLoading(
                NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                    .commentVotes(comment.id),
                {
                    comment.voted = 1
                    comment.votes_count = comment.votes_count + 1
                    travelCommentAdapter.notifyItemChanged(position)
                }
            )
        }
    }

    //分享
    private fun share() {
        // Dialog type 0; the chosen type code arrives in callShareType.
        XPopup.Builder(this)
            .asCustom(
                ShareBottomDialog(this, 0)
                    .callShareType {
                        // Code 1 shares a mini program, 8 requests a poster code and 6 opens the
                        // report screen; any other code does nothing.
                        when (it) {
                            1 -> {//小程序
                                shareToMini(1)
                            }
                            8 -> {//海报
                                sharePoster(1)
                            }
                            // Reports use requestedTravelId, the id from the intent, under the
                            // "travels" report type.
                            6 -> {
                                startActivity(
                                    Intent(this, ReportActivity::class.java)
                                        .putExtra("reportType", "travels")
                                        .putExtra("id", requestedTravelId)
                                )
                            }
                            else -> {
                            }
                        }
                    })
            .show()
    }

    /**
     * 微信小程序
     * isShare  0同城当地 1分销
     */
    private fun shareToMini(isShare: Int) {
        // hidProgress is called in onResourceReady and onLoadFailed. The error drawable and the placeholder
        // both use icon_new, and an empty imageUrl loads that icon directly.
        showProgress()
        // Glide delivers the bitmap scaled to 196×196 and skips the memory cache.
        Glide.with(this)
            .asBitmap()
            .load(if (imageUrl.isEmpty()) R.mipmap.icon_new else imageUrl)
            .apply(
                RequestOptions()
                    .placeholder(R.mipmap.icon_new)
                    .error(R.mipmap.icon_new)
                    .override(196, 196)
                    .skipMemoryCache(true)
            )
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    hidProgress()
                    // The viewer's own id, which hides the author userId field here; with no
                    // stored user info the string template writes "null".
                    val userId = DataStoreUtil.getUserInfo()?.id
                    // The path has the form <travel
                    // page>?id=<requestedTravelId>&uid=<viewer>&isDis=1&isShare=<isShare>.
                    val path =
                        Constant.resTypeToMiniUrl["travel"] + "?id=$requestedTravelId&uid=$userId&isDis=1&isShare=$isShare"
                    //此path的路径可在小程序端微信菜单栏选择，工具-显示云端项目ID，复制path
                    Log.d("chh", "path:$path")
                    /**
                     * userName :要分享的微信小程序ID
                     * path : 分享页面的路径，不能为null
                     * title : 分享标题，不能为null
                     * description : 描述，不能为null
                     * imgUrl :  分享图的地址
                     */
                    WXPay.getInstance(this@TravelNotesDetailActivity).shareMini(
                        path,
                        mTextTitle.text.toString(),
                        "",
                        resource,
                        "MINI_PROGRAM_ID_PLACEHOLDER"
                    )
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    hidProgress()
                }
            })
    }

    /**
     * 保存海报
     * isShare  1保存 0分享
     */
    private fun sharePoster(isShare: Int) {
        // Does nothing when no user info is stored. The path has the same form as in shareToMini,
        // with the viewer's id as uid.
        DataStoreUtil.getUserInfo()?.let {
            val path =
                Constant.resTypeToMiniUrl["travel"] + "?id=$requestedTravelId&uid=${it.id}&isDis=1&isShare=$isShare"
            Log.d("chh", "path:$path")
            // Asks for a code image of size 400 for this path; the reply is not used here.
            runRxLoading(
                NetWorkHelper.instance().createApi(DistributionApi::class.java)
                    .wxMiniQRCode(path, 400),
                { }
            )
        }
    }

    /**
     * 查看关联商品详情
     */
    private fun checkProductDetail() {
        // Needs both a related product and its user; if either is null the tap does nothing.
        relatedProduct?.let {
            it.user?.let { user ->
                if (Constant.tourArray.contains(it.type))//统一团拼单
                    // Types listed in Constant.tourArray open group detail as a distribution with
                    // type 2 and the merchant id. Any other type opens the room detail for one
                    // night, one room, one adult and no children, from the date part of the
                    // current time (text before the first space) to the date 86,400,000 ms, one
                    // day, later.
                    startActivity(
                        Intent(this, WithTheGroupDetailActivity::class.java)
                            .putExtra("id", it.distributable_id)
                            .putExtra("type", 2)
                            .putExtra("travelType", it.type)
                            .putExtra("distribution_id", it.id)
                            .putExtra("isDistribution", true)
                            .putExtra("userId", user.id)//merchantId
                    )
                else//自由行房型
                    startActivity(
                        Intent(this, ResDetailActivity::class.java)
                            .putExtra("checkInDate", TimeUtils.getNowString().split(" ")[0])
                            .putExtra(
                                "checkOutDate",
                                TimeUtils.millis2String(TimeUtils.getNowMills() + 86400000)
                                    .split(" ")[0]
                            )
                            .putExtra("night", 1)
                            .putExtra("roomNum", 1)
                            .putExtra("peopleNum", 1)
                            .putExtra("childNum", 0)
                            .putExtra("id", it.distributable_id)
                            .putExtra("type", it.type)
                            .putExtra("distribution_id", it.id)
                            .putExtra("isDistribution", true) //分销过来
                    )
            }
        }
    }

    // Both results are set before super.onBackPressed finishes the activity, so the home refresh
    // broadcast and RESULT_OK are delivered with it.
    override fun onBackPressed() {
        if (isRefresh) {
            sendBroadcast(Intent("action.update.home.data"))//首页刷新数据
        }
        // RESULT_OK is set only for a vote page whose reader has voted, either before opening it
        // or through addvote.
        if (vote == 1 && is_vote == 1) {
            this.setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }

    // Listens only for "action.add.travel.comment"; onDestroy unregisters this receiver.
    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        registerReceiver(
            myBroadcastReceiver,
            IntentFilter("action.add.travel.comment")
        )
    }

    // The null check skips unregistering when registration never ran.
    override fun onDestroy() {
        myBroadcastReceiver?.let {
            unregisterReceiver(it)
        }
        super.onDestroy()
    }

    // An inner class, so it can call getTravelDetails on this activity.
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any non-null intent reloads the whole detail; extras are not read, and the new
            // comment count and list come from the reload.
            intent?.let {
                getTravelDetails()
            }
        }
    }

    // The vote-mode share dialog: code 1 shares the vote page as a mini program and code 2
    // requests its code image; other codes are ignored.
    private fun toShare() {
        XPopup.Builder(this)
            .asCustom(BoutiquesDetailShareDialog(this).callShareType {
                when (it) {
                    1 -> {//小程序
                        miniShare(1)
                    }
                    2 -> {//保存图片
                        savePicture()
                    }
                }
            }).show()
    }

    /**
     * 微信小程序
     * isShare  0同城当地 1分销
     */
    private fun miniShare(isShare: Int) {
        // The progress shown here is hidden in both callbacks below.
        showProgress()
        // Like shareToMini, but no error image is set, and the isShare argument does not appear in
        // the path.
        Glide.with(this)
            .asBitmap()
            .load(if (imageUrl.isEmpty()) R.mipmap.icon_new else imageUrl)
            .apply(
                RequestOptions()
                    .placeholder(R.mipmap.icon_new)
                    .override(196, 196)
                    .skipMemoryCache(true)
            )
            .into(object : SimpleTarget<Bitmap>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    hidProgress()
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // The path points to the vote page and carries activityid, not the note id.
                    hidProgress()
                    //此path的路径可在小程序端微信菜单栏选择，工具-显示云端项目ID，复制path
                    val path = "pages/vote/vote-traveldetails/vote-traveldetails?id=$activityid"
                    /**
                     * userName :要分享的微信小程序ID
                     * path : 分享页面的路径，不能为null
                     * title : 分享标题，不能为null
                     * description : 描述，不能为null
                     * imgUrl :  分享图的地址
                     */
                    WXPay.getInstance(this@TravelNotesDetailActivity).shareMini(
                        path,
                        mTextTitle.text.toString(),
                        "",
                        resource,
                        "MINI_PROGRAM_ID_PLACEHOLDER"
                    )
                }
            })
    }

    /**
     * 保存图片
     */
    private fun savePicture() {
        // Does nothing without stored user info; the vote-page path adds the viewer's uid with
        // isDis=1 and isShare=1, and the reply is not used.
        DataStoreUtil.getUserInfo()?.let {
            val path =
                "pages/vote/vote-traveldetails/vote-traveldetails?id=$activityid&uid=${it.id}&isDis=1&isShare=1"
            runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .wxMiniQRCode(path, 400), { })
        }
    }
}
