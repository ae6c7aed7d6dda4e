/*
 * Shows the detail page of one rights-shop resource and lets the user buy it, add it to their
 * store, favourite it or share it as a mini program link or a poster. The resource kinds are
 * hotel, homestay, dining, attraction, specialty and feature. initView reads the launch extras,
 * builds the adapters and sets the hotel date row. initData then calls getResDetail, which copies
 * the server response into fields such as price, purchasePrice, title, coverImage and posterPic.
 * onClick, purchase and the share and poster methods read those fields later. Order and date
 * screens are opened with RequestCode, and onActivityResult handles what they return. The top
 * banner's video player is paused, resumed and released by the activity lifecycle methods.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.PrepareView
import com.dueeeke.videoplayer.ijk.IjkPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.lxj.xpopup.XPopup
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zx.ymy.R
import com.zx.ymy.adapter.BannerAdapter
import com.zx.ymy.adapter.BedInfoAdapter
import com.zx.ymy.adapter.FeatureResDetailAdapter
import com.zx.ymy.adapter.RoomDescriptionAdapter
import com.zx.ymy.adapter.RoomTypeAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.base.MyApplication
import com.zx.ymy.dialog.BannerDialog
import com.zx.ymy.dialog.BoutiquesDetailShareDialog
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.dialog.PosterCustomPictureDialog
import com.zx.ymy.dialog.PosterDialog
import com.zx.ymy.dialog.ShopPosterDialog
import com.zx.ymy.dialog.SpecialtyPosterDialog
import com.zx.ymy.entity.BannerBean
import com.zx.ymy.entity.BedInfoData
import com.zx.ymy.entity.FeatureOtherData
import com.zx.ymy.entity.HotelDescription
import com.zx.ymy.entity.RightsResData
import com.zx.ymy.entity.RoomData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.RightsShopApi
import com.zx.ymy.ui.mine.bClient.distribution.other.CheckInDateSelectActivity
import com.zx.ymy.ui.mine.bClient.order.specialty.SpecialtyConfirmOrderActivity
import com.zx.ymy.ui.mine.bClient.rightsShop.orders.RightsNewConfirmOrderActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.TextViewLinesUtil
import com.zx.ymy.util.ViewSwitcherHelper
import com.zx.ymy.util.umshare.UmShareUtils
import com.zx.ymy.util.weixin.WXPay

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_res_common_detail.*

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter

class RightsResDetailActivity : BaseActivity(), View.OnClickListener {


    /**
     * Request and result codes shared with the screens this page opens. RequestCode is used for
     * every startActivityForResult call here. ResultCodeDate is the code the date picker returns
     * with new dates. ResultCodeLogo is set as this page's own result when leaving after the
     * resource was added to the store.
     */
    companion object {
        const val RequestCode = 3000
        const val ResultCodePeople = 3001
        const val ResultCodeDate = 3002
        const val ResultCodeLogo = 3003

    }

    /**
     * Whether the description text is expanded past two lines. The mLinearUpDown click handler
     * flips it.
     */
    private var isExpandDescription = false
    /**
     * Favourite state as the server reports it: 1 means favourited, any other value means not.
     * collect() keeps it in step with mImageButton's selected state.
     */
    private var isCollect: Int = 0
    private lateinit var featureAdapter: FeatureResDetailAdapter
    private lateinit var bedInfoAdapter: BedInfoAdapter
    private lateinit var roomDescriptionAdapter: RoomDescriptionAdapter
    private var images: List<String>? = null
    /**
     * Raw resource id from the launch intent. Purchase and share use it unless they switch to
     * distributionId.
     */
    private var id: Int = 0
    /**
     * Store distribution record id. It comes from the intent and is replaced by the id that
     * publicShare gets back. When it is non-zero, shareToMini links to it and sets isDis=1.
     */
    private var distributionId = 0
    /**
     * Room id sent to the date picker. It is set only by setRoomContent.
     */
    private var roomId: String = ""
    private var role: String = ""
    private var roleZh: String = ""
    /**
     * The launch flags below choose which bottom buttons and prices bottomViewVisible and
     * getResDetail show.
     */
    private var isFromPublicLibrary = false
    private var isDistribution = false
    private var isVisibleBottom = true

    //区分餐饮,景点
    private var type: String = ""
    private var authorId: Int = 0
    private var storeUserId: Int = 0
    private var phone: String = ""
    private var coverImage = ""
    private var trueName = ""
    private var nickname = ""

    //资源描述
    private var description = ""

    //海报配图文字描述
    private var posterDescription = ""

    //海报主图
    private var posterPic = ""

    //动态口令
    private var spreadWord = ""
    private var title = ""
    private var posterTitle = ""
    private var avatar = ""
    private var unit = ""
    /**
     * True once the resource is known to be in the user's store, from the server's is_distribute
     * == 1 or after a successful add. setAddStoreStatus uses it so the bottom bar is restyled only
     * once.
     */
    private var isAddStore = false
    /**
     * Set only when this page itself added the resource to the store. onBackPressed then returns
     * ResultCodeLogo so the caller can react.
     */
    private var distributionSucceed = false
    private var isRightsShop = false
    /**
     * A value of 1 hides the commission and the add-to-store button and makes the bottom bar
     * buy-only.
     */
    private var fromWhere = 0
    /**
     * Full address string (province + city + district + address), filled for dining and
     * attractions and passed to the order page.
     */
    private var contentRemark = ""
    /**
     * Stay dates as dash-separated year-month-day strings. They are shown as month/day labels and
     * sent to the order page with night and priceList.
     */
    private var checkInDate: String = ""
    private var checkOutDate: String = ""
    private var night: Int = 1
    /**
     * Per-night prices as strings, in order. They come from room calendars or from the date picker
     * result and are forwarded to the order page.
     */
    private var priceList = arrayListOf<String>()
    /**
     * Number of lines the full description takes, measured after the text is set. Expanding the
     * description shows exactly this many lines.
     */
    private var line: Int = 1
    private lateinit var roomTypeAdapter: RoomTypeAdapter
    /**
     * Retail price, charged in distribution mode.
     */
    private var price = 0.0
    /**
     * Purchase price, charged and shown otherwise. Order, poster and add-to-store calls all choose
     * between these two by isDistribution.
     */
    private var purchasePrice = 0.0
    private var reserveRestrict = ""

    override fun getContentId(): Int {
        return R.layout.activity_res_common_detail
    }

    override fun getToolbar(): Toolbar? {
        return findViewById<Toolbar>(R.id.toolbar)
    }

    /**
     * The setup order matters: initView must create the adapters before initListener attaches
     * listeners to bedInfoAdapter. getResDetail, called from initData, fills the views that
     * initView prepared.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        // The content stays invisible, but still takes its space, until the detail response
        // arrives. That lets mTextInfo have a width to measure against.
        mLinearContent.visibility = View.INVISIBLE
        try {
            // Missing extras fall back to the defaults given here: id 0, fromWhere 0,
            // isVisibleBottom true, the other flags false.
            isRightsShop = intent.getBooleanExtra("isRightsShop", false)
        } catch (e: Exception) {
        }
        id = intent.getIntExtra("id", 0)
        distributionId = intent.getIntExtra("distribution_id", 0)
        // The caller must supply "type". Assigning a missing extra to this non-null String throws
        // at runtime.
        type = intent.getStringExtra("type")
        fromWhere = intent.getIntExtra("fromWhere", 0)
        isFromPublicLibrary = intent.getBooleanExtra("isFromPublicLibrary", false)
        isDistribution = intent.getBooleanExtra("isDistribution", false)
        isVisibleBottom = intent.getBooleanExtra("isVisibleBottom", true)
        // Only hotels and homestays have stay dates. Both date extras are required here, for the
        // same non-null reason as type.
        if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]) {
            mLinearDateFilter.visibility = View.VISIBLE
            checkInDate = intent.getStringExtra("checkInDate")
            checkOutDate = intent.getStringExtra("checkOutDate")
            night = intent.getIntExtra("night", 1)
            // A date such as year-month-day splits into three parts, and parts 1 and 2 become
            // "M月D日". Any other shape leaves the labels as they are.
            val inDate = checkInDate.split("-")
            val outDate = checkOutDate.split("-")
            if (inDate.size == 3 && outDate.size == 3) {
                mTextCheckInDate.text = inDate[1] + "月" + inDate[2] + "日"
                mTextCheckOutDate.text = outDate[1] + "月" + outDate[2] + "日"
            }
            mTextNightNum.text = "${night}晚"
        }

        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mImageRight.setImageResource(R.mipmap.share_travel)
        // Room list divider: 0.5dp high, with a 52dp left margin and a 31dp divider margin.
        mRecycleViewRoomType.layoutManager = LinearLayoutManager(this)
        mRecycleViewRoomType.addItemDecoration(
            ItemDivider()
                .setDividerColor(ContextCompat.getColor(this, R.color.colorE1E1E1))
                .setDividerWith(SizeUtils.dp2px(0.5f))
                .dividerMargin(SizeUtils.dp2px(31f))
                .setLeftMargin(SizeUtils.dp2px(52f))
        )
        // RoomTypeAdapter also takes isDistribution, so room rows can differ between distribution
        // and purchase mode.
        roomTypeAdapter = RoomTypeAdapter(R.layout.item_hotel_room, isDistribution)
        mRecycleViewRoomType.adapter = roomTypeAdapter
        mRecycleViewFeatures.layoutManager = LinearLayoutManager(this)
        featureAdapter = FeatureResDetailAdapter(R.layout.item_res_intro_list)
        mRecycleViewFeatures.adapter = featureAdapter
        mRecycleRoomDescription.layoutManager = LinearLayoutManager(this)
        roomDescriptionAdapter = RoomDescriptionAdapter(R.layout.item_room_description)
        mRecycleRoomDescription.adapter = roomDescriptionAdapter
        mRecycleBedDescription.layoutManager = LinearLayoutManager(this)
        bedInfoAdapter = BedInfoAdapter(R.layout.item_bed_description)
        mRecycleBedDescription.adapter = bedInfoAdapter

    }

    private fun initData() {
        getResDetail()

    }

    private fun initListener() {
        mImageRight.setOnClickListener(this)
        mImageButton.setOnClickListener(this)
        mTextPurchase.setOnClickListener(this)
        mTextDistribution.setOnClickListener(this)
        mImagePhone.setOnClickListener(this)
        mLinearDateFilter.setOnClickListener(this)
        mTextInfo.setOnClickListener(this)
        mLinearUpDown.setOnClickListener(this)
        mTextIntoWorkShop.setOnClickListener(this)
        // Tapping the bed row's radio button and tapping the row itself both toggle the same
        // isSelect flag. purchase() later sends every bed whose flag is set. Beds are
        // multi-select; nothing clears the other rows.
        bedInfoAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as BedInfoData
            when (view?.id) {
                R.id.mRadioButton -> {

                    data.isSelect = !data.isSelect
                    bedInfoAdapter.notifyItemChanged(position)

                }

            }
        }
        bedInfoAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as BedInfoData
            data.isSelect = !data.isSelect
            bedInfoAdapter.notifyItemChanged(position)
        }


    }

    private fun getResDetail() {
        // The screen width in pixels is sent with the request. Type decides which kind of resource
        // the server returns.
        NetWorkHelper.instance().createApi(RightsShopApi::class.java).getRightsResGoodDetail(
                id,
                type,
                getScreenWidth()
            )?.runRxLoading({
                // A null response leaves the page in its initial invisible state.
                it?.let {
                    mLinearContent.visibility = View.VISIBLE
                    // Bottom-bar defaults are applied first. The price block below runs after it
                    // and, outside distribution mode, recolours mTextPurchase and sets
                    // mTextDistribution's visibility again.
                    bottomViewVisible(it.category.toString())
                    mLinearFirst.visibility = View.VISIBLE
                    mLinearSecond.visibility = View.VISIBLE
                    mLinearThird.visibility = View.VISIBLE
                    // These fields keep non-null copies of the server values for the purchase,
                    // share and poster code that runs later.
                    coverImage = MyUtils.NoEmptyString(it.cover_image)
                    title = MyUtils.NoEmptyString(it.title)
                    description = MyUtils.NoEmptyString(it.description)
                    posterDescription = MyUtils.NoEmptyString(it.poster_description)
                    posterTitle = MyUtils.NoEmptyString(it.poster_title)
                    posterPic = MyUtils.NoEmptyString(it.poster_pic)
                    spreadWord = MyUtils.NoEmptyString(it.spread_word)
                    reserveRestrict = MyUtils.NoEmptyString(it.reserve_restrict)
                    if (description.isNotEmpty()) {
                        mTextInfo.text = description
                        // The line count is measured against mTextInfo's current width. With more
                        // than two lines, the text is cut to two and the expand toggle appears.
                        // For example, a description measuring 5 lines shows 2 until the toggle is
                        // tapped, then 5.
                        line = TextViewLinesUtil.getTextViewLines(mTextInfo, mTextInfo.width)
                        if (line > 2) {
                            mTextInfo.maxLines = 2
                            mLinearUpDown.visibility = View.VISIBLE
                        } else mLinearUpDown.visibility = View.GONE
                    } else {
                        mRelativeDescription.visibility = View.GONE
                    }

                    // The favourite button's selected state mirrors favorited; only a value of 1
                    // selects it.
                    isCollect = it.favorited
                    mImageButton.isSelected = isCollect == 1
                    mTextTitle.text = it.title

                    mTextTitleName.text = it.title
                    // The address parts are joined with no separator.
                    mTextAddress.text =
                        it.province + it.city + it.district + it.address
                    price = it.price
                    purchasePrice = it.purchase_price
                    isAddStore = it.is_distribute == 1
                    // Distribution mode shows only the retail price. Otherwise the purchase price
                    // is shown, and the commission is shown too unless fromWhere is 1.
                    if (isDistribution) {
                        mTextRetailPrice.text = MyUtils.doubleTrans(price)
                    } else {
                        if (fromWhere != 1) {
                            mTextCommission.visibility = View.VISIBLE
                            mTextCommission.text = "佣金约￥${MyUtils.doubleTrans(it.commission)}"
                        }

                        mTextPurchasePrice.text = "采购价:￥${MyUtils.doubleTrans(purchasePrice)}"
                        mTextRetailPrice.text = MyUtils.doubleTrans(price).toString()
                        // While the resource is not yet in the store, and fromWhere is not 1, the
                        // add-to-store button is shown. Purchase is then restyled as white with
                        // accent text. Otherwise purchase gets the filled accent style.
                        if (it.is_distribute != 1 && fromWhere != 1) {
                            mTextDistribution.visibility = View.VISIBLE
                            mTextPurchase.setBackgroundColor(
                                ContextCompat.getColor(
                                    this@RightsResDetailActivity,
                                    R.color.white
                                )
                            )
                            mTextPurchase.setTextColor(
                                ContextCompat.getColor(
                                    this@RightsResDetailActivity,
                                    R.color.colorAccent
                                )
                            )
                        } else {
                            mTextDistribution.visibility = View.GONE
                            mTextPurchase.setBackgroundColor(
                                ContextCompat.getColor(
                                    this@RightsResDetailActivity,
                                    R.color.colorAccent
                                )
                            )
                            mTextPurchase.setTextColor(
                                ContextCompat.getColor(
                                    this@RightsResDetailActivity,
                                    R.color.white
                                )
                            )
                        }
                    }
                    // An offline resource overrides the styling above: the purchase button is
                    // greyed, disabled and relabelled "商品已下架", and add-to-store is hidden. The
                    // share icon is made visible only in the online branch.
                    if (it.offlined_status == 1) {
                        mTextDistribution.visibility = View.GONE
                        mTextPurchase.setBackgroundColor(
                            ContextCompat.getColor(
                                this@RightsResDetailActivity,
                                R.color.colorE1E1E1
                            )
                        )
                        mTextPurchase.isEnabled = false
                        mTextPurchase.text = "商品已下架"
                        mTextPurchase.setTextColor(ContextCompat.getColor(this, R.color.white))
                    } else {
                        mImageRight.visibility = View.VISIBLE
                    }
                    // The banner is built only when there are images. A video, if present, is put
                    // first, with the cover image as its thumbnail. A video with no images
                    // produces no banner.
                    images = it.images
                    if (!images.isNullOrEmpty()) {
                        if (!it.video.isNullOrEmpty()) {
                            bannerBeans.add(
                                BannerBean(
                                    true,
                                    it.video,
                                    it.cover_image
                                )
                            )
                        }
                        images?.forEach { bean ->
                            bannerBeans.add(BannerBean(false, "", bean))
                        }
                        initVideoBanner()
                    }
                    // Tags render as a flow of "#tag#" labels. An empty or missing list hides the
                    // tag area.
                    if (!it.tags.isNullOrEmpty()) {
                        mTagFlowLayout.visibility = View.VISIBLE
                        setTagView(it.tags)
                    } else mTagFlowLayout.visibility = View.GONE
                    // Fills the three type-specific sections. It runs after the shared fields, so
                    // it can hide sections that were just made visible.
                    bindResourceContent(it)
                    Glide.with(this).load(avatar)
                        .apply(
                            RequestOptions().placeholder(R.mipmap.ic_circle)
                        ).into(mCircleImage)
                    // The nickname is shown when non-empty, otherwise trueName.
                    mTextCircleName.text = if (nickname.isEmpty()) trueName else nickname
                }
            }
        )
    }

    /**
     * Relabels and fills the three generic sections (mLinearFirst, mLinearSecond, mLinearThird)
     * according to resData.type. The same views carry different meanings per type, and a type
     * matching no branch leaves the layout's own labels. Hotels and homestays also get room types,
     * a refund rule and the date row. Dining and attractions reuse mTextTel and mTextOpenTime as
     * two text rows. Specialty and feature items replace the sections with an attribute list and
     * an HTML body.
     */
    private fun bindResourceContent(resData: RightsResData) {
        val userId = DataStoreUtil.getUserInfo()?.id

        when (resData.type) {
//            酒店
            Constant.resTypeMap["酒店"], Constant.resTypeMap["民宿"] -> {
                mTextFirst.text = "房型描述"

                // Hotels get an amenity list and a policy string in which each comma becomes a
                // line break, so "a,b" shows as two lines. Either section is hidden when its data
                // is empty.
                if (resData.type == Constant.resTypeMap["酒店"]) {
                    mTextSecond.text = "酒店设施"
                    mTextThird.text = "酒店政策"
                    if (!resData.hotel_amenities.isNullOrEmpty()) {
                        mSmartFlexBoxLayoutFacility.setData(
                            this,
                            R.layout.item_facility,
                            resData.hotel_amenities
                        )
                    } else {
                        mLinearSecond.visibility = View.GONE
                    }
                    if (!resData.hotel_policy.isNullOrEmpty()) {
                        val hotelPolicy: String =
                            resData.hotel_policy.replace(",", "\n")
                        mTextFindOut.text = hotelPolicy
                    } else {
                        mLinearThird.visibility = View.GONE
                    }
                } else {
                    mTextSecond.text = "民宿设施"
                    mTextThird.text = "入住须知"
                    if (!resData.facility.isNullOrEmpty()) {
                        // A homestay's facility is a single string, so it is wrapped in a one-item
                        // list and shows as one chip. Empty facility or check-in text leaves the
                        // section visible with whatever it held.
                        val hostelFacility = ArrayList<String>()
                        hostelFacility.add(resData.facility)
                        mSmartFlexBoxLayoutFacility.setData(
                            this,
                            R.layout.item_facility,
                            hostelFacility
                        )
                    }
                    if (!resData.check_in_instr.isNullOrEmpty()) {
                        mTextFindOut.text = resData.check_in_instr
                    }
                }

                mLinearReimburse.visibility = View.VISIBLE
                mTextReimburse.text = MyUtils.NoEmptyString(resData.refund_rule)
                // The room adapter is filled only with a non-empty room list. Otherwise it keeps
                // its earlier data.
                if (!resData.rooms.isNullOrEmpty()) {
                    roomTypeAdapter.setNewData(resData.rooms)
                }
                mLinearDateFilter.visibility = View.VISIBLE
            }
            // Dining: the first row is the phone number, the second the opening hours, the third
            // the recommended dishes.
            Constant.resTypeMap["餐饮"] -> {
                mTextFirst.text = "联系电话"
                mTextSecond.text = "营业时间"
                mTextThird.text = "推荐菜系"
                mTextTel.visibility = View.VISIBLE
                mTextOpenTime.visibility = View.VISIBLE
                mRecycleViewRoomType.visibility = View.GONE
                mSmartFlexBoxLayoutFacility.visibility = View.GONE
                mTextTel.text = resData.telephones
                // Each "???" in the opening-hours text is replaced with a full-width comma before
                // display.
                mTextOpenTime.text =
                    resData.opening_hours.replace("???", "，")
                mTextFindOut.text = resData.recommended
                // The address saved here is sent to the order page as contentRemark.
                contentRemark = "${resData.province}${resData.city}${resData.district}${resData.address}"
            }

            // Attraction: mTextTel shows the opening hours and mTextOpenTime the traffic guide,
            // despite their names. The booking notes go to mTextFindOut.
            Constant.resTypeMap["景点"] -> {
                mTextFirst.text = "开放时间"
                mTextSecond.text = "交通指南"
                mTextThird.text = "预定须知"
                mTextTel.visibility = View.VISIBLE
                mTextOpenTime.visibility = View.VISIBLE
                mRecycleViewRoomType.visibility = View.GONE
                mSmartFlexBoxLayoutFacility.visibility = View.GONE
                mTextTel.text = resData.opening_hours.replace("???", "，")
                mTextOpenTime.text = resData.traffic_info
                mTextFindOut.text = resData.booking_instr
                contentRemark = "${resData.province}${resData.city}${resData.district}${resData.address}"
            }
            // Specialty and feature items hide the three generic sections and show extension
            // attributes and an HTML body instead.
            Constant.resTypeMap["特产"], Constant.resTypeMap["特色"] -> {
                mLinearFirst.visibility = View.GONE
                mLinearSecond.visibility = View.GONE
                mLinearThird.visibility = View.GONE

                if (!resData.exts.isNullOrEmpty()) {
                    mRecycleViewFeatures.visibility = View.VISIBLE
                    val extList = mutableListOf<FeatureOtherData>()
                    resData.exts?.forEach {
                        // An attribute is dropped only when both its value and its field are null
                        // or empty. One with just a field or just a value is kept.
                        if (it.value.isNullOrEmpty() && it.field.isNullOrEmpty()) return@forEach
                        extList.add(it)
                    }
                    featureAdapter.setNewData(extList)
                }
                if (!resData.body.isNullOrEmpty()) {
                    mTextBody.visibility = View.VISIBLE
                    try {
                        // The body is rendered as HTML, with inline images fetched over HTTP into
                        // mTextBody. A rendering exception is printed, and the body view stays
                        // visible.
                        mTextBody.setHtml(
                            resData.body,
                            HtmlHttpImageGetter(mTextBody, null, true)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

    }


    /**
     * Toggles the favourite. Specialties use their own collect and cancel endpoints; every other
     * type sends id and type. The local flag and the button state change only in the success
     * callback, so a failed call leaves both unchanged.
     */
    private fun collect() {
        if (isCollect == 1) {
            (if (type == Constant.resTypeMap["特产"]) {
                NetWorkHelper.instance().createApi(DistributionApi::class.java)
                    .cancelCollectSpecialty(id)
            } else {
                NetWorkHelper.instance().createApi(DistributionApi::class.java)
                    .cancelCollectRes(id, type)
            }).runRxLoading({
                isCollect = 0
                mImageButton.isSelected = false
            })
        } else {
            (if (type == Constant.resTypeMap["特产"]) {
                NetWorkHelper.instance().createApi(DistributionApi::class.java)
                    .collectSpecialty(id)
            } else {
                NetWorkHelper.instance().createApi(DistributionApi::class.java)
                    .collectRes(id, type)
            }).runRxLoading({
                isCollect = 1
                mImageButton.isSelected = true
            })
        }
    }


    /**
     * Routes the clicks registered in initListener. The share icon, the add-to-store button and
     * the purchase button act differently depending on isDistribution.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // In distribution mode, share offers a choice between a mini program link and a
            // poster. Otherwise sharing first registers the resource in the store through
            // publicShare.
            R.id.mImageRight -> {
                if (isDistribution) {
                    shareAction()
                } else {
                    shareSelectPrice()
                }
            }
            R.id.mImageButton -> collect()

            // Outside distribution mode, this button adds the resource to the store after a
            // confirm dialog. In distribution mode it shares instead, with isShare 2 when the
            // current user is the store owner and 3 otherwise.
            R.id.mTextDistribution -> {
                if (!isDistribution) {
                    XPopup.Builder(this)
                        .asCustom(CenterSureDialog(this, "确认将此资源加入店铺吗？", "", "").callBack { distribution("") }).show()
                } else {
                    val userId: Int? = DataStoreUtil.getUserInfo()?.id
                    if (userId != null && userId == storeUserId) {
                        shareToMini(2)
                    } else {
                        shareToMini(3)
                    }
                }
            }
            R.id.mTextPurchase -> purchase()

            // Calls the stored phone number, or shows an error when it is empty.
            R.id.mImagePhone -> if (phone.isNotEmpty()) MyUtils.callPhone(phone) else showError("未获取到联系电话")
            // Opens the date picker for the current room and type. It comes back through
            // onActivityResult with ResultCodeDate.
            R.id.mLinearDateFilter -> {
                startActivityForResult(
                    Intent(this, CheckInDateSelectActivity::class.java).putExtra(
                        "isDistribution",
                        isDistribution
                    )
                        .putExtra("id", roomId).putExtra("type", type), RequestCode
                )
            }
            // Switches between the two-line summary and the full measured line count, and flips
            // the arrow and the hint text to match.
            R.id.mLinearUpDown -> {
                if (isExpandDescription) {
                    isExpandDescription = false
                    mTextHint.text = "展开全部介绍"
                    mImageUpDown.rotation = 0f
                    mTextInfo.setLines(2)
                } else {
                    isExpandDescription = true
                    mTextHint.text = "收起全部介绍"
                    mImageUpDown.rotation = 180f
                    mTextInfo.setLines(line)
                }
            }
            //去作者工坊
            R.id.mTextIntoWorkShop -> {
                // Opens the author's workshop only when an author id is known. The target screen
                // is chosen from role, or from roleZh when role is empty.
                if (authorId != 0) startActivity(
                    Intent(
                        this,
                        MyUtils.toActivityClass(if (role.isEmpty()) roleZh else role)
                    )
                        .putExtra("userId", authorId)
                        .putExtra("userName", mTextCircleName.text)
                )
            }
        }

    }

    /**
     * Opens the order confirmation screen matching the type. Every branch charges the retail price
     * and sends distributionId in distribution mode, and uses purchasePrice and the raw id
     * otherwise. The price goes as a string. RESULT_OK from the order screen closes this page.
     */
    private fun purchase() {
        if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]) {
            // filter keeps the adapter's own objects, so setting quantity and mType below also
            // changes the adapter's items. Each selected bed is sent with quantity 1, and the list
            // goes as a JSON string.
            val selectBeds = bedInfoAdapter.data.filter {
                it.isSelect
            }
            val beds = ArrayList<BedInfoData>()
            selectBeds.forEach {
                it.quantity = 1
                it.mType = 1
                beds.add(it)
            }
            // The hotel order gets the stay dates, the night count, the per-night prices and the
            // room description text on top of the common extras.
            startActivityForResult(
                Intent(
                    this,
                    RightsNewConfirmOrderActivity::class.java
                )
                    .putExtra("coverImage", coverImage)
                    .putExtra(
                        "contentRemark",
                        contentRemark
                    )
                    .putExtra(
                        "type",
                        type
                    ).putExtra("data", "")
                    .putExtra("isRightsShop", isRightsShop)
                    .putExtra("beds", GsonUtils.toJson(beds))
                    .putExtra("reserveRestrict", reserveRestrict)
                    .putExtra("price", (if (isDistribution) price else purchasePrice).toString())
                    .putExtra(
                        "id",
                        if (isDistribution) distributionId else id
                    )
                    .putExtra("checkInDate", this.checkInDate)
                    .putExtra("checkOutDate", this.checkOutDate)
                    .putExtra("night", this.night)
                    .putExtra("priceList", this.priceList)
                    .putExtra("roomDescription", mTextRoomDescription.text)
                    .putExtra("isDistribution", isDistribution)
                    .putExtra(
                        "title",
                        mTextTitle.text.toString()
                    ), RequestCode
            )
        } else {
            // Specialty and feature orders go to SpecialtyConfirmOrderActivity. It also receives
            // product_id, which is always the raw id even when "id" carries distributionId.
            if (type == Constant.resTypeMap["特产"] || type == Constant.resTypeMap["特色"]) {
                startActivityForResult(
                    Intent(this, SpecialtyConfirmOrderActivity::class.java)
                        .putExtra("coverImage", coverImage)
                        .putExtra("description", description)
                        .putExtra("type", type)
                        .putExtra("isRightsShop", isRightsShop)
                        .putExtra(
                            "title",
                            mTextTitle.text.toString()
                        ).putExtra("id", if (isDistribution) distributionId else id)
                        .putExtra("product_id", this.id)
                        .putExtra("isDistribution", isDistribution)
                        .putExtra("price", (if (isDistribution) price else purchasePrice).toString()),
                    RequestCode
                )

            } else {
                // Dining and attraction orders use the same confirmation screen as hotels, without
                // bed, date or price-list extras.
                startActivityForResult(
                    Intent(this, RightsNewConfirmOrderActivity::class.java)
                        .putExtra("coverImage", coverImage)
                        .putExtra(
                            "contentRemark",
                            contentRemark
                        )
                        .putExtra("type", type)
                        .putExtra("isRightsShop", isRightsShop)
                        .putExtra(
                            "title",
                            mTextTitle.text.toString()
                        ).putExtra("data", "")
                        .putExtra("id", if (isDistribution) distributionId else id)
                        .putExtra("isDistribution", isDistribution)
                        .putExtra("price", (if (isDistribution) price else purchasePrice).toString()),
                    RequestCode
                )
            }
        }
    }

    /**
     * The dialog reports 1 for a mini program share (sent with isShare 1) and 2 for a poster.
     */
    private fun shareAction() {
        XPopup.Builder(this).asCustom(BoutiquesDetailShareDialog(this).callShareType { type ->
            when (type) {
                //      小程序
                1 -> {
                    shareToMini(1)
                }
                //            生成海报
                2 -> savePicture()
            }
        }).show()
    }

    /**
     * Outside distribution mode, sharing always goes through publicShare first.
     */
    private fun shareSelectPrice() {
        publicShare()
    }


    /**
     * Loads the cover as a 196x196 bitmap, skipping the memory cache. The bundled icon is used
     * when the cover is empty, fails to load or is still loading. The bitmap and a page path are
     * then handed to WXPay.shareMini. isShare tells the receiving page where the share came from:
     * 1 from the share dialog, 2 after publicShare or from the store owner, 3 from other users.
     */
    private fun shareToMini(isShare: Int) {
        showProgress()
        Glide.with(this).asBitmap()
            .load(if (coverImage.isEmpty()) R.mipmap.icon_new else coverImage).apply(
                RequestOptions()
                    .placeholder(R.mipmap.icon_new)
                    .error(R.mipmap.icon_new)
                    .override(196, 196)
                    .skipMemoryCache(true)
            ).into(object : SimpleTarget<Bitmap>() {

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    val fallback = BitmapFactory.decodeResource(resources, R.mipmap.icon_new)
                    // When the fallback decodes, it goes through the normal success path, so a
                    // failed cover load still produces a share.
                    if (fallback != null) onResourceReady(fallback, null) else hidProgress()
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // The progress dialog is hidden here, or in onLoadFailed when the
                    // bundled icon cannot be decoded.
                    hidProgress()
                    val userId = DataStoreUtil.getUserInfo()?.id
                    // The path starts with the type's page from resTypeToMiniUrl. The id is
                    // distributionId when that is non-zero, and isDis tells the page which kind of
                    // id it got. For example, id 42 with no distribution gives
                    // "?id=42&isDis=0&uid=<user>&isShare=1".
                    val path: String =
                        Constant.resTypeToMiniUrl[type] + "?id=${if (distributionId != 0) distributionId else id}&isDis=${if (distributionId != 0) 1 else 0}&uid=${userId}&isShare=$isShare"

                    Log.d("chh", "path:$path")
                    WXPay.getInstance(this@RightsResDetailActivity)
                        .shareMini(
                            path,
                            title,
                            "",
                            resource,
                            "gh_xxxxxxxxxxxx"
                        )
                }
            })
    }


    /**
     * Registers the resource in the user's store for sharing, with specialties under their own
     * endpoint. It then shares with the returned distribution id, so the link carries isDis=1.
     * Nothing happens when the response is null.
     */
    private fun publicShare() {
        if (type == Constant.resTypeMap["特产"]) {
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .shareToType("specialties", id).runRxLoading({
                    it?.let { it1 ->
                        setAddStoreStatus()
                        distributionId = it1.id
                        shareToMini(2)
                    }
                })
        } else {
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .shareToResource(id, type).runRxLoading({
                    it?.let { it1 ->
                        setAddStoreStatus()
                        distributionId = it1.id
                        shareToMini(2)
                    }
                })
        }
    }

    /**
     * Switches the bottom bar to the "already in store" state: add-to-store is hidden and purchase
     * gets the filled accent colour. The isAddStore guard makes repeat calls do nothing, so
     * distributionSucceed is set only on the first success.
     */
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
     * Requests a 400-pixel QR code for the resource's page and shows the matching poster dialog
     * with the returned QR URL. A null result shows nothing.
     */
    private fun savePicture() {
        val userId: Int? = DataStoreUtil.getUserInfo()?.id
        // The id here is chosen by isDistribution, while isDis follows distributionId. For
        // example, after publicShare in purchase mode, the link carries the raw id with isDis=1.
        val pageUrl =
            Constant.resTypeToMiniUrl[type] + "?id=${if (isDistribution) distributionId else id}&isDis=${if (distributionId != 0) 1 else 0}&isShare=1&uid=${userId}"
        val name = mTextCircleName.text.toString()

        val qrCode400 = NetWorkHelper.instance().createApi(DistributionApi::class.java).wxMiniQRCode(pageUrl, 400)
        qrCode400.runRxLoading({
            if (it != null) {
                // A custom poster picture, when set, always wins. Without one, hotel, homestay,
                // dining, attraction and feature items get the shop poster, and every other type,
                // specialty included, gets the specialty poster.
                if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]
                    || type == Constant.resTypeMap["餐饮"] || type == Constant.resTypeMap["景点"] || type == Constant.resTypeMap["特色"]
                ) {
                    XPopup.Builder(this)
                        .asCustom(
                            if (posterPic.isEmpty()) getShopPosterDialog(name, it) else getPosterCustomPictureDialog(
                                it
                            )
                        ).show()
                } else {
                    XPopup.Builder(this)
                        .asCustom(
                            if (posterPic.isEmpty()) getSpecialtyPosterDialog(name, it) else getPosterCustomPictureDialog(
                                it
                            )
                        ).show()
                }
            }
        })
    }

    /**
     * Builds a poster from the avatar, the name, posterTitle, the price for the current mode, the
     * cover, the QR URL, the poster text and the spread word. The two callbacks share the finished
     * bitmap to WEIXIN and WEIXIN_CIRCLE.
     */
    private fun getPosterDialog(name: String, qrUrl: String): PosterDialog {

        return PosterDialog(
            this,
            avatar,
            name,
            posterTitle,
            MyUtils.doubleTrans(if (isDistribution) price else purchasePrice),
            coverImage,
            qrUrl,
            posterDescription,
            spreadWord,
            { bitmap -> UmShareUtils(this).shareImage(bitmap, SHARE_MEDIA.WEIXIN) },
            { bitmap -> UmShareUtils(this).shareImage(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE) }
        )
    }

    /**
     * Same inputs as getPosterDialog, except the plain resource title is used rather than
     * posterTitle.
     */
    private fun getShopPosterDialog(name: String, qrUrl: String): ShopPosterDialog {

        return ShopPosterDialog(
            this,
            avatar,
            name,
            title,
            MyUtils.doubleTrans(if (isDistribution) price else purchasePrice),
            coverImage,
            qrUrl,
            posterDescription,
            spreadWord,
            { bitmap -> UmShareUtils(this).shareImage(bitmap, SHARE_MEDIA.WEIXIN) },
            { bitmap -> UmShareUtils(this).shareImage(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE) }
        )
    }

    /**
     * Same inputs as getPosterDialog, shown in the specialty poster layout.
     */
    private fun getSpecialtyPosterDialog(name: String, qrUrl: String): SpecialtyPosterDialog {

        return SpecialtyPosterDialog(
                this,
                avatar,
                name,
                posterTitle,
                MyUtils.doubleTrans(if (isDistribution) price else purchasePrice),
                coverImage,
                qrUrl, posterDescription,
                spreadWord,
                { bitmap -> UmShareUtils(this).shareImage(bitmap, SHARE_MEDIA.WEIXIN) },
                { bitmap -> UmShareUtils(this).shareImage(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE) }
            )

    }

    /**
     * Uses only the uploaded poster picture, the QR URL and the spread word, with no price or
     * title.
     */
    private fun getPosterCustomPictureDialog(qrUrl: String): PosterCustomPictureDialog {
        return PosterCustomPictureDialog(
            this,
            posterPic,
            qrUrl,
            spreadWord,
            { bitmap -> UmShareUtils(this).shareImage(bitmap, SHARE_MEDIA.WEIXIN) },
            { bitmap -> UmShareUtils(this).shareImage(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE) }
        )
    }


    /**
     * Adds the resource to the user's store. Specialties and other non-hotel types send the
     * purchase price as a string. Hotels and homestays send only id and type. On success the
     * bottom bar switches to the in-store state.
     */
    private fun distribution(salesPrice: String) {
        (if (type == Constant.resTypeMap["特产"]) NetWorkHelper.instance()
            .createApi(DistributionApi::class.java)
            .specialtyDistributions(id, purchasePrice.toString(), "")
        else if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]) {
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .hotelDistributions(id, type)

        } else {
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .resDistributions(id, type, purchasePrice.toString(), "")
        }).runRxLoading({
            setAddStoreStatus()
            showSuccess("加入店铺成功")
        }
        )
    }

    /**
     * Applies one room: it sets roomId for the date picker, the room name, the one-line summary,
     * the detail rows and the bed list. From the room's calendar it derives the stay dates,
     * per-night prices and night count. A null room changes nothing.
     */
    private fun setRoomContent(room: RoomData?) {
        room?.let {
            roomId = "${it.id}"
            mLinearRoomType.visibility = View.GONE
            mTextRoomName.text = "${it.title}"
            // The summary joins area, bed type and capacity, then the breakfast text or "不含早" when
            // breakfast is empty.
            mTextRoomDescription.text =
                "${MyUtils.NoEmptyString(it.builtuparea)} ${MyUtils.NoEmptyString(it.bed_type)} ${MyUtils.NoEmptyString(
                    it.capacity
                )} ${if (it.breakfast.isNullOrEmpty()) "不含早" else it.breakfast}"

            setRoomDescription(it)
            setBedDescription(it.bed_info)
            val calendars = it.calendars
            if (!calendars.isNullOrEmpty()) {
                // The first calendar entry sets the check-in date, the last one the check-out
                // date. Every entry but the last adds its price: the retail price in distribution
                // mode, the purchase price otherwise. For example, three entries give prices from
                // entries 0 and 1 and a check-out date from entry 2.
                calendars.forEachIndexed { index, resCalendarsData ->
                    if (index == 0) {
                        checkInDate = resCalendarsData.checkin_date
                        priceList.add("${if (isDistribution) resCalendarsData.price else resCalendarsData.purchase_price}")
                    } else if (index == calendars.size - 1) {
                        checkOutDate = resCalendarsData.checkin_date
                    } else {
                        priceList.add("${if (isDistribution) resCalendarsData.price else resCalendarsData.purchase_price}")
                    }
                }

                // These indices assume year-month-day strings. A one-entry calendar takes only the
                // index-0 branch, so checkOutDate keeps its earlier value.
                val inDate = checkInDate.split("-")
                val outDate = checkOutDate.split("-")
                mTextCheckInDate.text = inDate[1] + "月" + inDate[2] + "日"
                mTextCheckOutDate.text = outDate[1] + "月" + outDate[2] + "日"
                // The night count is one less than the number of calendar entries, with a minimum
                // of 1. Three entries give 2 nights, one entry gives 1.
                night = if (calendars.size - 1 > 0) {
                    calendars.size - 1
                } else {
                    1
                }
                mTextNightNum.text = "${night}晚"
            }
        }
    }

    /**
     * Builds the seven label/value rows of the room detail table in a fixed order and replaces the
     * adapter's data.
     */
    private fun setRoomDescription(room: RoomData) {
        val roomDescription = ArrayList<HotelDescription>()
        roomDescription.add(HotelDescription("房型名称", MyUtils.NoEmptyString(room.title)))
        roomDescription.add(HotelDescription("房型面积", MyUtils.NoEmptyString(room.builtuparea)))
        roomDescription.add(HotelDescription("楼层", MyUtils.NoEmptyString(room.floor)))
        roomDescription.add(HotelDescription("床型", MyUtils.NoEmptyString(room.bed_type)))
        roomDescription.add(HotelDescription("可容纳人数", MyUtils.NoEmptyString(room.capacity)))
        roomDescription.add(HotelDescription("早餐信息", MyUtils.NoEmptyString(room.breakfast)))
        roomDescription.add(HotelDescription("房型描述", MyUtils.NoEmptyString(room.description)))
        roomDescriptionAdapter.setNewData(roomDescription)
    }

    /**
     * The bed section is made visible and filled only when there is at least one bed. An empty
     * list leaves the section as it was.
     */
    private fun setBedDescription(bedInfoData: List<BedInfoData>?) {
        if (!bedInfoData.isNullOrEmpty()) {
            mLinearBedDescription.visibility = View.VISIBLE
            bedInfoAdapter.setNewData(bedInfoData)
        }
    }


    /**
     * Remembers whether the banner video was playing when the user moved from page 0 to page 1.
     * The video then restarts on returning to page 0.
     */
    internal var isAutoPlay = false

    /**
     * Handles results sent back under RequestCode. RESULT_OK from an order screen closes this
     * page. ResultCodeDate from the date picker replaces the dates, night count and price list.
     * Other codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            RequestCode -> when (resultCode) {
                Activity.RESULT_OK -> {
                    finish()
                }
                ResultCodeDate -> {
                    if (data != null) {
                        checkInDate = data.getStringExtra("checkInDate")
                        checkOutDate = data.getStringExtra("checkOutDate")
                        night = data.getIntExtra("night", 1)
                        // The picker must send priceList. A missing list cannot be stored in this
                        // non-null field.
                        priceList = data.getStringArrayListExtra("priceList")
                        val inDate = checkInDate.split("-")
                        val outDate = checkOutDate.split("-")
                        mTextCheckInDate.text = inDate[1] + "月" + inDate[2] + "日"
                        mTextCheckOutDate.text =
                            outDate[1] + "月" + outDate[2] + "日"
                        mTextNightNum.text = "${night}晚"
                    }
                }
            }
        }
    }

    /**
     * The video player handles back first, for example to leave full screen. Only when it does not
     * consume the event is the store result set and the page closed. Without a player, the same
     * result logic runs directly.
     */
    override fun onBackPressed() {
        mPlayer?.let {
            if (!it.onBackPressed()) {
                if (distributionSucceed) {
                    setResult(ResultCodeLogo)
                }
                super.onBackPressed()
            }
        } ?: let {
            if (distributionSucceed) {
                setResult(ResultCodeLogo)
            }
            super.onBackPressed()
        }
    }

    /**
     * The banner's video player, set only when the banner has a video entry. The lifecycle methods
     * and the page listener control it.
     */
    var mPlayer: VideoView<IjkPlayer>? = null
    var bannerDialog: BannerDialog? = null
    /**
     * Banner entries in display order, with at most one video, always first. views holds the
     * inflated page for each entry at the same index.
     */
    var bannerBeans = ArrayList<BannerBean>()
    private var views = ArrayList<View>()
    private var vUrl: String = ""


    /**
     * Turns each banner entry into a page. The video entry gets a player fed through the
     * application's proxy URL, with a controller and a thumbnail cover. Image entries get a
     * Glide-loaded image. It then attaches the pager, the dot indicator and the play/pause
     * handling. It expects bannerBeans to be non-empty, because it reads entry 0.
     */
    private fun initVideoBanner() {
        for (i in bannerBeans.indices) {
            val bannerBean = bannerBeans[i]
            val view: View
            if (bannerBean.isVideo) {
                view = layoutInflater.inflate(R.layout.layout_banner_video, null)
                mPlayer = view.findViewById(R.id.mPlayer)
                vUrl = bannerBean.vUrl
                // The player is given the proxy's URL for the video rather than the video URL
                // itself.
                val proxyUrl = MyApplication.getProxy(applicationContext).getProxyUrl(vUrl)
                mPlayer?.setUrl(proxyUrl)
                // PrepareView shows the cover image as a thumbnail before playback starts.
                val controller = StandardVideoController(this)
                controller.addDefaultControlComponent("", false)
                val prepareView = PrepareView(this)
                val thumb = prepareView.findViewById<ImageView>(R.id.thumb)
                Glide.with(this)
                    .load(bannerBean.iUrl)
                    .apply(RequestOptions().placeholder(R.mipmap.default_img_no_circle))
                    .into(thumb)
                controller.addControlComponent(prepareView)
                mPlayer?.setVideoController(controller)
                views.add(view)
            } else {
                // Each image page gets its own click listener for the full-screen banner viewer.
                view = layoutInflater.inflate(R.layout.layout_banner_image, null)
                val imageView: ImageView = view.findViewById(R.id.mImageView)
                Glide.with(this)
                    .load(bannerBean.iUrl)
                    .apply(RequestOptions().placeholder(R.mipmap.default_img_no_circle))
                    .into(imageView)
                views.add(view)
                // 点击图片后弹窗浏览轮播内容
                imageView.setOnClickListener(ResVideoBannerClickListener(this))
            }
        }
        // BannerAdapter receives the page views in the same order as bannerBeans, so pager
        // positions index both lists.
        mViewPager.adapter = BannerAdapter(views)
        // The dot indicator gets one dot per page, with page 0 selected. It is hidden while a
        // video page is showing.
        val viewSwitcherHelper = ViewSwitcherHelper(
            this,
            mLinearDot,
            ContextCompat.getDrawable(this, R.drawable.shape_dot_select),
            ContextCompat.getDrawable(this, R.drawable.shape_dot_unselect)
        )
        viewSwitcherHelper.setViewSwitcherTip(views.size, 0)
        if (!bannerBeans[0].isVideo) {
            mLinearDot.visibility = View.VISIBLE
        }
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Dots are hidden on the video page and shown on image pages. Playback logic applies
            // only when page 0 is a video. For example, playing on 0 and swiping to 1 sets
            // isAutoPlay true and pauses. Swiping to 2 pauses again without touching the flag.
            // Returning to 0 restarts playback and clears the flag.
            override fun onPageSelected(position: Int) {
                mLinearDot.visibility = if (bannerBeans[position].isVideo) View.GONE else View.VISIBLE
                viewSwitcherHelper.setCurrent(position)
                if (bannerBeans[0].isVideo) {
                    if (position == 0 && isAutoPlay) {
                        if (!mPlayer!!.isPlaying) {
                            mPlayer?.start()
                        }
                        isAutoPlay = false
                    } else if (position > 0) {
                        // isAutoPlay is recorded only on the step from page 0 to page 1, and only
                        // when it is not already set.
                        if (position == 1 && !isAutoPlay) {
                            isAutoPlay = mPlayer!!.isPlaying
                        }
                        mPlayer?.pause()
                    }
                }
            }
        })
    }

    /**
     * Pauses the banner video and any showing banner dialog when the page leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        mPlayer?.pause()
        if (bannerDialog != null && bannerDialog!!.isShow == true) {
            bannerDialog!!.onPause()
        }
    }

    /**
     * Resumes the video only when the pager is on page 0, the only page that can hold the video. A
     * showing banner dialog is resumed as well.
     */
    override fun onResume() {
        super.onResume()
        if (mViewPager.currentItem == 0) {
            mPlayer?.resume()
        }
        if (bannerDialog != null && bannerDialog!!.isShow == true) {
            bannerDialog!!.onResume()
        }
    }


    /**
     * Releases the player and tells the banner dialog, if there is one, that the page is being
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPlayer?.release()
        if (bannerDialog != null) {

            bannerDialog!!.onDestroyed()
        }
    }

    /**
     * Sets the default bottom bar. isVisibleBottom shows or hides it. Distribution mode and
     * public-library launches with fromWhere 1 get a single "立即购买" button. Other public-library
     * launches show both buttons. Outside the public library, category "1" gets a single "采购资源"
     * button. getResDetail calls this before its price block, which can restyle the same buttons
     * afterwards.
     */
    private fun bottomViewVisible(category: String) {
        if (isVisibleBottom) {
            mLinearBottom.visibility = View.VISIBLE
        } else {
            mLinearBottom.visibility = View.GONE
        }

        if (isDistribution) {
            mTextDistribution.visibility = View.GONE
            mTextPurchase.setBackgroundResource(R.drawable.btn_accent_press_selector)
            mTextPurchase.setTextColor(ContextCompat.getColor(this, R.color.white))
            mTextPurchase.text = "立即购买"
        } else {
            // Outside the public library, any category other than "1" leaves the buttons in their
            // layout state.
            if (isFromPublicLibrary) {
                if (fromWhere == 1) {

                    mTextDistribution.visibility = View.GONE
                    mTextPurchase.setBackgroundResource(R.drawable.btn_accent_press_selector)
                    mTextPurchase.setTextColor(ContextCompat.getColor(this, R.color.white))
                    mTextPurchase.text = "立即购买"
                } else {
                    mTextDistribution.visibility = View.VISIBLE
                    mTextPurchase.visibility = View.VISIBLE
                }
            } else {
                if (category == "1") {
                    mTextDistribution.visibility = View.GONE
                    mTextPurchase.text = "采购资源"
                    mTextPurchase.setTextColor(ContextCompat.getColor(this, R.color.white))
                    mTextPurchase.setBackgroundResource(R.drawable.btn_accent_press_selector)
                }
            }
        }
    }

    /**
     * Returns early on an empty or missing list. Old tag views are removed first, so a repeat call
     * does not duplicate tags.
     */
    private fun setTagView(labelsList: List<String>?) {
        if (labelsList.isNullOrEmpty()) return
        mTagFlowLayout.removeAllViews()
        labelsList.forEach { s ->
            val textView = TextView(this)
            val layoutParams =
                ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            layoutParams.marginEnd = SizeUtils.dp2px(8f)
            layoutParams.bottomMargin = SizeUtils.dp2px(10f)
            textView.layoutParams = layoutParams
            textView.setTextColor(ContextCompat.getColor(this, R.color.color7a7a7a))
            textView.textSize = 12f
            // Each tag is wrapped in hash marks, so "spa" shows as "#spa#". It uses 12sp grey text
            // with 8dp end and 10dp bottom margins.
            textView.text = "#${s}#"
            mTagFlowLayout.addView(textView)
        }
    }

}
