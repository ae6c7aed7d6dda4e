/*
 * Shows one tour product's detail page and drives its buying, store-listing, favouriting and
 * sharing actions. initData loads the detail from one of two endpoints, depending on whether the
 * page was opened as a distributor's listing. It then fills the text sections, the schedule list
 * (pre-selecting the first date with seats left), the package list and a banner pager whose pages
 * may include a video. The chosen schedule's prices and ids live in activity fields set by
 * setSelectAmount, and the buy button forwards them to ConfirmOrderActivity. The helper classes
 * above the activity keep the banner's full-screen dialog and the inline video player in step
 * through the activity's bannerDialog, mPlayer and isAutoPlay fields. initView must run before
 * initData and initListener, because it reads the intent and creates the lateinit adapters they
 * use.
 */
package com.zx.ymy.ui.mine.bClient.distribution.group

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SizeUtils
import com.dueeeke.videoplayer.player.VideoView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import com.zx.ymy.R
import com.zx.ymy.dialog.BannerDialog
import com.zx.ymy.entity.TeamData
import com.zx.ymy.widget.StickyScrollView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.PrepareView
import com.dueeeke.videoplayer.ijk.IjkPlayer
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zx.ymy.adapter.BannerAdapter
import com.zx.ymy.adapter.StandardsCalendarAdapter
import com.zx.ymy.adapter.StandardsTravelAdapter
import com.zx.ymy.adapter.UpdatePackageAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.base.MyApplication
import com.zx.ymy.dialog.BoutiquesDetailShareDialog
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.dialog.PosterCustomPictureDialog
import com.zx.ymy.dialog.PosterDialog
import com.zx.ymy.dialog.ShopPosterDialog
import com.zx.ymy.dialog.StandardsCalendarDialog
import com.zx.ymy.entity.BannerBean
import com.zx.ymy.entity.UpdatePackageData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.IntegralApi
import com.zx.ymy.ui.mine.bClient.order.ConfirmOrderActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.ImageLoader
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.ViewSwitcherHelper
import com.zx.ymy.util.umshare.UmShareUtils
import com.zx.ymy.util.weixin.WXPay
import kotlinx.android.synthetic.main.activity_with_the_group_detail.*
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter

/**
 * 静默函数占位实现（用于不需要响应的回调）
 */
internal object ResourceReadyCallback : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // 无处理，作为占位
    }
}
/**
 * 静默函数占位实现
 */
internal object IndexClickListener : (Int) -> Unit {
    override fun invoke(index: Int) {
        // 无处理，作为占位
    }
}

/**
 * Banner 大图预览的源视图更新监听（空实现）
 */
internal object BannerSrcViewUpdater : OnSrcViewUpdateListener {
    override fun onSrcViewUpdate(popupView: ImageViewerPopupView, position: Int) { }
}
/**
 * 标准月回调处理
 */
internal class StandardsMonthCallback( private val success: ((teamData: List<TeamData>?) -> Unit)?) :
    (List<TeamData>?) -> Unit {
    /**
     * Non-empty lists are passed through as they are; a null or empty list is replaced by a fresh
     * empty ArrayList, so the wrapped callback never receives null. If success itself is null,
     * nothing is called.
     */
    override fun invoke(data: List<TeamData>?) {
        if (data != null && data.isNotEmpty()) {
            success?.invoke(data)
        } else {
            success?.invoke(ArrayList())
        }
    }
}


/**
 * Banner 点击处理
 */
internal class BannerClickListener(private val activity: WithTheGroupDetailActivity) :
    View.OnClickListener {
    /**
     * Hands the banner's current state to BannerDialog: the pager's current page, the video
     * player's playback position and the autoplay flag. On the first tap the dialog is created
     * with bannerBeans and a BannerPlaybackCallback that writes its state back to the activity
     * when needed. On later taps only setCurrent refreshes the state before show.
     */
    override fun onClick(v: View?) {
        val dialog = activity.bannerDialog

        var position: Long = 0
        if (dialog == null) {
            val images = activity.bannerBeans
            val vp = activity.findViewById<ViewPager>(R.id.mViewPager)
            val current = vp.currentItem
            // With no video in the banner mPlayer is null, and the position falls back to 0.
            position = activity.mPlayer?.currentPosition ?: 0
            val isAutoPlay = activity.isAutoPlay
            activity.bannerDialog = BannerDialog(activity, images, current, position, isAutoPlay,BannerPlaybackCallback(activity))
            XPopup.Builder(activity).asCustom(activity.bannerDialog).show()
        } else {
            activity.bannerDialog?.let {
                val vp = activity.findViewById<ViewPager>(R.id.mViewPager)
                val current = vp.currentItem
                position = activity.mPlayer?.currentPosition ?: 0
                it.setCurrent(current, position, activity.isAutoPlay)
            }
            activity.bannerDialog?.show()
        }
    }
}
/**
 * Banner 播放回调处理
 */
internal class BannerPlaybackCallback(private val activity: WithTheGroupDetailActivity) :
    Function3<Int, Long, Boolean, Unit> {
    /**
     * Receives the dialog's page (p1), playback position (p2) and autoplay flag (p3) and applies
     * them to the inline pager and player. An idle or finished player gets the position through
     * skipPositionWhenPlay; a prepared or playing one seeks with seekTo. Playback is restarted
     * only when p3 is true.
     */
    override fun invoke(p1: Int, p2: Long, p3: Boolean) {
        activity.findViewById<ViewPager>(R.id.mViewPager).apply { currentItem = p1 }
        activity.isAutoPlay = p3
        if(activity.mPlayer?.currentPlayState == VideoView.STATE_IDLE || activity.mPlayer?.currentPlayState == VideoView.STATE_PLAYBACK_COMPLETED){
            activity.mPlayer?.skipPositionWhenPlay(p2.toInt())
        }else{
            activity.mPlayer?.seekTo(p2)
        }
        if(p3){
            activity.mPlayer?.start()
        }
    }

}
/**
 * 标题点击跳转逻辑
 */
internal class TitleViewClickListener(
    private val activity: WithTheGroupDetailActivity,
    private val index: Int
) : View.OnClickListener {
    /**
     * Jumps first to the indicator's top. For tabs 1 to 3 it then jumps to that section's top,
     * leaving 40dp above it, the same offset initListener uses to pick the active tab. Tab 0 stays
     * at the indicator's top.
     */
    override fun onClick(v: View?) {
        val mSticky = activity.findViewById<StickyScrollView>(R.id.mStickyScroll)
        mSticky.scrollTo(0, activity.findViewById<MagicIndicator>(R.id.mMagicIndicator).top)
        when (index) {
            1 -> activity.findViewById<StickyScrollView>(R.id.mStickyScroll)
                .scrollTo(
                    0,
                    activity.findViewById<LinearLayout>(R.id.mLinearTravel).top - SizeUtils.dp2px(40f)
                )

            2 -> activity.findViewById<StickyScrollView>(R.id.mStickyScroll)
                .scrollTo(
                    0,
                    activity.findViewById<LinearLayout>(R.id.mLinearExpenseDescription).top - SizeUtils.dp2px(
                        40f
                    )
                )

            3 -> activity.findViewById<StickyScrollView>(R.id.mStickyScroll)
                .scrollTo(
                    0,
                    activity.findViewById<LinearLayout>(R.id.mLinearVisitorKnow).top - SizeUtils.dp2px(40f)
                )
        }
        // Calling both onPageSelected and onPageScrolled with a zero offset moves the title colour
        // and the indicator line at once, without waiting for the scroll listener.
        activity.findViewById<MagicIndicator>(R.id.mMagicIndicator).onPageSelected(index)
        activity.findViewById<MagicIndicator>(R.id.mMagicIndicator).onPageScrolled(index, 0f, 0)
    }
}
/**
 * 指示器适配（结合标题点击）
 */
internal class MagicIndicatorAdapter(private val activity: WithTheGroupDetailActivity) :
    CommonNavigatorAdapter() {
    /**
     * The tab count follows tabTitles, so indices 0 to 3 line up with the section cases in
     * TitleViewClickListener.
     */
    override fun getCount(): Int = activity.tabTitles!!.size
    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        // Each title is grey when idle and orange when selected, and gets its own
        // TitleViewClickListener bound to its index.
        val colorTransitionPagerTitleView = SimplePagerTitleView(context)
        colorTransitionPagerTitleView.text = activity.tabTitles!![index]
        colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#7A7A7A"))
        colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#ff6600"))
        colorTransitionPagerTitleView.setOnClickListener(TitleViewClickListener(activity, index))
        return colorTransitionPagerTitleView
    }

    /**
     * The underline is fixed at 50dp wide (MODE_EXACTLY), raised by 1dp, and drawn in the same
     * orange as a selected title.
     */
    override fun getIndicator(context: Context): IPagerIndicator? {
        val indicator = LinePagerIndicator(context)
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        indicator.yOffset = SizeUtils.dp2px(1f).toFloat()
        indicator.setColors(Color.parseColor("#ff6600"))
        indicator.lineWidth = SizeUtils.dp2px(50f).toFloat()
        return indicator
    }
}


/**
 * 跟团游等线路产品详情页
 */
class WithTheGroupDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * RequestCode tags the ConfirmOrderActivity launch; onActivityResult closes this page when
     * that order returns RESULT_OK. ResultCodeLogo is returned on back press once the product has
     * been added to the store.
     */
    companion object {
        const val RequestCode = 3000
        const val ResultCodeLogo = 3003
    }

    /**
     * Horizontal list of schedule dates (TeamData); at most one item has isSelect 1, enforced by
     * the item click listener and setSelectItem.
     */
    private lateinit var standardsCalendarAdapter: StandardsCalendarAdapter

    /**
     * Package list; each item's isSelect flips on tap, several may be selected at once, and the
     * purchase branch reads them.
     */
    private lateinit var updatePackageAdapter: UpdatePackageAdapter

    /**
     * Rebuilt on every tap of mLinearMore, so each opening starts on the current month.
     */
    private var standardsCalendarDialog: StandardsCalendarDialog? = null

    /**
     * Product id from the intent; used by the non-distributor detail, collect, store and share
     * requests, and in share links when distributionId is 0.
     */
    private var id = 0

    /**
     * Starts as the intent's distribution_id and is overwritten by publicShare with the id the
     * server returns. A non-zero value switches share links to isDis=1.
     */
    private var distributionId = 0

    /**
     * Selects the bottom-bar layout in bottomVisible (cases 0 to 4); 4 also hides the commission
     * text in initData.
     */
    private var type = 0

    private var isDistribution = false
    private var isCollect = 0   //是否收藏 1:收藏

    /**
     * Shared with BannerClickListener, which creates it lazily; the activity forwards onPause,
     * onResume and onDestroy to it.
     */
    internal var bannerDialog: BannerDialog? = null
    /**
     * Banner entries in page order: the video entry first if there is one, then one entry per
     * image. Indices match the pager pages and views.
     */
    internal var bannerBeans = ArrayList<BannerBean>()
    /**
     * Set only when bannerBeans contains a video entry, so every use goes through a null-safe
     * call.
     */
    internal var mPlayer: VideoView<IjkPlayer>? = null
    private var vUrl = ""

    /**
     * Remembers whether the video should start again when the pager returns to page 0. Written by
     * the page listener and by BannerPlaybackCallback.
     */
    internal var isAutoPlay = false //是否需要自动播放

    /**
     * Pager pages built by initVideoBanner, one per bannerBeans entry and in the same order.
     */
    private val views = ArrayList<View>()
    private var images: List<String>? = null

    /**
     * Mirrors the server's is_distribute flag; setAddStoreStatus uses it so the store-added UI
     * change runs only once.
     */
    private var isAddStore = false
    /**
     * Becomes true when this visit added the product to the store; onBackPressed then reports
     * ResultCodeLogo.
     */
    private var distributionSucceed = false //是否改变的内容


    /**
     * Returns true as soon as one package is selected; an empty package list gives false.
     */
    private fun isSelectPackage(): Boolean {
        val data = updatePackageAdapter.getData()
        for (item in data) {
            if (item.isSelect) {
                return true
            }
        }
        return false
    }

    /**
     * Single click handler for all buttons registered in initView, dispatched on view id.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageRight -> {
                // Distributors pick a share mode in a dialog; others go through publicShare, which
                // first registers the share with the server.
                if (isDistribution) {
                    toShare()
                } else {
                    shareSelectPrice()
                }
            }
            R.id.mImageButton, R.id.mLinearCollect -> {
                collect()
            }

            R.id.mTextIntoWorkShop, R.id.mLinearStore -> {
                // userId stays 0 until initData has loaded an author or distributor, so taps
                // before that are ignored. An empty role falls back to roleZh when choosing the
                // target screen.
                if (userId != 0) {
                    startActivity(Intent(this, MyUtils.toActivityClass(if (role.isNullOrEmpty()) roleZh else role))
                        .putExtra("userId", userId)
                        .putExtra("userName", mTextCircleName.text))
                }
            }
            R.id.mLinearMore -> {
                // TimeUtils.getNowString starts with year-month-day separated by dashes, so the
                // first two split parts are the year and month. This overwrites any year and month
                // set earlier by setSelectAmount.
                val nowString = TimeUtils.getNowString()
                val date = nowString.split("-")
                year = date[0].toInt()
                month = date[1].toInt()
                standardsCalendarDialog = StandardsCalendarDialog(year, month, teamId,isDistribution)

                standardsCalendarDialog?.CallBack {
                }?.show(supportFragmentManager, "standardsCalendar")
            }
            // Buy flow: validates the selection, collects chosen packages, then opens order
            // confirmation with the current schedule's prices.
            R.id.mTextPurchase, R.id.mTextBuy, R.id.mTextToBuy -> {
                //购买
                if (travelType == Constant.tourMap["特色游"]) {
                    // Only the 特色游 type requires a package here; other types may buy with no
                    // package selected.
                    if (!isSelectPackage()) {
                        Toast.makeText(this, "请选择套餐", Toast.LENGTH_LONG).show()
                        return
                    }
                }
                val data = updatePackageAdapter.getData()
                val packageList = ArrayList<UpdatePackageData>()
                if (!data.isNullOrEmpty()) {
                    for (item in data) {
                        if (item.isSelect) {
                            // Quantity is forced to 1 on the adapter's own items before they are
                            // serialised, so the list also reflects this change.
                            item.quantity = 1
                            packageList.add(item)
                        }
                    }
                }
                // -1 is the initial value, meaning no schedule was chosen; 0 is also rejected. -2,
                // set in initView for 特色游, passes this check without a date.
                if (teamId == 0 || teamId == -1) return showError("请先选择套餐")
                // Extras carry the prices chosen by setSelectAmount (sale or purchase price per
                // filterPrice). The time extra is the date, two spaces and the weekday. The
                // packages go as JSON.
                startActivityForResult(
                    Intent(this, ConfirmOrderActivity::class.java)
                        .putExtra("title", mTextTitleName.text.toString())
                        .putExtra("adultPrice", adultPrice)
                        .putExtra("childPrice", childPrice)
                        .putExtra("roomPrice", roomPrice)
                        .putExtra("price", price)
                        .putExtra("isDistribution", isDistribution)
                        .putExtra("id", placeAnOrderId)
                        .putExtra("team_id", teamId)
                        .putExtra("time", "$currentDate  $week")
                        .putExtra("data", GsonUtils.toJson(packageList))
                        .putExtra("reserveRestrict", reserveRestrict)
                        .putExtra("type", travelType),
                    RequestCode
                )

            }
            R.id.mTextICanDistribution -> {
                //可以加入我的店铺
                val userId = DataStoreUtil.getUserInfo()?.id

                // storeUserId is set only on the distributor path of initData, so outside it this
                // compares against 0. A match with the logged-in user shares with isShare 2; any
                // other case uses 3.
                if (userId == storeUserId) {
                    miniShare(2)
                } else {
                    miniShare(3)
                }
            }
            // The store request runs only after the user confirms in the centre dialog.
            R.id.mTextDistribution -> {
                XPopup.Builder(this).asCustom(CenterSureDialog(this, "确认将此产品加入店铺吗？", "", "")
                    .callBack {
                        //确认将此产品加入我的店铺吗？
                        distribution()
                    }).show()
            }
        }
    }

    /**
     * The order matters: initView fills the lateinit adapters that the initData callback and
     * initListener use.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()

        initData()

        initListener()
    }

    override fun getContentId(): Int {
        return R.layout.activity_with_the_group_detail
    }

    override fun getToolbar(): Toolbar? {
        return toolbar
    }

    private var userId = 0
    private var userName = ""
    private var trueName = ""
    private var avatar = ""
    private var coverImage = ""
    private var teamId = -1//-1:未选套餐,-2:特色游
    private var year = 2019
    private var month = 1

    private var adultPrice = 0.0
    private var childPrice = 0.0
    private var roomPrice = 0.0
    private var price = 0.0
    private var purchasePrice = 0.0
    private var productPrice = 0.0

    private var lastDays = 0

    private var currentDate = ""
    private var week = ""
    private var placeAnOrderId = 0

    private var travelType = ""
    private var tourType = ""
    private var reserveRestrict = ""
    private var storeUserId = 0
    private var weChatExtension = ""
    private var posterTitle = ""
    private var posterPic = ""
    private var description = ""
    private var typeZh = ""
    private var destination = ""
    private var role = ""
    private var roleZh = ""


    private fun initView() {
        // Hidden until the detail request succeeds, so empty sections never show.
        mLinearContent.visibility = View.INVISIBLE
        id = intent.getIntExtra("id", 0)
        type = intent.getIntExtra("type", 0)
        isDistribution = intent.getBooleanExtra("isDistribution", false)
        travelType = intent.getStringExtra("travelType")
        // The intent's type appears without the trailing "s" used by the map values. When adding
        // one matches 特色游, the price-schedule strip is hidden and teamId becomes -2, so buying
        // needs no date.
        if (travelType + "s" == Constant.tourMap["特色游"]) {
            mHssetprice.visibility = View.GONE
            teamId = -2
        }
        // Values that already equal one of the three map entries are kept; any other value gets
        // "s" appended, so "x" becomes "xs". initData later overwrites travelType from the
        // server's type.
        travelType = if (travelType == Constant.tourMap["跟团游"] || travelType == Constant.tourMap["周边游"] || travelType == Constant.tourMap["特色游"]) {
            travelType
        } else {
            "$travelType" + "s"
        }

        distributionId = intent.getIntExtra("distribution_id", 0)

        ImmersionBar(R.color.white)

        toolbar?.background = ContextCompat.getDrawable(this, R.color.white)

        mTextTitle.text = "产品详情"

        mImageRight.setImageResource(R.mipmap.share_travel)

        mImageRight.setOnClickListener(this)

        mTextPurchase.setOnClickListener(this)

        mTextBuy.setOnClickListener(this)

        mImageButton.setOnClickListener(this)

        mLinearCollect.setOnClickListener(this)

        mLinearStore.setOnClickListener(this)

        mTextIntoWorkShop.setOnClickListener(this)

        mLinearMore.setOnClickListener(this)

        mTextDistribution.setOnClickListener(this)
        mTextICanDistribution.setOnClickListener(this)
        mTextToBuy.setOnClickListener(this)

        val manger = LinearLayoutManager(this)
        manger.orientation = LinearLayoutManager.HORIZONTAL
        mRecycleView.layoutManager = manger
        standardsCalendarAdapter = StandardsCalendarAdapter(R.layout.item_package_price,isDistribution)
        mRecycleView.adapter = standardsCalendarAdapter

        mRecycleUpdatePackage.layoutManager = LinearLayoutManager(this)
        // Distributors and other users get different package row layouts; the adapter also
        // receives the flag.
        if (isDistribution){
            updatePackageAdapter = UpdatePackageAdapter(R.layout.item_new_update_dis_package,isDistribution)
        }else{
            updatePackageAdapter = UpdatePackageAdapter(R.layout.item_new_update_package,isDistribution)
        }

        mRecycleUpdatePackage.adapter = updatePackageAdapter

        initMagicIndicator()
    }

    /**
     * Sets the bottom buttons for the entry type. 0 and 1 show purchase plus add-to-store; 2 shows
     * store, collect and buy; 3 and 4 show only an accent-coloured purchase button, and 4 also
     * hides the commission. Other values leave the layout unchanged.
     */
    private fun bottomVisible() {
        when (type) {
            0, 1 -> {
                mTextPurchase.visibility = View.VISIBLE
                mTextDistribution.visibility = View.VISIBLE

                mLinearStore.visibility = View.GONE
                mLinearCollect.visibility = View.GONE
                mTextBuy.visibility = View.GONE
            }
            2 -> {
                mTextPurchase.visibility = View.GONE
                mTextDistribution.visibility = View.GONE

                mLinearStore.visibility = View.VISIBLE
                mLinearCollect.visibility = View.VISIBLE
                mTextBuy.visibility = View.VISIBLE
            }
            3 -> {
                mTextPurchase.visibility = View.VISIBLE

                mTextPurchase.setTextColor(ContextCompat.getColor(this, R.color.white))
                mTextPurchase.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))

                mTextDistribution.visibility = View.GONE

                mLinearStore.visibility = View.GONE
                mLinearCollect.visibility = View.GONE
                mTextBuy.visibility = View.GONE

            }
            4 -> {
                mTextPurchase.visibility = View.VISIBLE

                mTextPurchase.setTextColor(ContextCompat.getColor(this, R.color.white))
                mTextPurchase.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))

                mTextDistribution.visibility = View.GONE

                mLinearStore.visibility = View.GONE
                mLinearCollect.visibility = View.GONE
                mTextBuy.visibility = View.GONE

                mTextCommission.visibility = View.GONE
            }
        }

    }

    /**
     * Distributor listings are fetched by distributionId; all others by travelType and id. Both
     * requests send the screen width. The body runs only for a non-null response.
     */
    private fun initData() {
        runRxLoading(
            if (isDistribution) {
                NetWorkHelper.instance().createApi(DistributionApi::class.java)
                    .getDistributionsBoutiquesDetail(id = distributionId, w = getScreenWidth())
            } else {
                NetWorkHelper.instance().createApi(DistributionApi::class.java)
                    .getBoutiquesDetail(type = travelType, id = id, w = getScreenWidth())
            }
        ) {
            it?.let { data ->
                bottomVisible()
                mLinearContent.visibility = View.VISIBLE

                mTextTitle.text = data.title
                mTextTitleName.text = data.title
                mTextPrice.text = "${MyUtils.doubleTrans(data.price)}"

                // From here on, requests and comparisons use the server's type with "s" appended;
                // tourType keeps the raw value used for mini-program link lookups.
                travelType = "${data.type}" + "s"
                tourType = data.type
                placeAnOrderId = data.id

                // Distributor view: no collect button and no purchase-price line. An offline
                // product gets a greyed, disabled buy button and no share icon.
                if (isDistribution) {
                    mImageButton.visibility = View.GONE
                    mTextOtherPrice.text = ""
                    if (data.offlined_status == 1) {
                        mTextBuy.background = ContextCompat.getDrawable(this, R.drawable.shape_e1e1e1_radius30)

                        mTextBuy.isEnabled = false
                        mTextBuy.text = "商品已下架"

                        mTextBuy.setTextColor(
                            ContextCompat.getColor(this, R.color.white)
                        )

                        mImageRight.visibility = View.GONE
                    } else {
                        mImageRight.visibility = View.VISIBLE
                    }
                } else {
                    // Commission is shown for every type except 4, which never shows it.
                    if (type != 4) {
                        mTextCommission.visibility = View.VISIBLE
                        mTextCommission.text = "佣金约￥${MyUtils.doubleTrans(data.commission)}"
                    }

                    mImageButton.visibility = View.VISIBLE
                    mTextOtherPrice.text = "采购价:￥${MyUtils.doubleTrans(data.purchase_price)}"

                    isAddStore = data.is_distribute == 1

                    // Already in the store: the add-to-store button is hidden and purchase gets
                    // the accent style, matching setAddStoreStatus.
                    if (data.is_distribute == 1) {
                        mTextDistribution.visibility = View.GONE
                        mTextPurchase.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
                        mTextPurchase.setTextColor(ContextCompat.getColor(this, R.color.white))
                    } else {
                        if (type != 4)
                            mTextDistribution.visibility = View.VISIBLE
                    }

                    // Checked after is_distribute so that offline always wins: add-to-store stays
                    // hidden and purchase is disabled.
                    if (data.offlined_status == 1) {
                        mTextDistribution.visibility = View.GONE
                        mTextPurchase.background = ContextCompat.getDrawable(this, R.color.colorE1E1E1)

                        mTextPurchase.isEnabled = false
                        mTextPurchase.text = "商品已下架"

                        mTextPurchase.setTextColor(
                            ContextCompat.getColor(this, R.color.white)
                        )
                        mImageRight.visibility = View.GONE
                    } else {
                        mImageRight.visibility = View.VISIBLE
                    }

                }
                mTextSalesVolume.text = "销售量：${data.sales_volume}"
                mTextEndCity.text = "目的地：${data.destination}"
                mTextTravelDay.text = "行程天数：${data.last_days}天"
                //选择档期

                if (!data.teams.isNullOrEmpty()) {
                    val teamData = ArrayList<TeamData>()

                    var select = true

                    data.teams?.forEach { item ->
                        if (item.status == 1) {
                            if (item.remainder_quantity > 0) {//是否有剩余
                                if (select) {//默认选中第一个
                                    item.isSelect = 1

                                    setSelectAmount(
                                        filterPrice(item.adult_sale_price,item.adult_purchase_price),
                                        filterPrice(item.child_sale_price,item.child_purchase_price),
                                        filterPrice(item.room_sale_price,item.room_purchase_price),
                                        filterPrice(item.price,item.purchase_price) , item.travel_date, item.week_zh, item.id, item.tour_id
                                    )

                                    select = false
                                }
                            }
                            teamData.add(item)
                        }
                    }

                    standardsCalendarAdapter.setNewData(teamData)
                }

                images = data.images

                // The video entry is added only when there are also images, and always ends up
                // first. With no images the banner is not built at all, video or not.
                if (!images.isNullOrEmpty() && !data.video.isNullOrEmpty()) {
                    //添加视频
                    bannerBeans.add(
                        BannerBean(
                            true,
                            data.video,
                            data.cover_image
                        )
                    )
                }

                images?.forEach {
                    bannerBeans.add(
                        BannerBean(
                            false,
                            "",
                            it
                        )
                    )
                }

                if (!images.isNullOrEmpty()) {
                    initVideoBanner()
                }
                // 1 means favourited; the icon and button state are set from it, and collect()
                // toggles both.
                isCollect = data.favorited

                if (isCollect == 1) {
                    mImageCollect.setImageResource(R.mipmap.travel_notes_collected)
                    mImageButton.isSelected = true
                } else {
                    mImageCollect.setImageResource(R.mipmap.travel_notes_collect)
                    mImageButton.isSelected = false
                }

                val package_info = data.package_info

                // The package section stays hidden unless the server sends packages.
                if (!package_info.isNullOrEmpty()){
                    mLinearUpdatePackage.visibility = View.VISIBLE
                    updatePackageAdapter.setNewData(package_info as MutableList<UpdatePackageData>)
                }

                reserveRestrict = MyUtils.NoEmptyString(data.reserve_restrict)

                // HTML rendering failures are only logged, leaving the feature section empty
                // instead of crashing the page.
                try {
                    mTextLineRoad.setHtml(
                        MyUtils.NoEmptyString(data.feature),
                        HtmlHttpImageGetter(
                            mTextLineRoad,
                            null,
                            true
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                mTextCostIncludesContent.text = MyUtils.NoEmptyString(data.fee_include)
                mTextCostNoIncludesContent.text = MyUtils.NoEmptyString(data.fee_notinclude)
                mTextComplementDescription.text = MyUtils.NoEmptyString(data.additional_instruction)
                mTextPeer.text = MyUtils.NoEmptyString(data.industry_reminder)
                mTextShopping.text = MyUtils.NoEmptyString(data.shopping_instruction)
                mTextVisitorKnow.text = MyUtils.NoEmptyString(data.visitor_information)

                // The itinerary list gets a new adapter on each load; with no travels it is never
                // set up.
                if (!data.travels.isNullOrEmpty()) {
                    mRecycleTravel.layoutManager = LinearLayoutManager(this)
                    val standardsTravelAdapter = StandardsTravelAdapter(R.layout.item_standards_travel)
                    mRecycleTravel.adapter = standardsTravelAdapter
                    standardsTravelAdapter.setNewData(data.travels)

                }


                // Distributor pages show the distributor and other pages the author. Both prefer
                // the nickname over the real name. Only the distributor path sets storeUserId.
                if (isDistribution) {
                    data.distributor?.let { author ->
                        Glide.with(this).load(author.avatar)
                            .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
                            .into(mCircleImage)
                        mTextCircleName.text = if (author.nickname.isNullOrEmpty()) {
                            author.truename
                        } else {
                            author.nickname
                        }

                        mTextGuideType.text = author.role_zh

                        userId = author.id

                        role = author.role
                        userName = MyUtils.NoEmptyString(author.nickname)
                        trueName = MyUtils.NoEmptyString(author.truename)
                        avatar = MyUtils.NoEmptyString(author.avatar)
                        roleZh = MyUtils.NoEmptyString(author.role_zh)
                        storeUserId = author.id
                    }
                } else {
                    data.author?.let { author ->
                        Glide.with(this).load(author.avatar)
                            .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
                            .into(mCircleImage)
                        mTextCircleName.text = if (author.nickname.isNullOrEmpty()) {
                            author.truename
                        } else {
                            author.nickname
                        }

                        mTextGuideType.text = author.role_zh

                        userId = author.id

                        role = author.role
                        userName = MyUtils.NoEmptyString(author.nickname)
                        trueName = MyUtils.NoEmptyString(author.truename)
                        avatar = MyUtils.NoEmptyString(author.avatar)
                        roleZh = MyUtils.NoEmptyString(author.role_zh)
                    }
                }

                // 特色游 has no schedule dates, so the order date is the server's today and the price
                // comes from the product itself, chosen by filterPrice.
                if (travelType == Constant.tourMap["特色游"]) {
                    currentDate = data.today
                    mTvPackagettitle.text = "套餐选择"
                    price = filterPrice(data.price,data.purchase_price)
                }

                // The fields below are kept for the share and poster builders.
                weChatExtension = MyUtils.NoEmptyString(data.spread_word)

                posterTitle = MyUtils.NoEmptyString(data.poster_title)

                posterPic = MyUtils.NoEmptyString(data.poster_pic)

                description = MyUtils.NoEmptyString(data.poster_description)

                typeZh = MyUtils.NoEmptyString(data.type_zh)

                destination = MyUtils.NoEmptyString(data.destination)

                purchasePrice = data.purchase_price

                productPrice = data.price

                lastDays = data.last_days

                coverImage = MyUtils.NoEmptyString(data.cover_image)
            }
        }
    }

    /**
     * Distributors see and pay the sale price; everyone else the purchase price. For example, with
     * price 100 and purchasePrice 80, a distributor gets 100 and any other user gets 80.
     */
    private fun filterPrice(price: Double,purchasePrice: Double):Double{
        return if (isDistribution){
            price
        }else{
            purchasePrice
        }
    }

    /**
     * Keeps the top tabs in sync with scrolling and wires the schedule and package list clicks.
     */
    private fun initListener() {
        //滚动位置按该偏移量切换顶部tab
        val mHeight = SizeUtils.dp2px(40f)

        // Each tab takes over 40dp before its section reaches the top. For example, with
        // mLinearTravel.top at 1000px and 40dp equal to 120px, scrollY from 880 up to the expense
        // section's top minus 120 selects tab 1. The first matching branch wins; scroll values in
        // gaps between ranges leave the tab unchanged.
        mStickyScroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            when {
                scrollY <= mTextLineRoad.bottom - mHeight -> {
                    setSelectTitle(0)
                }
                scrollY >= mLinearTravel.top - mHeight && scrollY < mLinearExpenseDescription.top - mHeight -> {
                    setSelectTitle(1)
                }
                scrollY >= mLinearExpenseDescription.top - mHeight && scrollY <= mLinearFeeContent.bottom - mHeight -> {
                    setSelectTitle(2)
                }
                scrollY >= mLinearVisitorKnow.top - mHeight -> {
                    setSelectTitle(3)
                }
            }
        })

        // Taps on the current date or on a sold-out date are ignored. Otherwise all dates are
        // cleared, the tapped one is selected and the list is refreshed. Its prices, chosen by
        // filterPrice, become the order's prices.
        standardsCalendarAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data
            val item = data[position] as TeamData
            if (item.isSelect != 0 || item.remainder_quantity <= 0) return@setOnItemClickListener
            for (teamData in data as List<TeamData>) {
                teamData.isSelect = 0
            }
            item.isSelect = 1
            standardsCalendarAdapter.notifyDataSetChanged()

            setSelectAmount(
                filterPrice(item.adult_sale_price,item.adult_purchase_price),
                filterPrice(item.child_sale_price,item.child_purchase_price),
                filterPrice(item.room_sale_price,item.room_purchase_price),
                filterPrice(item.price,item.purchase_price), item.travel_date, item.week_zh, item.id, item.tour_id
            )
        }

        // The radio button and the row itself both flip the same flag, so either one toggles the
        // package; several packages can be selected at once.
        updatePackageAdapter.setOnItemChildClickListener { adapter, view, position ->
            val packageData = adapter.data[position] as UpdatePackageData
            when (view?.id) {
                R.id.mRadioButton -> {
                    packageData.isSelect = !packageData.isSelect
                    updatePackageAdapter.notifyItemChanged(position)
                }
            }
        }

        updatePackageAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as UpdatePackageData

            item.isSelect = !item.isSelect

            updatePackageAdapter.notifyItemChanged(position)
        }
    }

    /**
     * Adds the product to the user's store; on success the bottom bar switches to the store-added
     * state, and leaving the page will report ResultCodeLogo.
     */
    private fun distribution() {
        runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java)
            .boutiquesDistributions(type = travelType, id = id)
        ) {
            setAddStoreStatus()
            showSuccess("加入店铺成功")
        }
    }

    /**
     * Sends the opposite of the current favourite state. Local state and icons change only in the
     * success callback, so a failed request leaves them as they were.
     */
    private fun collect() {
        if (isCollect == 1) {
            runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .cancelCollect(type = travelType, id = id)
            ) {
                showSuccess("取消收藏成功")
                isCollect = 0
                mImageButton.isSelected = false
                mImageCollect.setImageResource(R.mipmap.travel_notes_collect)
            }
        } else {
            runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .collect(type = travelType, id = id)
            ) {
                showSuccess("收藏成功")
                isCollect = 1
                mImageButton.isSelected = true
                mImageCollect.setImageResource(R.mipmap.travel_notes_collected)
            }
        }

    }

    private fun shareSelectPrice() {
        publicShare()
    }


    //设置已添加到我的店铺
    private fun setAddStoreStatus() {
        if (!isAddStore) {
            isAddStore = true
            distributionSucceed = true
            mTextDistribution.visibility = View.GONE
            mTextPurchase.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
            mTextPurchase.setTextColor(ContextCompat.getColor(this, R.color.white))
        }
    }


    /**
     * Option 1 shares the mini program with isShare 1; option 2 builds a poster with a QR code.
     */
    private fun toShare() {
        XPopup.Builder(this).asCustom(BoutiquesDetailShareDialog(this)
            .callShareType {
                when (it) {
                    1 -> miniShare(1)
                    2 -> savePicture()
                }
            }).show()
    }

    /**
     * The server's returned id replaces distributionId, so the following miniShare(2) builds its
     * link with that id and isDis=1. The store-added state is set as well.
     */
    private fun publicShare() {
        //加入店铺后用返回的id分享小程序
        runRxLoading(
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .shareToTravel(type = travelType, id = id)
        ) {
            it?.let {
                setAddStoreStatus()
                distributionId = it.id

                miniShare(2)
            }
        }
    }

    /**
     * Loads the cover as a 196x196 bitmap (the bundled icon when coverImage is empty, skipping the
     * memory cache) to use as the share thumbnail. A failed load only hides the progress
     * indicator; nothing is shared.
     */
    private fun miniShare(isShare: Int) {
        showProgress()

        Glide.with(this).asBitmap().load(
            if (coverImage.isNullOrEmpty()) {
                R.mipmap.icon_new
            } else {
                coverImage
            }
        ).apply(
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
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    hidProgress()
                    // Link parameters: id is distributionId when non-zero, otherwise id. isDis is
                    // 1 exactly when distributionId is non-zero. For example, distributionId 0 and
                    // id 12 give id=12&isDis=0.
                    val userId = DataStoreUtil.getUserInfo()?.id
                    //特色游的小程序链接额外带 type 参数
                    if (tourType + "s" == Constant.tourMap["特色游"]) {
                        WXPay.getInstance(this@WithTheGroupDetailActivity).shareMini(
                            "${Constant.resTypeToMiniUrl[tourType]}?id=${if (distributionId != 0) distributionId else id}&isDis=${if (distributionId == 0) 0 else 1}&uid=$userId&isShare=$isShare&type=tour-special",
                            mTextTitle.text.toString(), "", resource, "YOUR_MINI_PROGRAM_ID"
                        )
                    } else {

                        // Types other than 特色游 also fire a points request before sharing. Its
                        // result is ignored and the share does not wait for it.
                        runRx(
                            NetWorkHelper.instance().createApi(IntegralApi::class.java)
                                .integralshare()
                        ) {
                        }

                        WXPay.getInstance(this@WithTheGroupDetailActivity).shareMini(
                            "${Constant.resTypeToMiniUrl[tourType]}?id=${if (distributionId != 0) distributionId else id}&isDis=${if (distributionId == 0) 0 else 1}&uid=$userId&isShare=$isShare",
                            mTextTitle.text.toString(), "", resource, "YOUR_MINI_PROGRAM_ID"
                        )
                    }
                }
            })
    }


    /**
     * Builds the same kind of link with isShare=1 and asks the server for a QR code for it,
     * passing 400, then opens a poster dialog.
     */
    private fun savePicture() {
        val name = mTextCircleName.text.toString()
        val userId = DataStoreUtil.getUserInfo()?.id

        // Unlike miniShare, the id here is chosen by isDistribution, while isDis still follows
        // distributionId.
        val mUrl = if (tourType + "s" == Constant.tourMap["特色游"]) {
            "${Constant.resTypeToMiniUrl[tourType]}?id=${if (isDistribution) distributionId else id}&isDis=${if (distributionId == 0) 0 else 1}&isShare=1&uid=$userId&type=tour-special"
        } else {
            "${Constant.resTypeToMiniUrl[tourType]}?id=${if (isDistribution) distributionId else id}&isDis=${if (distributionId == 0) 0 else 1}&isShare=1&uid=$userId"
        }

        runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java)
            .wxMiniQRCode(mUrl, 400)
        ) {
            it?.let { qr ->
                XPopup.Builder(this)
                    .asCustom(
                        if (posterPic.isNullOrEmpty()) {
                            getShopPosterDialog(name, qr)
                        } else {
                            getPosterCustomPictureDialog(qr)
                        }
                    ).show()
            }
        }

    }

    /**
     * The poster price follows the same rule as filterPrice: sale price for distributors, purchase
     * price otherwise. The two callbacks share the rendered image to WeChat chat and to WeChat
     * Moments.
     */
    private fun getShopPosterDialog(name: String, qrUrl: String): ShopPosterDialog {
        return ShopPosterDialog(this,
            avatar,
            name,
            posterTitle,
            MyUtils.doubleTrans(if (isDistribution) productPrice else purchasePrice),
            coverImage,
            qrUrl,
            description,
            weChatExtension,
            callShare = {
                UmShareUtils(this).shareImage(it, SHARE_MEDIA.WEIXIN)
            },
            callCircle = {
                UmShareUtils(this).shareImage(it, SHARE_MEDIA.WEIXIN_CIRCLE)
            })
    }

    private fun getPosterDialog(name: String, qrUrl: String): PosterDialog {
        return PosterDialog(
            this,
            avatar,
            name,
            posterTitle,
            MyUtils.doubleTrans(if (isDistribution) productPrice else purchasePrice),
            coverImage,
            qrUrl,
            description,
            weChatExtension,
            shareWx = {
                UmShareUtils(this).shareImage(it, SHARE_MEDIA.WEIXIN)
            },
            shareWXFriend = {
                UmShareUtils(this).shareImage(it, SHARE_MEDIA.WEIXIN_CIRCLE)
            })
    }


    /**
     * Uses only the server's poster picture, the QR code and the promotion text, with the same two
     * WeChat share targets.
     */
    private fun getPosterCustomPictureDialog(qrUrl: String): PosterCustomPictureDialog {
        return PosterCustomPictureDialog(
            this,
            posterPic,
            qrUrl,
            weChatExtension,
            shareWx = {
                UmShareUtils(this).shareImage(it, SHARE_MEDIA.WEIXIN)
            },
            shareWXFriend = {
                UmShareUtils(this).shareImage(it, SHARE_MEDIA.WEIXIN_CIRCLE)
            })
    }

    /**
     * Fetches one month of schedules for this product. A null response skips success entirely,
     * rather than passing an empty list.
     */
    fun getStandardsMonth(month: String, success: ((List<TeamData>) -> Unit)? = null) {
        runRxLoading(
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .getStandardsMonth(
                    type = travelType,
                    id = id,
                    month = month
                )
        ) {
            success?.invoke(it ?: return@runRxLoading)
        }
    }


    //修改选择日期
    fun setSelectAmount(
        adultPrice: Double, childPrice: Double, roomPrice: Double,
        price: Double, date: String, week: String,
        team_id: Int, tourId: Int
    ) {
        this.tourId = tourId
        this.teamId = team_id
        this.price = price
        this.currentDate = date
        this.week = week
        this.adultPrice = adultPrice
        this.childPrice = childPrice
        this.roomPrice = roomPrice

        val dates = date.split("-")
        if (dates.size >= 3) {
            year = dates[0].toInt()
            month = dates[1].toInt()
        }
    }

    /**
     * Marks every schedule whose travel_date equals date and clears the rest. If nothing matches,
     * all are cleared. Prices are not changed here; that is done by setSelectAmount.
     */
    fun setSelectItem(date: String) {
        val data = standardsCalendarAdapter.getData()
        val size = data.size
        for (i in 0 until size) {
            val teamData = data[i]
            val dd = teamData.travel_date
            if (dd == date) {
                teamData.isSelect = 1
            } else {
                teamData.isSelect = 0
            }
        }

        standardsCalendarAdapter.notifyDataSetChanged()
    }

    /**
     * Stored by setSelectAmount.
     */
    private var tourId = 0

    /**
     * Same two-call sequence as TitleViewClickListener: sets the title colour and indicator
     * position without animation.
     */
    private fun setSelectTitle(position: Int) {
        mMagicIndicator.onPageSelected(position)
        mMagicIndicator.onPageScrolled(position, 0f, 0)
    }

    /**
     * Builds the tab bar from tabTitles with titles spread evenly (adjust mode) and no indicator
     * line. A tap highlights the tab and smooth-scrolls to the top of its section; tab 0 scrolls
     * to the very top. No 40dp offset is used, and the scroll listener then confirms the tab as
     * scrolling passes its range.
     */
    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return ColorTransitionPagerTitleView(context).apply {
                    text = tabTitles[index]
                    textSize = 14f
                    normalColor = ContextCompat.getColor(this@WithTheGroupDetailActivity, R.color.black)
                    selectedColor = ContextCompat.getColor(this@WithTheGroupDetailActivity, R.color.colorAccent)
                    setOnClickListener {
                        mMagicIndicator.onPageSelected(index)
                        when (index) {
                            0 -> {
                                mStickyScroll.smoothScrollTo(0, 0)
                            }
                            1 -> {
                                mStickyScroll.smoothScrollTo(0, mLinearTravel.top.toInt())
                            }
                            2 -> {
                                mStickyScroll.smoothScrollTo(0, mLinearExpenseDescription.top.toInt())
                            }
                            3 -> {
                                mStickyScroll.smoothScrollTo(0, mLinearVisitorKnow.top.toInt())
                            }
                        }
                    }
                }
            }

            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }

        }
        mMagicIndicator.navigator = commonNavigator
    }

    /**
     * Configures the image carousel and its Glide loader. A tap opens a full-screen viewer at the
     * tapped index only when the images list has that index.
     */
    private fun initBanner() {
        banner.setBannerStyle(1)
        banner.setIndicatorGravity(6)
        banner.setImageLoader(GlideImageLoader())
        banner.setDelayTime(3000)

        val imageView = ImageView(this)

        //设置点击监听
        banner.setOnBannerListener {
            if (images.isNullOrEmpty()) return@setOnBannerListener

            if (images!!.size > it) {
                XPopup.Builder(this)
                    .asImageViewer(
                        imageView, it, images,
                        { popupView, position -> },
                        ImageLoader()
                    ).show()
            }
        }
    }

    /**
     * Builds one pager page per bannerBeans entry.
     */
    private fun initVideoBanner() {
        for ((index, item) in bannerBeans.withIndex()) {
            Log.d("chh", "index:$index")
            if (item.isVideo) {
                val videoView = layoutInflater.inflate(R.layout.layout_banner_video, null)

                // mPlayer is reassigned for each video entry; initData adds at most one, always at
                // index 0.
                mPlayer = videoView.findViewById(R.id.mPlayer)
                vUrl = item.vUrl

                /**
                 * 通过缓存代理地址设置播放地址
                 */
                val proxyUrl = MyApplication.getProxy(applicationContext).getProxyUrl(vUrl)
                mPlayer?.setUrl(proxyUrl)

                /**
                 * 创建控制器并添加默认控制组件
                 */
                val controller = StandardVideoController(this)
                controller.addDefaultControlComponent("", false)

                /**
                 * 创建准备播放界面
                 * 使用Glide加载封面图
                 */
                val prepareView = PrepareView(this)
                val thumb = prepareView.findViewById<ImageView>(R.id.thumb)
                Glide.with(this)
                    .load(item.iUrl)
                    .apply(RequestOptions().placeholder(R.mipmap.default_img_no_circle))
                    .into(thumb)
                controller.addControlComponent(prepareView)

                /*
                 把视频控制器设置给视频播放view
                 */
                mPlayer?.setVideoController(controller)

                views.add(videoView)
            } else {
                val imageView = layoutInflater.inflate(R.layout.layout_banner_image, null)
                val mImageView = imageView.findViewById<ImageView>(R.id.mImageView)

                Glide.with(this)
                    .load(item.iUrl)
                    .apply(RequestOptions().placeholder(R.mipmap.default_img_no_circle))
                    .into(mImageView)

                views.add(imageView)
                // A tap opens the shared BannerDialog at the current page, built once and then reused.
                mImageView.setOnClickListener(BannerClickListener(this))
            }
        }

        mViewPager.adapter = BannerAdapter(views)

        val viewChanger =
            ViewSwitcherHelper(
                this,
                mLinearDot,
                ContextCompat.getDrawable(
                    this,
                    R.drawable.shape_dot_select
                ),
                ContextCompat.getDrawable(this, R.drawable.shape_dot_unselect)
            )

        // One dot per page, with page 0 highlighted.
        viewChanger.setViewSwitcherTip(views.size, 0)

        //第一个为视频的话 默认隐藏小点
        if (!bannerBeans[0].isVideo) {
            mLinearDot.visibility = View.VISIBLE
        }

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Hides the dots on video pages. When page 0 is a video: leaving it for page 1 records
            // whether it was playing, and every later page pauses it; returning to page 0 starts
            // it only if that flag is set, then clears it. For example, playing on 0, swipe to 1
            // sets isAutoPlay true and pauses; swipe back to 0 starts it and resets the flag.
            override fun onPageSelected(position: Int) {
                mLinearDot.visibility = when {
                    bannerBeans[position].isVideo -> View.GONE
                    else -> View.VISIBLE
                }

                viewChanger.setCurrent(position)

                if (bannerBeans[0].isVideo) {//第一个为视频的时候
                    //滑动至第一个视频并且播放
                    if (position == 0 && isAutoPlay) {
                        if (mPlayer?.isPlaying!!) {//正在播放
                        } else {
                            mPlayer?.start()
                        }

                        isAutoPlay = false
                    } else if (position > 0) {
                        if (position == 1 && !isAutoPlay) {
                            isAutoPlay = mPlayer?.isPlaying!!
                        }
                        mPlayer?.pause()
                    }
                }
            }
        })
    }

    /**
     * Pauses the inline video and, only while it is showing, the banner dialog.
     */
    override fun onPause() {
        super.onPause()
        mPlayer?.pause()
        bannerDialog?.isShow?.let {
            if (it) {
                bannerDialog?.onPause()
            }
        }
    }

    /**
     * Resumes only when the pager is on page 0, the only page that can hold the video.
     */
    override fun onResume() {
        super.onResume()
        if (mViewPager.currentItem == 0) {
            mPlayer?.resume()//恢复播放
        }
        bannerDialog?.isShow?.let {
            if (it) {
                bannerDialog?.onResume()
            }
        }
    }

    /**
     * Releases the player and tells the banner dialog the page is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPlayer?.release()
        bannerDialog?.onDestroyed()
    }

    /**
     * The player gets the back press first and may consume it. Otherwise the activity reports
     * ResultCodeLogo if the product was added to the store this visit, then closes.
     */
    override fun onBackPressed() {
        if (mPlayer == null || !mPlayer!!.onBackPressed()) {
            if (distributionSucceed) {
                setResult(ResultCodeLogo)
            }

            super.onBackPressed()
        }
    }

    /**
     * Loads each carousel item by its string form, centre-cropped, with a placeholder while
     * loading.
     */
    private inner class GlideImageLoader : com.youth.banner.loader.ImageLoader() {

        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            Glide.with(context).load(path.toString())
                .apply(
                    RequestOptions()
                        .placeholder(R.mipmap.default_img)
                        .transform(CenterCrop())
                )
                .into(imageView)
        }
    }

    /**
     * Carousel auto-scroll runs only while the activity is visible: started here and stopped in
     * onStop.
     */
    override fun onStart() {
        super.onStart()
        banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
    }

    /**
     * A confirmed order (RESULT_OK for RequestCode) also closes this detail page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RequestCode && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * Section titles in scroll order. Indices 0 to 3 must stay in step with the scroll ranges in
     * initListener and the click branches in initMagicIndicator and TitleViewClickListener.
     */
    val tabTitles = arrayOf("线路特色", "行程路线", "费用说明", "游客须知")

}
