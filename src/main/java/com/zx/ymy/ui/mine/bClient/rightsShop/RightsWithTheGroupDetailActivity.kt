/*
 * Shows the detail page of a tour product and lets the user buy, favourite, add it to a store or
 * share it. It reads the product id and mode flags from the launching Intent and fetches the
 * detail from one of three endpoints. It then fills the title, price, date calendar, upgrade
 * packages, image/video banner, itinerary and fee texts. Choosing a date stores that team's
 * prices, date and ids through setSelectAmount, and the buy buttons pass that state, plus any
 * ticked upgrade packages, to ConfirmOrderActivity. onContentCreate runs initView, initData and
 * then initListener, so the adapters exist before the response or any listener touches them.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.PrepareView
import com.dueeeke.videoplayer.ijk.IjkPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zx.ymy.R
import com.zx.ymy.adapter.BannerAdapter
import com.zx.ymy.adapter.StandardsCalendarAdapter
import com.zx.ymy.adapter.StandardsTravelAdapter
import com.zx.ymy.adapter.UpdatePackageAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.base.MyApplication
import com.zx.ymy.dialog.BannerDialog
import com.zx.ymy.dialog.BoutiquesDetailShareDialog
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.dialog.PosterCustomPictureDialog
import com.zx.ymy.dialog.PosterDialog
import com.zx.ymy.dialog.ShopPosterDialog
import com.zx.ymy.dialog.StandardsCalendarDialog
import com.zx.ymy.entity.BannerBean
import com.zx.ymy.entity.TeamData
import com.zx.ymy.entity.UpdatePackageData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.IntegralApi
import com.zx.ymy.net.api.RightsShopApi
import com.zx.ymy.ui.mine.bClient.order.ConfirmOrderActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.ImageLoader
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.ViewSwitcherHelper
import com.zx.ymy.util.umshare.UmShareUtils
import com.zx.ymy.util.weixin.WXPay

import kotlinx.android.synthetic.main.activity_with_the_group_detail.*

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter

/***
 * 跟团游详情
 */

class RightsWithTheGroupDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * 1 means the product is favourited. It is loaded from the response's favorited value and
     * flipped by collect() only after its request succeeds; any other value is treated as not
     * favourited.
     */
    private var isCollect = 0
    private var id = 0
    /**
     * Starts from the Intent's "distribution_id" and is replaced by the id that publicShare
     * receives. When non-zero, miniShare puts it in the link instead of id and sends isDis=1.
     */
    private var distributionId = 0
    /**
     * Selects the bottom-bar layout in bottomVisible: 0 and 1, 2, 3 and 4 each have a branch. Any
     * other value leaves the layout file's visibility unchanged.
     */
    private var type = 0


    /**
     * These three values are copied from the detail response. productPrice or purchasePrice
     * becomes the poster price, depending on isDistribution.
     */
    private var lastDays = 0
    private var productPrice = 0.00
    private var purchasePrice = 0.00

    private lateinit var standardsCalendarAdapter: StandardsCalendarAdapter
    private lateinit var updatePackageAdapter: UpdatePackageAdapter

    /**
     * Chooses the detail endpoint, the adapter layouts, which price filterPrice returns, the id
     * used in poster links, and whether the share icon opens the share-type dialog or publicShare.
     */
    private var isDistribution = false
    private var standardsCalendarDialog: StandardsCalendarDialog? = null
    /**
     * Guards setAddStoreStatus so that its UI changes run at most once per screen.
     */
    private var isAddStore = false


    private var userId = 0
    /**
     * Set only from the distributor block of the response. onClick compares it with the logged-in
     * user id to choose share mode 3 or 2.
     */
    private var storeUserId = 0

    /**
     * Once true, onBackPressed sets result code 3003 before closing, so the caller can tell the
     * product was added to a store.
     */
    private var distributionSucceed = false

    /**
     * When true, the rights-shop endpoint is used and the incoming travelType is not normalised.
     */
    private var isRightsShop = false

    /**
     * The four indicator tabs. Their indices 0 to 3 must match the section ranges that the scroll
     * listener in initListener passes to setSelectTitle.
     */
    val tabTitles = arrayOf("线路特色", "行程路线", "费用说明", "游客须知")

    /**
     * This price and the next three belong to the currently selected team and are sent to
     * ConfirmOrderActivity. setSelectAmount writes all four; price is also set for special tours
     * in initData.
     */
    private var adultPrice = 0.00
    private var childPrice = 0.00
    private var roomPrice = 0.00
    private var price = 0.00


    /**
     * Set from the response's id and sent as the "id" extra when ordering.
     */
    private var placeAnOrderId = 0 //用于提交订单的主键id
    private var userName = ""
    private var trueName = ""
    private var avatar = ""
    private var coverImage = ""

    /**
     * -1 means no date chosen, and the buy button refuses both -1 and 0. initView sets -2 for
     * special tours, which lets buying go ahead without a calendar choice until setSelectAmount
     * overwrites it.
     */
    private var teamId = -1

    /**
     * Default values only. Opening the calendar or calling setSelectAmount overwrites year and
     * month from a date string.
     */
    private var year = 2019
    private var month = 1
    /**
     * Date of the selected team, or the response's today for special tours. It is sent with week
     * as the order's "time" extra.
     */
    private var currentDate = ""
    private var week = ""

    /**
     * Used as the type argument of every product API call; initData resets it to the response type
     * plus "s".
     */
    private var travelType = ""
    /**
     * Keeps the response type without the suffix. Share links look it up in
     * Constant.resTypeToMiniUrl, and adding "s" to it gives the special-tour comparison.
     */
    private var tourType = ""//主要是判断是否是特色游
    private var reserveRestrict = ""
    private var weChatExtension = ""   //产品推广语

    private var description = ""

    private var typeZh = ""
    private var destination = ""
    private var role = ""
    private var roleZh = ""

    private var posterTitle = ""
    private var posterPic = ""

    /**
     * Banner pages, one per entry in bannerBeans and in the same order, so a ViewPager position
     * indexes both lists.
     */
    private val views = ArrayList<View>()
    private var images: List<String>? = null
    /**
     * Filled once in initData: the video entry first, if any, and then one entry per image.
     */
    internal var bannerBeans = ArrayList<BannerBean>()
    private var tourId = 0
    private var vUrl = ""
    /**
     * Remembers whether the video was playing when the user swiped from page 0 to page 1, so it
     * can restart when the user returns to page 0.
     */
    var isAutoPlay = false
    /**
     * Player of the video banner page; it stays null when the product has no video.
     */
    internal var mPlayer: VideoView<IjkPlayer>? = null

    /**
     * The lifecycle methods forward pause, resume and destroy to it when it is set; pause and
     * resume are forwarded only while it is showing.
     */
    var bannerDialog: BannerDialog? = null

    /**
     * Handles every view registered in initView; ids with no branch are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageRight -> {
                // In distribution mode the share-type dialog opens; otherwise the product is first
                // registered through publicShare and then shared.
                if (isDistribution) {
                    toShare()
                } else {
                    shareSelectPrice()
                }
            }
            R.id.mLinearCollect, R.id.mImageButton -> {
                collect()
            }
            R.id.mLinearStore, R.id.mTextIntoWorkShop -> {
                // userId stays 0 until the author or distributor has been loaded, so the store
                // link does nothing before that.
                if (userId != 0) {
                    var roleType = role
                    // An empty role falls back to the role label when picking the target activity.
                    if (roleType.isEmpty()) roleType = roleZh
                    startActivity(Intent(this, MyUtils.toActivityClass(roleType))
                        .putExtra("userId", userId).putExtra("userName", mTextCircleName.text))
                }
            }
            R.id.mLinearMore -> {
                //行程日历
                val dateString = TimeUtils.getNowString()
                // Expects the first two '-'-separated parts of the current time string to be the
                // year and the month.
                val split = dateString.split("-")
                year = split[0].toInt()
                month = split[1].toInt()
                // Opens the calendar on the current month for this team in the current mode; its
                // callback does nothing here.
                standardsCalendarDialog = StandardsCalendarDialog(year, month, teamId, isDistribution)
                standardsCalendarDialog?.CallBack {
                }?.show(supportFragmentManager, "standardsCalendar")
            }
            R.id.mTextBuy, R.id.mTextPurchase, R.id.mTextToBuy -> { //立即购买-确认订单
                // Only ticked upgrade packages go into the order, each with quantity 1. The
                // quantity is written into the adapter's own items.
                val confirmOrderData = updatePackageAdapter.data
                var confirmOrderList = ArrayList<UpdatePackageData>()
                if (confirmOrderData.isNotEmpty()) {
                    confirmOrderData.forEach {
                        if (it.isSelect) {
                            it.quantity = 1
                            confirmOrderList.add(it)
                        }
                    }
                }
                var isNewSpecialTravel = false
                if (travelType == Constant.tourMap["特色游"]) {
                    isNewSpecialTravel = true
                }
                // Blocks ordering until a date with stock is chosen. Special tours carry -2 and
                // pass this check.
                if (teamId == 0 || teamId == -1) {
                    showError("请先选择套餐")
                } else {
                    // Request code 3000 equals RequestCode, so onActivityResult closes this screen
                    // when the order screen returns RESULT_OK.
                    startActivityForResult(
                        Intent(
                            this,
                            ConfirmOrderActivity::class.java
                        )
                            .putExtra("title", mTextTitleName.text.toString())
                            .putExtra("adultPrice", adultPrice)
                            .putExtra("childPrice", childPrice)
                            .putExtra("roomPrice", roomPrice)
                            .putExtra("price", price)
                            .putExtra("isRightsShop", isRightsShop)
                            .putExtra("isDistribution", isDistribution)
                            .putExtra("id", placeAnOrderId)
                            .putExtra("team_id", teamId)
                            .putExtra("time", "$currentDate  $week")
                            .putExtra("data", GsonUtils.toJson(confirmOrderList))
                            .putExtra("reserveRestrict", reserveRestrict)
                            .putExtra(
                                "type",
                                travelType
                            ), 3000
                    )
                }
            }
            // Asks for confirmation before calling distribution(); cancelling does nothing.
            R.id.mTextDistribution -> {
                //加入店铺
                XPopup.Builder(this)
                    .asCustom(
                        CenterSureDialog(
                            this, "确认将此产品加入店铺吗？", "", ""
                        ).callBack {
                            distribution()
                        }
                    )
                    .show()
            }
            R.id.mTextICanDistribution -> {
                // Mode 3 applies when the viewer is not the store owner, and also when no user
                // info is stored, because null differs from any id. The owner gets mode 2.
                if (DataStoreUtil.getUserInfo()?.id != storeUserId) {
                    //用于分销
                    miniShare(3)
                } else {
                    //用于自己的分销列表小程序分享
                    miniShare(2)
                }
            }
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_with_the_group_detail
    }

    override fun getToolbar(): Toolbar? {
        return toolbar
    }

    /**
     * Order matters: initView creates the adapters and reads the Intent, initData uses those
     * extras, and initListener attaches to the adapters.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    /**
     * 判断是否有勾选升级包
     */
    private fun isSelectPackage(): Boolean {
        // Returns true at the first ticked package and false for an empty or fully unticked list.
        val updatePackageData = updatePackageAdapter.data
        updatePackageData.forEach {
            if (it.isSelect) {
                return true
            }
        }
        return false
    }

    private fun initView() {
        // The content stays invisible until the detail response arrives; a null response keeps it
        // hidden.
        mLinearContent.visibility = View.INVISIBLE
        id = intent.getIntExtra("id", 0)
        type = intent.getIntExtra("type", 0)
        isDistribution = intent.getBooleanExtra("isDistribution", false)
        try {
            // A failure reading this extra is swallowed, and isRightsShop keeps false.
            isRightsShop = intent.getBooleanExtra("isRightsShop", false)
        } catch (e: Exception) {
        }
        travelType = intent.getStringExtra("travelType")
        // The comparison adds "s" to the incoming value, so it matches when the caller passes the
        // special-tour key without its suffix. In that case the price strip is hidden and teamId
        // becomes -2.
        if (travelType + "s" == Constant.tourMap["特色游"]) {
            mHssetprice.visibility = View.GONE
            teamId = -2
        }
        // Outside the rights shop, the three tour-map values for group, nearby and special tours
        // are kept as they are. Any other value gets "s" appended before the API call.
        if (!isRightsShop) {
            travelType =
                if (travelType == Constant.tourMap["跟团游"] || travelType == Constant.tourMap["周边游"] || travelType == Constant.tourMap["特色游"]) {
                    travelType
                } else {
                    "${travelType}s"
                }
        }
        distributionId = intent.getIntExtra("distribution_id", 0)
        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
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

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRecycleView.layoutManager = linearLayoutManager
        // The date/price strip scrolls horizontally.
        standardsCalendarAdapter = StandardsCalendarAdapter(R.layout.item_package_price, isDistribution)

        mRecycleView.adapter = standardsCalendarAdapter
        mRecycleUpdatePackage.layoutManager = LinearLayoutManager(this)
        // Distribution mode uses a separate item layout for the upgrade packages; the adapter also
        // receives the flag.
        updatePackageAdapter = if (isDistribution) {
            UpdatePackageAdapter(R.layout.item_new_update_dis_package, isDistribution)
        } else {
            UpdatePackageAdapter(R.layout.item_new_update_package, isDistribution)
        }
        mRecycleUpdatePackage.adapter = updatePackageAdapter
        initMagicIndicator()
    }

    private fun bottomVisible() {
        // Types 0 and 1 show purchase and add-to-store; type 2 shows store, favourite and buy;
        // types 3 and 4 show only an accent-coloured purchase button, and type 4 also hides the
        // commission text.
        if (type == 0 || type == 1) {
            mTextPurchase.visibility = View.VISIBLE
            mTextDistribution.visibility = View.VISIBLE
            mLinearStore.visibility = View.GONE
            mLinearCollect.visibility = View.GONE
            mTextBuy.visibility = View.GONE
        } else if (type == 2) {
            mTextPurchase.visibility = View.GONE
            mTextDistribution.visibility = View.GONE
            mLinearStore.visibility = View.VISIBLE
            mLinearCollect.visibility = View.VISIBLE
            mTextBuy.visibility = View.VISIBLE
        } else if (type == 3) {
            mTextPurchase.visibility = View.VISIBLE
            mTextPurchase.setTextColor(ContextCompat.getColor(this, R.color.white))
            mTextPurchase.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
            mTextDistribution.visibility = View.GONE
            mLinearStore.visibility = View.GONE
            mLinearCollect.visibility = View.GONE
            mTextBuy.visibility = View.GONE
        } else if (type == 4) {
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

    private fun initData() {

        // The rights shop takes priority. Otherwise the boutique endpoint is keyed by travelType
        // and id, and the distribution endpoint by distributionId. All three also receive the
        // screen width.
        val observable = if (isRightsShop) NetWorkHelper.instance().createApi(RightsShopApi::class.java)
            .getRightsGoodDetail(id, travelType, getScreenWidth())
        else if (!isDistribution) NetWorkHelper.instance().createApi(DistributionApi::class.java)
            .getBoutiquesDetail(travelType, id, getScreenWidth())
        else NetWorkHelper.instance().createApi(DistributionApi::class.java)
            .getDistributionsBoutiquesDetail(distributionId, getScreenWidth())

        runRxLoading(observable, {
            // Everything below runs only for a non-null body.
            it ?: return@runRxLoading
            bottomVisible()
            mLinearContent.visibility = View.VISIBLE

            mTextTitle.text = it.title
            mTextTitleName.text = it.title

            if (isRightsShop) {
                // The rights shop shows the purchase price, the other modes the sale price.
                mTextPrice.text = "${MyUtils.doubleTrans(it.purchase_price)}"
            } else {
                mTextPrice.text = "${MyUtils.doubleTrans(it.price)}"
            }
            // Later API calls use the response type plus "s", and tourType keeps the bare value
            // for share links.
            travelType = "${it.type}s"
            tourType = it.type
            placeAnOrderId = it.id
            // After loading, the floating favourite button is hidden and the extra-price text is
            // cleared.
            mImageButton.visibility = View.GONE
            mTextOtherPrice.text = ""
            // An offline product (status 1) gets a greyed, disabled buy button and no share icon.
            if (it.offlined_status == 1) {
                mTextBuy.background = ContextCompat.getDrawable(this, R.drawable.shape_e1e1e1_radius30)
                mTextBuy.isEnabled = false
                mTextBuy.text = "商品已下架"
                mTextBuy.setTextColor(ContextCompat.getColor(this, R.color.white))
                mImageRight.visibility = View.GONE
            } else {
                mImageRight.visibility = View.VISIBLE
            }
            mTextSalesVolume.text = "销售量：${it.sales_volume}"
            mTextEndCity.text = "目的地：${it.destination}"
            mTextTravelDay.text = "行程天数：${it.last_days}天"
            // Only teams with status 1 are listed. The first of them with stock is pre-selected,
            // and its prices are chosen by filterPrice. For example, with teams [status 0],
            // [status 1, 0 left] and [status 1, 5 left], the list shows the last two and selects
            // the third. If no listed team has stock, nothing is selected and teamId keeps its
            // earlier value.
            val teams = it.teams
            var isFirst = true
            if (!teams.isNullOrEmpty()) {
                val teamData = ArrayList<TeamData>()
                it.teams?.forEach { itTeam ->
                    if (itTeam.status == 1) {
                        if (itTeam.remainder_quantity > 0 && isFirst) {
                            itTeam.isSelect = 1
                            setSelectAmount(
                                filterPrice(itTeam.adult_sale_price, itTeam.adult_purchase_price),
                                filterPrice(itTeam.child_sale_price, itTeam.child_purchase_price),
                                filterPrice(itTeam.room_sale_price, itTeam.room_purchase_price),
                                filterPrice(itTeam.price, itTeam.purchase_price),
                                itTeam.travel_date,
                                itTeam.week_zh, itTeam.id, itTeam.tour_id
                            )
                            isFirst = false
                        }
                        teamData.add(itTeam)
                    }
                }
                standardsCalendarAdapter.setNewData(teamData)
            }

            // The banner is built only when there are images; a video with no images is not shown.
            // The video entry, if present, is added first so that it becomes page 0.
            images = it.images
            if (!images.isNullOrEmpty()) {
                if (!it.video.isNullOrEmpty()) bannerBeans.add(BannerBean(true, it.video, it.cover_image))
                images?.forEach { imageKey ->
                    bannerBeans.add(BannerBean(false, "", imageKey))
                }
                initVideoBanner()
            }

            // Sets both the bottom-bar icon and the hidden floating button from the favourited
            // value.
            isCollect = it.favorited
            if (isCollect == 1) {
                mImageCollect.setImageResource(R.mipmap.travel_notes_collected)
                mImageButton.isSelected = true
            } else {
                mImageCollect.setImageResource(R.mipmap.travel_notes_collect)
                mImageButton.isSelected = false
            }

            val packageInfo = it.package_info
            // The upgrade-package section is shown only when packages exist.
            if (!packageInfo.isNullOrEmpty()) {
                mLinearUpdatePackage.visibility = View.VISIBLE
                updatePackageAdapter.setNewData(packageInfo)

            }

            reserveRestrict = MyUtils.NoEmptyString(it.reserve_restrict)
            //线路特色
            try {
                // The feature text is HTML with remote images. A rendering exception is printed
                // and the rest of the page still fills.
                mTextLineRoad.setHtml(
                    MyUtils.NoEmptyString(it.feature), HtmlHttpImageGetter(mTextLineRoad, null, true)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            //fee_include,fee_notinclude,additional_instruction,industry_reminder,shopping_instruction,visitor_information
            mTextCostIncludesContent.text = MyUtils.NoEmptyString(it.fee_include)
            mTextCostNoIncludesContent.text = MyUtils.NoEmptyString(it.fee_notinclude)
            mTextComplementDescription.text =
                MyUtils.NoEmptyString(it.additional_instruction)
            mTextPeer.text = MyUtils.NoEmptyString(it.industry_reminder)
            mTextShopping.text = MyUtils.NoEmptyString(it.shopping_instruction)
            mTextVisitorKnow.text = MyUtils.NoEmptyString(it.visitor_information)

            // The itinerary adapter is created here because it is needed only when itinerary days
            // exist.
            val travelsData = it.travels
            if (!travelsData.isNullOrEmpty()) {
                mRecycleTravel.layoutManager = LinearLayoutManager(this)
                val standardsTravelAdapter = StandardsTravelAdapter(R.layout.item_standards_travel)
                mRecycleTravel.adapter = standardsTravelAdapter
                standardsTravelAdapter.setNewData(it.travels)
            }
            // Distribution mode shows the distributor as the owner card and records storeUserId;
            // other modes show the author.
            if (isDistribution) {
                it.distributor?.let { distributor ->
                    Glide.with(this).load(distributor.avatar)
                        .apply(RequestOptions().placeholder(R.mipmap.ic_circle)).into(mCircleImage)
                    // Falls back to the real name when there is no nickname.
                    mTextCircleName.text = if (distributor.nickname.isNullOrEmpty()) {
                        distributor.truename
                    } else {
                        distributor.nickname
                    }
                    mTextGuideType.text = distributor.role_zh
                    userId = distributor.id
                    role = distributor.role
                    userName = MyUtils.NoEmptyString(distributor.nickname)
                    trueName = MyUtils.NoEmptyString(distributor.truename)
                    avatar = MyUtils.NoEmptyString(distributor.avatar)
                    roleZh = MyUtils.NoEmptyString(distributor.role_zh)
                    storeUserId = distributor.id
                }

            } else {
                it.author?.let { author ->
                    Glide.with(this).load(author.avatar)
                        .apply(RequestOptions().placeholder(R.mipmap.ic_circle)).into(mCircleImage)
                    mTextCircleName.text =
                        if (author.nickname.isNullOrEmpty()) {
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
            // Holds for special tours because travelType has just become type plus "s". The date
            // falls back to today, the section header changes and the product-level price is used,
            // because no calendar team needs to be chosen.
            if (travelType == Constant.tourMap["特色游"]) {
                currentDate = it.today
                mTvPackagettitle.text = "套餐选择"
                price = filterPrice(it.price, it.purchase_price)
            }
            // The values below feed the posters and share links; missing strings become empty
            // through MyUtils.NoEmptyString.
            weChatExtension = MyUtils.NoEmptyString(it.spread_word)
            posterTitle = MyUtils.NoEmptyString(it.poster_title)
            posterPic = MyUtils.NoEmptyString(it.poster_pic)
            description = MyUtils.NoEmptyString(it.poster_description)
            typeZh = MyUtils.NoEmptyString(it.type_zh)
            destination = MyUtils.NoEmptyString(it.destination)
            purchasePrice = it.purchase_price
            productPrice = it.price
            lastDays = it.last_days
            coverImage = MyUtils.NoEmptyString(it.cover_image)
        }, {
        })

    }

    /**
     * 根据当前是否是分销过来看价格
     */
    private fun filterPrice(price: Double, purchasePrice: Double): Double {
        // The first parameter is the sale price and the second the purchase price. For example,
        // with sale 100 and purchase 80, a normal visit gets 80 and a distribution visit gets 100.
        return if (!isDistribution) purchasePrice else price
    }

    private fun initListener() {
        // The 40dp offset makes a tab count as reached slightly before its section's top edge
        // reaches the top.
        val mHeight = SizeUtils.dp2px(40f)
        // Maps scroll position to a tab. Positions that fall between the checked ranges leave the
        // current tab as it is.
        mStickyScroll.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            if (scrollY <= mTextLineRoad.bottom - mHeight) {
                setSelectTitle(0)
            } else if (scrollY >= mLinearTravel.top - mHeight && scrollY < mLinearExpenseDescription.top - mHeight) {
                setSelectTitle(1)
            } else if (scrollY >= mLinearExpenseDescription.top - mHeight && scrollY <= mLinearFeeContent.bottom - mHeight) {
                setSelectTitle(2)
            } else if (scrollY >= mLinearVisitorKnow.top - mHeight) {
                setSelectTitle(3)
            }

        }

        //日历年月选择
        standardsCalendarAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as TeamData
            // Only an unselected date with stock reacts. All selections are cleared first, so at
            // most one date stays selected.
            if (data.isSelect == 0 && data.remainder_quantity > 0)
            {
                adapter.data.forEach {
                    (it as TeamData).isSelect = 0
                }
                data.isSelect = 1
                standardsCalendarAdapter.notifyDataSetChanged()
                setSelectAmount(
                    filterPrice(data.adult_sale_price, data.adult_purchase_price),
                    filterPrice(data.child_sale_price, data.child_purchase_price),
                    filterPrice(data.room_sale_price, data.room_purchase_price),
                    filterPrice(data.price, data.purchase_price),
                    data.travel_date,
                    data.week_zh, data.id, data.tour_id
                )
            }
        }

        updatePackageAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as UpdatePackageData
            // Both the radio button and the whole row flip the package's tick; each redraws only
            // its own row.
            if (view?.id == R.id.mRadioButton) {
                data.isSelect = !data.isSelect
                updatePackageAdapter.notifyItemChanged(position)
            }
        }

        updatePackageAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as UpdatePackageData
            data.isSelect = !data.isSelect
            updatePackageAdapter.notifyItemChanged(position)
        }
    }

    private fun distribution() {
        // Adds the product to the user's store with the suffixed type. Success updates the bottom
        // bar and marks the result for onBackPressed.
        runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java).boutiquesDistributions(travelType, id))
        {
            setAddStoreStatus()
            showSuccess("加入店铺成功")
        }
    }

    private fun collect() {
        // The request sent depends on the current state, and the local state and icons change only
        // after it succeeds.
        if (isCollect == 1) {
            runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java).cancelCollect(travelType, id))
            {
                showSuccess("取消收藏成功")
                isCollect = 0
                mImageButton.isSelected = false
                mImageCollect.setImageResource(R.mipmap.travel_notes_collect)
            }
        } else {
            runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java).collect(travelType, id)) {
                showSuccess("收藏成功")
                isCollect = 1
                mImageButton.isSelected = true
                mImageCollect.setImageResource(R.mipmap.travel_notes_collected)
            }
        }

    }

    private fun shareSelectPrice() {
        // Delegates directly to publicShare.
        publicShare()
    }

    private fun setAddStoreStatus() {
        // Hides the add-to-store button and gives the purchase button the accent style, once.
        if (!isAddStore) {
            isAddStore = true

            distributionSucceed = true
            mTextDistribution.visibility = View.GONE
            mTextPurchase.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
            mTextPurchase.setTextColor(ContextCompat.getColor(this, R.color.white))
        }
    }

    private fun toShare() {
        XPopup.Builder(this).asCustom(
            BoutiquesDetailShareDialog(this).callShareType {
                // Choice 1 sends a mini-program share with isShare=1, and choice 2 builds a
                // poster; other values are ignored.
                when (it) {
                    1 -> miniShare(1)
                    2 -> savePicture()
                }
            }
        ).show()
    }

    /**
     * 公众分享
     */
    private fun publicShare() {
        // Registers a share for the product. Its id becomes distributionId, so the following
        // miniShare(2) links to that record with isDis=1.
        runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java).shareToTravel(travelType, id)) {
            it ?: return@runRxLoading
            setAddStoreStatus()
            distributionId = it.id

            miniShare(2)
        }
    }


    /**
     * 小程序分享
     */
    private fun miniShare(isShare: Int) {
        // Loads the cover, or a bundled icon when there is none, as a 196x196 bitmap that bypasses
        // the memory cache. The progress indicator is hidden on success and on failure, and a
        // failed load shares nothing.
        showProgress()
        Glide.with(this)
            .asBitmap().load(if (coverImage.isEmpty()) R.mipmap.icon_new else coverImage)
            .apply(
                RequestOptions().placeholder(R.mipmap.icon_new)
                    .override(196, 196).skipMemoryCache(true)
            ).into(object : SimpleTarget<Bitmap>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    hidProgress()
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    hidProgress()
                    val userId = DataStoreUtil.getUserInfo()?.id
                    // A special tour is detected by adding "s" to the bare type. Its link also
                    // carries type=tour-special.
                    val isNewSpecialTravel = tourType +"s" == Constant.tourMap["特色游"]
                    if (isNewSpecialTravel) {
                        // For example, with distributionId 0, id 12 and mode 2, the query becomes
                        // id=12&isDis=0&uid=<user>&isShare=2&type=tour-special.
                        WXPay.getInstance(this@RightsWithTheGroupDetailActivity).shareMini(
                            "${Constant.resTypeToMiniUrl[tourType]}?id=${if (distributionId != 0) distributionId else id}&isDis=${if (distributionId == 0) 0 else 1}&uid=$userId&isShare=$isShare&type=tour-special",
                            mTextTitle.text.toString(), "", resource, "YOUR_MINI_PROGRAM_ID"
                        )
                    } else {
                        // Only the non-special branch fires this points request, and its result is
                        // ignored.
                        runRx(NetWorkHelper.instance().createApi(IntegralApi::class.java).integralshare()) {
                        }
                        WXPay.getInstance(this@RightsWithTheGroupDetailActivity).shareMini(
                            "${Constant.resTypeToMiniUrl[tourType]}?id=${if (distributionId != 0) distributionId else id}&isDis=${if (distributionId == 0) 0 else 1}&uid=$userId&isShare=$isShare",
                            mTextTitle.text.toString(), "", resource, "YOUR_MINI_PROGRAM_ID"
                        )
                    }
                }
            })
    }


    /**
     * 保存自定义图片
     */
    private fun savePicture() {
        // The poster title is the owner name shown on the card, not the product title.
        val title = mTextCircleName.text.toString()
        val userId = DataStoreUtil.getUserInfo()?.id
        val isNewSpecialTravel = tourType + "s" == Constant.tourMap["特色游"]
        // Here the id follows isDistribution, while isDis still follows whether distributionId is
        // non-zero; isShare is fixed at 1.
        val param = if (isNewSpecialTravel) {
            "${Constant.resTypeToMiniUrl[tourType]}?id=${if (isDistribution) distributionId else id}&isDis=${if (distributionId == 0) 0 else 1}&isShare=1&uid=$userId&type=tour-special"
        } else {
            "${Constant.resTypeToMiniUrl[tourType]}?id=${if (isDistribution) distributionId else id}&isDis=${if (distributionId == 0) 0 else 1}&isShare=1&uid=$userId"
        }

        // Requests a 400-pixel mini-program QR code for the link. A null body stops here,
        // otherwise a custom-picture poster is used when posterPic is set and the store poster
        // when it is not.
        runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java)
            .wxMiniQRCode(param, 400)) { qRCode ->
            qRCode ?: return@runRxLoading
            XPopup.Builder(this)
                .asCustom(
                    if (posterPic.isEmpty()) {
                        getShopPosterDialog(title, qRCode)
                    } else {
                        getPosterCustomPictureDialog(qRCode)
                    }
                )
                .show()
        }
    }

    /**
     * 店铺海报
     */
    private fun getShopPosterDialog(title: String, qrUrl: String): ShopPosterDialog {
        // Builds a poster whose price is the sale price in distribution mode and the purchase
        // price otherwise. The two callbacks share the rendered bitmap to a WeChat chat or to
        // Moments.
        return ShopPosterDialog(
            this, avatar, title, posterTitle, MyUtils.doubleTrans(if (isDistribution) productPrice else purchasePrice), coverImage,
            qrUrl, description, weChatExtension, { bitmap ->
                UmShareUtils(this).shareImage(bitmap, SHARE_MEDIA.WEIXIN)
            },
            { bitmap ->
                UmShareUtils(this).shareImage(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE)
            }
        )
    }

    /**
     * 跟团游的海报
     */
    private fun getPosterDialog(title: String, qrUrl: String): PosterDialog {
        // Takes the same inputs as the store poster but builds a PosterDialog.
        return PosterDialog(
            this, avatar, title, posterTitle, MyUtils.doubleTrans(if (isDistribution) productPrice else purchasePrice),
            coverImage, qrUrl, description, weChatExtension, { bitmap ->
                UmShareUtils(this).shareImage(bitmap, SHARE_MEDIA.WEIXIN)
            },
            { bitmap ->
                UmShareUtils(this).shareImage(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE)

            }
        )
    }

    /**
     * 自定义图片的海报
     */
    private fun getPosterCustomPictureDialog(qrUrl: String): PosterCustomPictureDialog {
        // This poster uses only the custom picture, the QR code and the promotion text.
        return PosterCustomPictureDialog(this, posterPic, qrUrl, weChatExtension,
            { bitmap ->
                UmShareUtils(this).shareImage(bitmap, SHARE_MEDIA.WEIXIN)
            }, { bitmap ->
                UmShareUtils(this).shareImage(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE)
            })
    }

    /**
     * 固定时间获取新的套餐
     */
    fun getStandardsMonth(month: String, success: ((List<TeamData>) -> Unit)? = null) {
        // Fetches the teams of one month for this product. The callback runs only for a non-null
        // list and is optional; errors are left to runRxLoading.
        runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java).getStandardsMonth(travelType, id, month)
        ) {
            if (it != null) success?.invoke(it)
        }
    }

    fun setSelectAmount(
        adultPrice: Double,
        childPrice: Double,
        roomPrice: Double,
        price: Double,
        date: String,
        week: String,
        team_id: Int,
        tourId: Int
    ) {
        // Records the chosen team so the buy button can send its prices, date, weekday and team
        // id.
        this.tourId = tourId
        teamId = team_id
        this.price = price
        //时间（用于提交订单）
        currentDate = date
        this.week = week
        this.adultPrice = adultPrice
        this.childPrice = childPrice
        this.roomPrice = roomPrice
        // Only a date with at least three '-'-separated parts updates year and month; a shorter
        // one leaves them as they were.
        val split = date.split("-")
        if (split.size >= 3) {
            year = split[0].toInt()
            month = split[1].toInt()
        }

    }

    /**
     * 按日期更新套餐列表的选中状态
     */
    fun setSelectItem(date: String) {
        // Marks the team whose date matches and clears all others. Prices are not changed, so
        // setSelectAmount must be called separately to change what is ordered.
        for (i in 0 until standardsCalendarAdapter.data.size) {
            val item = standardsCalendarAdapter.data[i]
            if (item.travel_date == date) {
                item.isSelect = 1
            } else {
                item.isSelect = 0
            }
        }
        standardsCalendarAdapter.notifyDataSetChanged()
    }

    private fun setSelectTitle(position: Int) {
        // With zero offset the indicator snaps straight to the tab. No ViewPager is bound, so
        // tapping a tab moves only the indicator.
        mMagicIndicator.onPageSelected(position)
        mMagicIndicator.onPageScrolled(position, 0f, 0)
    }

    private fun initMagicIndicator() {

        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the four titles over the full width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ColorTransitionPagerTitleView(context)
                titleView.text = tabTitles[index]
                titleView.normalColor = Color.GRAY
                titleView.selectedColor = ContextCompat.getColor(context, R.color.colorAccent)
                titleView.setOnClickListener { setSelectTitle(index) }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(ContextCompat.getColor(context, R.color.colorAccent))
                return indicator
            }
        }
        mMagicIndicator.navigator = commonNavigator

    }

    private inner class GlideImageLoader : com.youth.banner.loader.ImageLoader() {
        /**
         * Loads any path as a string with centre crop and a placeholder.
         */
        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            Glide.with(context).load(path.toString())
                .apply(RequestOptions().placeholder(R.mipmap.default_img).transform(CenterCrop())).into(imageView)

        }
    }

    /**
     * 初始化Banner
     */
    private fun initBanner() {

        //设置banner样式
        banner.setBannerStyle(1)
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6)
        //设置图片加载器
        banner.setImageLoader(GlideImageLoader())
        //设置轮播时间
        banner.setDelayTime(3000)

        // A blank ImageView serves as the source view of the image viewer; taps outside the image
        // list are ignored.
        val imageView = ImageView(this)
        banner.setOnBannerListener { position ->
            if (!images.isNullOrEmpty() && images?.size ?: 0 > position) {
                XPopup.Builder(this@RightsWithTheGroupDetailActivity)
                    .asImageViewer(imageView, position, images, OnSrcViewUpdateListener { _, _ -> }, ImageLoader()).show()
            }
        }
    }

    private fun initVideoBanner() {
        // Builds one page per banner entry. A video entry gets a player behind the application
        // proxy, with a controller and a thumbnail; an image entry gets a Glide-loaded view.
        for (i in 0 until bannerBeans.size) {
            Log.d("chh", "index:$i")
            val bannerBean = bannerBeans[i]
            if (bannerBean.isVideo) {
                val itemVideoView = layoutInflater.inflate(R.layout.layout_banner_video, null)
                // Only one video entry is added, so mPlayer refers to the player on page 0.
                mPlayer = itemVideoView.findViewById(R.id.mPlayer)
                vUrl = bannerBean.vUrl

                val proxyUrl = MyApplication.getProxy(applicationContext).getProxyUrl(vUrl)
                mPlayer?.setUrl(proxyUrl)

                val controller = StandardVideoController(this)
                controller.addDefaultControlComponent("", false)

                val prepareView = PrepareView(this)
                val thumb = prepareView.findViewById<ImageView>(R.id.thumb)

                Glide.with(this).load(bannerBean.iUrl).apply(RequestOptions().placeholder(R.mipmap.default_img_no_circle))
                    .into(thumb)
                controller.addControlComponent(prepareView)
                mPlayer?.setVideoController(controller)

                views.add(itemVideoView)


            } else {
                val itemImageView = layoutInflater.inflate(R.layout.layout_banner_image, null)
                val mImageView = itemImageView.findViewById<ImageView>(R.id.mImageView)
                Glide.with(this).load(bannerBean.iUrl).apply(RequestOptions().placeholder(R.mipmap.default_img_no_circle))
                    .into(mImageView)
                views.add(itemImageView)
                mImageView.setOnClickListener { clickView ->
                    val offset = if (bannerBeans[0].isVideo) 1 else 0
                    XPopup.Builder(this)
                        .asImageViewer(clickView as ImageView, mViewPager.currentItem - offset, images,
                            OnSrcViewUpdateListener { _, _ -> }, ImageLoader())
                        .show()
                }
            }

        }
        mViewPager.adapter = BannerAdapter(views)
        val viewSwitchHelper = ViewSwitcherHelper(this, mLinearDot, ContextCompat.getDrawable(this, R.drawable.shape_dot_select), ContextCompat.getDrawable(this, R.drawable.shape_dot_unselect))
        // One dot per page, starting at page 0. The dots are hidden while a video page is showing.
        viewSwitchHelper.setViewSwitcherTip(views.size, 0)
        //指示器默认显示
        if (!bannerBeans[0].isVideo) {
            mLinearDot.visibility = View.VISIBLE
        }

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                mLinearDot.visibility = if (bannerBeans[position].isVideo) View.GONE else View.VISIBLE
                viewSwitchHelper.setCurrent(position)

                //播放视频
                if (bannerBeans[0].isVideo) {
                    if (position == 0 && isAutoPlay) {
                        if (!mPlayer?.isPlaying!!) {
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

    override fun onPause() {
        super.onPause()
        // Stops playback when the screen is left, and pauses the banner dialog while it is
        // showing.
        mPlayer?.pause()
        bannerDialog?.let {
            if (it.isShow!!) {
                it.onPause()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes only if the banner is still on the video page.
        if (mViewPager.currentItem == 0) {
            mPlayer?.resume()
        }
        bannerDialog?.let {
            if (it.isShow!!) {
                it.onResume()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player so it does not outlive the activity.
        mPlayer?.release()
        bannerDialog?.onDestroyed()
    }

    override fun onBackPressed() {
        // The player gets the back press first; if it handles the press, the activity stays open.
        val b = mPlayer?.onBackPressed() ?: false
        if (!b) {
            if (distributionSucceed) {
                setResult(3003)
            }
            super.onBackPressed()
        }
    }

    override fun onStart() {
        super.onStart()
        // Auto-play of the banner runs only while the screen is visible.
        banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful order closes this detail screen as well.
        if (requestCode == RequestCode && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    companion object {
        /**
         * 3000 is the request code for the confirm-order screen, and 3003 is the result code that
         * onBackPressed sets after the product is added to a store.
         */
        const val RequestCode = 3000 //确认订单的请求码
        const val ResultCodeLogo = 3003
    }
}
