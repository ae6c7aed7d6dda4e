/*
 * Shows the detail page of a rights-shop resource and lets the user favourite it, add it to their
 * store, share it as a mini-program card or poster, and open an order screen. Hotel and homestay
 * types get the dated room-booking layout instead of the description panel. onContentCreate runs
 * initView, which reads the intent extras and creates the adapters, then initData, which requests
 * the detail, then initListener, which hooks clicks onto those views and adapters. The detail
 * callback fills the fields that the share, poster and order methods read later. Throughout,
 * isDistribution chooses between retail price and purchase price and between distributionId and
 * id. Every child screen is started with RequestCode, and onActivityResult either closes this page
 * or applies the returned dates or guest counts.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.AppUtils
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
import com.zx.ymy.adapter.HotelBookingRoomAdapter
import com.zx.ymy.adapter.RoomDescriptionAdapter
import com.zx.ymy.adapter.RoomTypeAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.base.MyApplication
import com.zx.ymy.dialog.BannerDialog
import com.zx.ymy.dialog.BoutiquesDetailShareDialog
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.dialog.MapSelectDialog
import com.zx.ymy.dialog.PosterCustomPictureDialog
import com.zx.ymy.dialog.PosterDialog
import com.zx.ymy.dialog.ShopPosterDialog
import com.zx.ymy.dialog.SpecialtyPosterDialog
import com.zx.ymy.entity.BannerBean
import com.zx.ymy.entity.BedInfoData
import com.zx.ymy.entity.HotelDescription
import com.zx.ymy.entity.HotelRoomModel
import com.zx.ymy.entity.RightsResData
import com.zx.ymy.entity.RoomData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.RightsShopApi
import com.zx.ymy.ui.mine.bClient.distribution.other.CheckInConditionActivity
import com.zx.ymy.ui.mine.bClient.distribution.other.hotel.CheckInAndCheckOutActivity
import com.zx.ymy.ui.mine.bClient.order.NewConfirmOrderActivity
import com.zx.ymy.ui.mine.bClient.order.specialty.SpecialtyConfirmOrderActivity
import com.zx.ymy.ui.mine.bClient.rightsShop.orders.HotelRightsConfirmOrderActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.TextViewLinesUtil
import com.zx.ymy.util.ViewSwitcherHelper
import com.zx.ymy.util.umshare.UmShareUtils
import com.zx.ymy.util.weixin.WXPay
import kotlinx.android.synthetic.main.activity_res_common_detail.*
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter

class RightsHotelResDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Resource id from the "id" extra. It is sent to the detail, favourite, store and share
     * requests, and is used as the order id when not distributing.
     */
    private var id = 0
    private var authorId = 0
    /**
     * Comes from the "distribution_id" extra and is replaced by the id returned from publicShare.
     * When it is nonzero, share paths use it as the id and send isDis=1.
     */
    private var distributionId = 0
    /**
     * 1 means favourited. It is set from the detail response and flipped by collect's request
     * callbacks.
     */
    private var isCollect: Int = 0
    /**
     * purchasePrice is used for orders and posters when isDistribution is false; price is used
     * when it is true.
     */
    private var purchasePrice = 0.0
    private var price = 0.0
    /**
     * Compared with the logged-in user's id to choose isShare 3 or 2 for the mini-program card.
     */
    private var storeUserId = 0
    private var roomId = ""

    private lateinit var roomTypeAdapter: RoomTypeAdapter
    private lateinit var featureAdapter: FeatureResDetailAdapter
    private lateinit var roomDescriptionAdapter: RoomDescriptionAdapter
    private lateinit var bedInfoAdapter: BedInfoAdapter
    /**
     * Lists RightsResData.rooms for hotel and homestay types. Its click handlers build the room
     * remark and open the hotel order screen.
     */
    private lateinit var hotelBookingAdapter: HotelBookingRoomAdapter

    private var images: List<String>? = null
    private var role = ""
    private var roleZh = ""
    /**
     * Becomes true once the resource is in the store. setAddStoreStatus checks it so the button
     * restyling runs only once.
     */
    private var isAddStore = false
    /**
     * Tracks whether the description is expanded; the mLinearUpDown click flips it.
     */
    private var isExpandDescription = false
    private var isFromPublicLibrary = false
    private var isVisibleBottom = true
    /**
     * Resource type key from the required "type" extra. It is compared with Constant.resTypeMap
     * values to pick the layout, the endpoints, the order screen and the poster dialog.
     */
    private var type = ""
    /**
     * mImagePhone dials this number only when it is non-empty, otherwise it shows an error toast.
     */
    private var phone = ""
    private var coverImage = ""
    private var trueName = ""
    private var nickname = ""
    private var description = ""
    private var posterDescription = ""
    private var posterPic = ""
    private var spreadWord = ""
    private var title = ""
    private var posterTitle = ""
    private var avatar = ""
    /**
     * A value of 1 keeps the commission label and the add-to-store button hidden.
     */
    private var fromWhere = 0
    private var unit = ""
    /**
     * Remark text passed to the order screens. The booking-room item click overwrites it with that
     * room's summary.
     */
    private var contentRemark = ""
    /**
     * Dates are split on "-" and parts [1] and [2] are shown as the month and day text.
     */
    private var checkInDate = ""
    private var checkOutDate = ""
    /**
     * night, roomNum and peopleNum default to 1 and are sent with hotel orders. The date and guest
     * pickers replace them.
     */
    private var night = 1
    private var roomNum = 1
    private var peopleNum = 1
    /**
     * Per-night prices. They are replaced wholesale by the "priceList" array the date picker
     * returns.
     */
    private var priceList = ArrayList<String>()
    private var childNum = 0

    /**
     * Line count of the description measured in getResDetail. Expanding sets the text view to this
     * many lines.
     */
    private var line = 1
    /**
     * Sent as "reserveRestrict" only by the hotel and homestay branch of purchase().
     */
    private var reserveRestrict = ""
    private var facility = ""

    private var hotelPolicy = ""

    /**
     * 在返回时告诉父页面已经加入店铺
     */
    private var distributionSucceed = false

    /**
     * Banner pages, rebuilt by initVideoBanner so that index i matches bannerBeans[i] and pager
     * page i.
     */
    private var views = ArrayList<View>()
    /**
     * Holds the video entry first when a video exists, then one entry per image. onPageSelected
     * relies on that order when it checks index 0.
     */
    internal var bannerBeans = ArrayList<BannerBean>()
    private var vUrl = ""
    /**
     * Set when the user leaves the video page while it is playing, so playback restarts on
     * returning to page 0.
     */
    internal var isAutoPlay = false
    internal var isDistribution = false
    /**
     * The banner's video player. It stays null when no banner entry is a video, and onBackPressed
     * relies on that.
     */
    internal var mPlayer: VideoView<IjkPlayer>? = null
    /**
     * When this dialog is showing, onPause, onResume and onDestroy forward to it.
     */
    internal var bannerDialog: BannerDialog? = null

    /**
     * Result codes compared in onActivityResult. RequestCode is the request code for every
     * startActivityForResult call here.
     */
    companion object {
        const val ResultCodePeople = 3001
        const val ResultCodeDate = 3002
        const val ResultCodeLogo = 3003
        const val RequestCode = 3000
    }

    override fun getContentId() = R.layout.activity_res_common_detail

    override fun getToolbar() = findViewById<Toolbar>(R.id.toolbar)

    /**
     * initView must come first: initListener attaches to the adapters initView creates, and the
     * detail callback writes into the views it configures.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    /**
     * The "type" extra is required: getStringExtra(...)!! throws when it is absent. For hotel and
     * homestay types the two date extras are required the same way.
     */
    private fun initView() {
        // The content stays invisible until a non-null detail response arrives in getResDetail.
        mLinearContent.visibility = View.INVISIBLE
        id = intent.getIntExtra("id", 0)
        distributionId = intent.getIntExtra("distribution_id", 0)
        type = intent.getStringExtra("type")!!
        fromWhere = intent.getIntExtra("fromWhere", 0)
        isFromPublicLibrary = intent.getBooleanExtra("isFromPublicLibrary", false)
        isDistribution = intent.getBooleanExtra("isDistribution", false)
        isVisibleBottom = intent.getBooleanExtra("isVisibleBottom", true)
        // Only hotel and homestay types read the stay extras and switch to the booking layout.
        // Other types keep the description panel and the price row.
        if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]) {
            checkInDate = intent.getStringExtra("checkInDate")!!
            checkOutDate = intent.getStringExtra("checkOutDate")!!
            night = intent.getIntExtra("night", 1)
            roomNum = intent.getIntExtra("roomNum", 1)
            peopleNum = intent.getIntExtra("peopleNum", 1)
            childNum = intent.getIntExtra("childNum", 1)
            val splitIn = checkInDate.split("-")
            val splitOut = checkOutDate.split("-")
            // The dates are shown only when both split into exactly three parts; otherwise the
            // layout's default text stays.
            if (splitIn.size == 3 && splitOut.size == 3) {
                mTextCheckInDate.text = splitIn[1] + "月" + splitIn[2] + "日"
                mTextCheckOutDate.text = splitOut[1] + "月" + splitOut[2] + "日"
            }
            mTextNightNum.text = "${night}晚"
            // Adults and children are summed, so roomNum 2, peopleNum 2 and childNum 1 show "2间
            // 3人".
            mTextRoomNum.text = "${roomNum}间 ${peopleNum + childNum}人"
            mRelativeDescription.visibility = View.GONE
            mLinearHotel.visibility = View.VISIBLE
            mTextBody.visibility = View.VISIBLE
            mLinearPriceContent.visibility = View.GONE
            mConstraintLayoutAboutAddress.visibility = View.VISIBLE
        }
        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mImageRight.setImageResource(R.mipmap.share_travel)

        mRecycleViewRoomType.layoutManager = LinearLayoutManager(this@RightsHotelResDetailActivity)
        mRecycleViewRoomType.addItemDecoration(
            ItemDivider().setDividerColor(
                ContextCompat.getColor(this, R.color.colorE1E1E1)
            ).setDividerWith(SizeUtils.dp2px(0.5f)).dividerMargin(SizeUtils.dp2px(31f))
                .setLeftMargin(SizeUtils.dp2px(52f))
        )
        // isDistribution is handed to both room adapters along with their item layouts.
        roomTypeAdapter = RoomTypeAdapter(R.layout.item_hotel_room, isDistribution)
        mRecycleViewRoomType.adapter = roomTypeAdapter

        mRecycleViewFeatures.layoutManager = LinearLayoutManager(this@RightsHotelResDetailActivity)
        featureAdapter = FeatureResDetailAdapter(R.layout.item_res_intro_list)
        mRecycleViewFeatures.adapter = featureAdapter

        mRecycleRoomDescription.layoutManager = LinearLayoutManager(this@RightsHotelResDetailActivity)
        roomDescriptionAdapter = RoomDescriptionAdapter(R.layout.item_room_description)
        mRecycleRoomDescription.adapter = roomDescriptionAdapter
        mRecycleBedDescription.layoutManager = LinearLayoutManager(this@RightsHotelResDetailActivity)
        bedInfoAdapter = BedInfoAdapter(R.layout.item_new_bed_description)
        mRecycleBedDescription.adapter = bedInfoAdapter

        mRecycleViewBookingRoom.layoutManager = LinearLayoutManager(this@RightsHotelResDetailActivity)
        hotelBookingAdapter = HotelBookingRoomAdapter(R.layout.item_booking_room, isDistribution)
        mRecycleViewBookingRoom.adapter = hotelBookingAdapter
    }

    private fun initData() {
        getResDetail()
    }

    /**
     * Every view registered here is routed to this activity's onClick.
     */
    private fun initListener() {
        mTextToTop.setOnClickListener(this)
        mLinearRoom.setOnClickListener(this)
        mImageRight.setOnClickListener(this)
        mImageButton.setOnClickListener(this)
        mTextPurchase.setOnClickListener(this)
        mTextDistribution.setOnClickListener(this)
        mImagePhone.setOnClickListener(this)
        mLinearData.setOnClickListener(this)
        mTextInfo.setOnClickListener(this)
        mLinearUpDown.setOnClickListener(this)
        mTextIntoWorkShop.setOnClickListener(this)
        mConstraintLayoutAboutAddress.setOnClickListener(this)
        mTextHotelDistribution.setOnClickListener(this)
        // Tapping the radio button or the whole row both toggle the bed entry's isSelect, and each
        // refreshes only that row.
        bedInfoAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bedInfoData = adapter.data[position] as BedInfoData
            when (view?.id) {
                R.id.mRadioButton -> {
                    bedInfoData.isSelect = !bedInfoData.isSelect
                    bedInfoAdapter.notifyItemChanged(position)
                }
            }
        }
        bedInfoAdapter.setOnItemClickListener { adapter, view, position ->
            val bedInfoData = adapter.data[position] as BedInfoData
            bedInfoData.isSelect = !bedInfoData.isSelect
            bedInfoAdapter.notifyItemChanged(position)
        }
        // Builds the room's remark as breakfast, bed type, area, window and "禁烟", joined with "；".
        // With breakfast null, a short bed type B and capacity "25", the result is "无早餐；B；25㎡；"
        // plus the window text and then "；禁烟".
        hotelBookingAdapter.setOnItemClickListener { adapter, view, position ->
            val bookingRooms = adapter.data[position] as HotelRoomModel
            // This local id holds the capacity text and shadows the resource id field.
            val id = MyUtils.NoEmptyString(bookingRooms.capacity)
            val lunchType = bookingRooms.breakfast.run {
                // A null, empty or "无" breakfast becomes "无早餐"; any other value is used as is.
                if (isNullOrEmpty() || this == "无") {
                    "无早餐"
                } else {
                    this
                }
            }
            var bedType = MyUtils.NoEmptyString(bookingRooms.bed_type)
            // Distributing shows the room's retail price, otherwise its purchase price, passed on
            // as text.
            val roomPrice = if (isDistribution) {
                bookingRooms.price
            } else {
                bookingRooms.purchase_price
            }.toString()
            contentRemark = StringBuilder("${lunchType}；").run {
                // Bed types longer than 10 characters are cut to their first 10 characters
                // followed by "...".
                append(if (bedType.length > 10) {
                    "${bedType.substring(0, 10)}..."
                } else {
                    bedType
                })
            }.run {
                append("；").run {
                    append(
                        if (id.contains("㎡") || id.contains("m²") || id.contains("平米")
                        ) {
                            id
                        } else {
                            "$id㎡"
                        }
                    )
                }.run {
                    // The run on the builder returns a String, so contentRemark holds the builder
                    // text followed by the window text.
                    append("；").run {
                        "$this${bookingRooms.is_have_window_zh}"
                    }
                }
            }
            contentRemark = contentRemark.run {
                "${this}；禁烟"
            }
            // These assignments replace the resource-level title and cover fields, which
            // purchase(), shareToMini and the posters also read.
            title = bookingRooms.title.toString()
            coverImage = if (bookingRooms.cover_image.isNullOrEmpty()) {
                ""
            } else {
                bookingRooms.cover_image
            }
            // Only the mTextBookingRoom id leads to an order. Any other view id does nothing
            // beyond the field updates above.
            when (view.id) {
                R.id.mImage -> {
                }
                R.id.mTextBookingRoom -> {
                    purchaseHotel(bookingRooms.id?.toInt(), coverImage, roomPrice, title, contentRemark)
                }
                else -> {
                }
            }
        }
        // The child-click path builds the same remark as the item click above, but keeps it local
        // and leaves the activity's title, cover and contentRemark fields untouched.
        hotelBookingAdapter.setOnItemChildClickListener { adapter, view, position ->
            val hotelRoomModel = adapter.data[position] as HotelRoomModel
            when (view?.id) {
                R.id.mTextBookingRoom -> {
                    val capacity = MyUtils.NoEmptyString(hotelRoomModel.capacity)
                    val breakfast = hotelRoomModel.breakfast
                    var bedType = MyUtils.NoEmptyString(hotelRoomModel.bed_type)
                    val remarkBuilder = StringBuilder()
                        .append(if (breakfast.isNullOrEmpty() || breakfast == "无") "无早餐" else breakfast)
                        .append('；')
                    if (bedType.length > 10) {
                        bedType = "${bedType.substring(0, 10)}..."
                    }
                    // The capacity check here is the inverse of the item-click version and gives
                    // the same result: "㎡" is added only when no unit is present.
                    val remark = remarkBuilder.append(bedType).append('；')
                        .append(
                            if (!capacity.contains("㎡") && !capacity.contains("m²") && !capacity.contains("平米")) {
                                "$capacity㎡"
                            } else {
                                capacity
                            }
                        ).append('；').append(hotelRoomModel.is_have_window_zh).append("；禁烟").toString()
                    // A null room id is passed on as null because of the safe call. The title goes
                    // through NoEmptyString and the cover image is passed unchanged.
                    purchaseHotel(
                        hotelRoomModel.id?.toInt(),
                        hotelRoomModel.cover_image,
                        (if (isDistribution) hotelRoomModel.price else hotelRoomModel.purchase_price).toString(),
                        MyUtils.NoEmptyString(hotelRoomModel.title),
                        remark
                    )
                }
            }
        }
        // The back-to-top button appears only for the 酒店 type, and only after the scroll offset
        // exceeds one screen height.
        mNestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY > getScreenHeight() && type == Constant.resTypeMap["酒店"]) {
                mTextToTop.visibility = View.VISIBLE
            } else {
                mTextToTop.visibility = View.GONE
            }
        })
    }

    /**
     * Requests the detail for id and type at the current screen width. The response fills the
     * fields and views, then bindResourceContent adds the type-specific parts.
     */
    private fun getResDetail() {
        DataStoreUtil.getToken()
        val rightsResGoodDetail = NetWorkHelper.instance().createApi(RightsShopApi::class.java)
            .getRightsResGoodDetail(id, type, getScreenWidth()) ?: return
        runRxLoading(rightsResGoodDetail) {
            if (it == null) return@runRxLoading
            // The three sections are made visible here. bindResourceContent later hides them again
            // for hotel and homestay types.
            mLinearContent.visibility = View.VISIBLE
            mLinearFirst.visibility = View.VISIBLE
            mLinearSecond.visibility = View.VISIBLE
            mLinearThird.visibility = View.VISIBLE
            // These fields are normalised through MyUtils.NoEmptyString before the share, poster
            // and order methods read them.
            coverImage = MyUtils.NoEmptyString(it.cover_image)
            title = MyUtils.NoEmptyString(it.title)
            description = MyUtils.NoEmptyString(it.description)
            posterDescription = MyUtils.NoEmptyString(it.poster_description)
            posterTitle = MyUtils.NoEmptyString(it.poster_title)
            posterPic = MyUtils.NoEmptyString(it.poster_pic)
            spreadWord = MyUtils.NoEmptyString(it.spread_word)
            reserveRestrict = MyUtils.NoEmptyString(it.reserve_restrict)
            it.facility?.forEach { s ->
                if (facility.isEmpty()) {
                    facility = ""
                } else {
                    facility = "$facility ,$s"
                }
            }
            hotelPolicy = MyUtils.NoEmptyString(it.hotel_policy)

            // The description panel is used only for non-酒店 types with text. It collapses to 2
            // lines with the toggle shown when the measured count exceeds 2; for example, 5 lines
            // collapse to 2 and expanding restores 5.
            if (description.isNotEmpty() && type != Constant.resTypeMap["酒店"]) {
                mTextInfo.text = description
                line = TextViewLinesUtil.getTextViewLines(mTextInfo, mTextInfo.width)
                if (line > 2) {
                    mTextInfo.maxLines = 2
                    mLinearUpDown.visibility = View.VISIBLE
                } else {
                    mLinearUpDown.visibility = View.GONE
                }
            } else {
                mRelativeDescription.visibility = View.GONE
            }

            isCollect = it.favorited
            mImageButton.isSelected = isCollect == 1
            mTextTitle.text = it.title
            mTextTitleName.text = it.title
            // For the 酒店 type the address row shows the description text. Other types show
            // province, city, district and address joined with no separator.
            if (type == Constant.resTypeMap["酒店"]) {
                mTextAddress.text = description
            } else {
                mTextAddress.text = it.run {
                    province + city + district + address
                }
            }
            price = it.price
            purchasePrice = it.purchase_price
            isAddStore = it.is_distribute == 1
            // Distributing shows only the retail price. Otherwise both prices are shown, and the
            // purchase button is outlined when the add-to-store button is visible and filled when
            // it is not.
            if (isDistribution) {
                mTextRetailPrice.text = MyUtils.doubleTrans(price)
            } else {
                if (fromWhere != 1) {
                    mTextCommission.visibility = View.VISIBLE
                }
                mTextPurchasePrice.text = "采购价:￥${MyUtils.doubleTrans(purchasePrice)}"
                mTextRetailPrice.text = MyUtils.doubleTrans(price)
                // The add-to-store button shows only while the resource is not yet distributed and
                // fromWhere is not 1.
                if (it.is_distribute != 1 && fromWhere != 1) {
                    mTextDistribution.visibility = View.VISIBLE
                    mTextPurchase.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                    mTextPurchase.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                } else {
                    mTextDistribution.visibility = View.GONE
                    mTextPurchase.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
                    mTextPurchase.setTextColor(ContextCompat.getColor(this, R.color.white))
                }
                // The separate hotel add-to-store button shows only for the 酒店 type when
                // is_distribute is exactly 0.
                mTextHotelDistribution.visibility =
                    if (it.is_distribute == 0 && type == Constant.resTypeMap["酒店"]) View.VISIBLE else View.GONE
            }
            // An offline resource gets a disabled grey purchase button. The share icon is made
            // visible only in the online branch.
            if (it.offlined_status == 1) {
                mTextDistribution.visibility = View.GONE
                mTextPurchase.setBackgroundColor(ContextCompat.getColor(this, R.color.colorE1E1E1))
                mTextPurchase.isEnabled = false
                mTextPurchase.text = "商品已下架"
                mTextPurchase.setTextColor(ContextCompat.getColor(this, R.color.white))
            } else {
                mImageRight.visibility = View.VISIBLE
            }
            images = it.images
            // The banner is built only when there is a video or at least one image. The video
            // entry reuses cover_image as its thumbnail.
            if (!images.isNullOrEmpty() || !it.video.isNullOrEmpty()) {
                bannerBeans.clear()
                if (!it.video.isNullOrEmpty()) {
                    bannerBeans.add(BannerBean(true, it.video!!, it.cover_image))
                }
                images?.forEach { image ->
                    bannerBeans.add(BannerBean(false, "", image))
                }
                initVideoBanner()
            }
            // Tags are shown for every type except 酒店; setTagView also ignores a null or empty
            // list.
            if (!it.tags.isNullOrEmpty() && type != Constant.resTypeMap["酒店"]) {
                mTagFlowLayout.visibility = View.VISIBLE
                setTagView(it.tags)
            } else {
                mTagFlowLayout.visibility = View.GONE
            }
            // This runs after the common fields so that its hotel-specific hiding overrides the
            // visibility set above.
            bindResourceContent(it)
            // avatar, nickname and trueName are read here as they currently stand; the nickname is
            // preferred when it is non-empty.
            Glide.with(this).load(avatar).apply(RequestOptions().placeholder(R.mipmap.ic_circle)).into(mCircleImage)
            mTextCircleName.text = if (nickname.isNullOrEmpty()) trueName else nickname
        }
    }

    /**
     * Switches on the response's own type rather than the activity's type field. Hotel and
     * homestay fill the booking section; any other type adds nothing.
     */
    private fun bindResourceContent(resData: RightsResData) {
        when (resData.type) {
            Constant.resTypeMap["酒店"],
            Constant.resTypeMap["民宿"] -> {
                mLinearFirst.visibility = View.GONE
                mLinearSecond.visibility = View.GONE
                mLinearThird.visibility = View.GONE

                resData.rooms.apply {
                    if (!this.isNullOrEmpty()) {
                        // An empty or null room list leaves the adapter's existing data in place.
                        hotelBookingAdapter.setNewData(this)
                    }
                }
                mTextLocationAddress.text = resData.run {
                    province + city + district + address
                }
                mTextBookingRoomTip.text = MyUtils.NoEmptyString(resData.must_read)
                resData.body.apply {
                    if (!this.isNullOrEmpty()) {
                        mTextBody.visibility = View.VISIBLE
                        // A failure while rendering the HTML body is only printed, so the rest of
                        // the page still shows.
                        try {
                            mTextBody.setHtml(resData.body, HtmlHttpImageGetter(mTextBody, null, true))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Distributing opens the share-type dialog. Otherwise publicShare first registers the
            // share and then sends the card.
            R.id.mImageRight -> {
                if (isDistribution) {
                    shareAction()
                } else {
                    shareSelectPrice()
                }
            }

            R.id.mImageButton -> {
                collect()
            }
            R.id.mImagePhone -> {
                if (phone.isNotEmpty()) {
                    MyUtils.callPhone(phone)
                } else {
                    showError("未获取到联系电话")
                }
            }
            // Sends the current counts to the guest picker. It answers with ResultCodePeople,
            // handled in onActivityResult.
            R.id.mLinearRoom -> {
                startActivityForResult(
                    Intent(
                        this,
                        CheckInConditionActivity::class.java
                    ).putExtra("roomNum", roomNum).putExtra("peopleNum", peopleNum).putExtra("childNum", childNum),
                    RequestCode
                )
            }
            R.id.mTextToTop -> {
                mNestedScrollView.scrollTo(0, 0)
            }
            R.id.mTextIntoWorkShop -> {
                if (authorId != 0) {
                    // The role is preferred and roleZh is the fallback when choosing the workshop
                    // screen class. The click does nothing while authorId is 0.
                    val cls = MyUtils.toActivityClass(if (role.isEmpty()) roleZh else role)
                    startActivity(Intent(this@RightsHotelResDetailActivity, cls).putExtra("userId", authorId).putExtra("userName", mTextCircleName.text))
                }
            }
            // Toggles between 2 lines and the line count measured when the detail loaded, flipping
            // the hint text and rotating the arrow 180°.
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
            R.id.mLinearData -> {
                startActivityForResult(
                    Intent(this@RightsHotelResDetailActivity, CheckInAndCheckOutActivity::class.java), RequestCode
                )
            }
            R.id.mTextPurchase -> {
                purchase()
            }
            // Distributing sends the card with isShare 3 when the current user is not storeUserId,
            // and 2 when they are. Otherwise a confirm dialog precedes the add-to-store request.
            R.id.mTextDistribution, R.id.mTextHotelDistribution -> {
                if (isDistribution) {
                    if (DataStoreUtil.getUserInfo()?.id != storeUserId) {
                        shareToMini(3)
                    } else {
                        shareToMini(2)
                    }
                } else {
                    XPopup.Builder(this@RightsHotelResDetailActivity)
                        .asCustom(CenterSureDialog(this@RightsHotelResDetailActivity, "确认将此资源加入店铺吗？", "", "").callBack {
                            distribution("")
                        }).show()
                }
            }
            // Checks three map apps by package name. The chooser opens only if at least one is
            // installed and receives the flags for all three.
            R.id.mConstraintLayoutAboutAddress -> {
                val la = mTextLocationAddress.text.toString()
                val gaoDe = AppUtils.isAppInstalled("com.autonavi.minimap")
                val baiDu = AppUtils.isAppInstalled("com.baidu.BaiduMap")
                val tencent = AppUtils.isAppInstalled("com.tencent.map")
                if (!gaoDe && !baiDu && !tencent) {
                    showNormal("您尚未安装相关地图软件")
                } else {
                    XPopup.Builder(this)
                        .asCustom(MapSelectDialog(this, la, gaoDe, baiDu, tencent))
                        .show()
                }
            }
        }
    }

    /**
     * The specialty type has its own favourite and unfavourite endpoints; other types send id with
     * type. isCollect and the icon change only in the request callbacks.
     */
    private fun collect() {
        if (isCollect == 1) {
            runRxLoading((if (type == Constant.resTypeMap["特产"])
                NetWorkHelper.instance().createApi(DistributionApi::class.java).cancelCollectSpecialty(id)
            else
                NetWorkHelper.instance().createApi(DistributionApi::class.java).cancelCollectRes(id, type))
            ) {
                isCollect = 0
                mImageButton.isSelected = false
            }
        } else {
            if (type == Constant.resTypeMap["特产"]) {
                runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java).collectSpecialty(id)) {
                    isCollect = 1
                    mImageButton.isSelected = true
                }
            } else {
                runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java).collectRes(id, type)) {
                    isCollect = 1
                    mImageButton.isSelected = true
                }
            }
        }
    }

    /**
     * Specialty sends the purchase price, hotel and homestay send only id and type, and other
     * types send id, type and purchase price. Every branch ends with setAddStoreStatus and a
     * success toast.
     */
    private fun distribution(salesPrice: String) {
        if (type == Constant.resTypeMap["特产"]) {
            runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java)
                    .specialtyDistributions(id, purchasePrice.toString(), "")) {
                setAddStoreStatus()
                showSuccess("加入店铺成功")
            }
        } else {
            if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]) {
                runRxLoading(
                    NetWorkHelper.instance().createApi(DistributionApi::class.java).hotelDistributions(id, type)
                ) {
                    setAddStoreStatus()
                    showSuccess("加入店铺成功")
                }
            } else {
                runRxLoading(
                    NetWorkHelper.instance().createApi(DistributionApi::class.java)
                        .resDistributions(id, type, purchasePrice.toString(), "")
                ) {
                    setAddStoreStatus()
                    showSuccess("加入店铺成功")
                }
            }
        }
    }

    /**
     * Starts the hotel order screen for one room with the current stay dates and counts. The id
     * sent is distributionId when distributing and the resource id otherwise.
     */
    fun purchaseHotel(room_id: Int?, coverImage: String?, price: String, title: String, contentRemark: String) {
        startActivityForResult(Intent(this@RightsHotelResDetailActivity, HotelRightsConfirmOrderActivity::class.java).putExtra(
            "coverImage",
            coverImage
        ).putExtra("contentRemark", contentRemark).putExtra("type", type).putExtra("room_id", room_id)
            .putExtra("price", price).putExtra("id", if (isDistribution) distributionId else id)
            .putExtra("checkInDate", checkInDate).putExtra("checkOutDate", checkOutDate)
            .putExtra("night", night).putExtra("roomNum", roomNum).putExtra("peopleNum", peopleNum)
            .putExtra("childNum", childNum).putExtra("isDistribution", isDistribution).putExtra("title", title),
            RequestCode
        )
    }

    /**
     * Chooses the order screen by type. Hotel and homestay add the dates, room description and
     * reservation limits; specialty and 特色 always add the resource id as "product_id"; every other
     * type uses the general confirm screen.
     */
    private fun purchase() {
        when (type) {
            Constant.resTypeMap["酒店"], Constant.resTypeMap["民宿"] -> {
                startActivityForResult(Intent(this@RightsHotelResDetailActivity, HotelRightsConfirmOrderActivity::class.java).putExtra(
                    "coverImage", coverImage
                ).putExtra("contentRemark", contentRemark).putExtra("type", type).putExtra("data", "")
                    .putExtra("reserveRestrict", reserveRestrict)
                    .putExtra("price", (if (isDistribution) price else purchasePrice).toString()).putExtra(
                        "id",
                        if (isDistribution) distributionId else id
                    ).putExtra("checkInDate", checkInDate).putExtra("checkOutDate", checkOutDate)
                    .putExtra("night", night).putExtra("roomDescription", mTextRoomDescription.text)
                    .putExtra("isDistribution", isDistribution).putExtra("title", mTextTitle.text.toString()),
                    RequestCode
                )
            }
            Constant.resTypeMap["特产"], Constant.resTypeMap["特色"] -> {
                startActivityForResult(Intent(this@RightsHotelResDetailActivity, SpecialtyConfirmOrderActivity::class.java).putExtra(
                    "coverImage", coverImage
                ).putExtra("description", description).putExtra("type", type)
                    .putExtra("title", mTextTitle.text.toString())
                    .putExtra("id", if (isDistribution) distributionId else id).putExtra("product_id", id)
                    .putExtra("isDistribution", isDistribution)
                    .putExtra("price", (if (isDistribution) price else purchasePrice).toString()), RequestCode
                )
            }
            else -> {
                startActivityForResult(Intent(this@RightsHotelResDetailActivity, NewConfirmOrderActivity::class.java).putExtra(
                    "coverImage", coverImage
                ).putExtra("contentRemark", contentRemark).putExtra("type", type)
                    .putExtra("title", mTextTitle.text.toString()).putExtra("data", "")
                    .putExtra("id", if (isDistribution) distributionId else id)
                    .putExtra("isDistribution", isDistribution)
                    .putExtra("price", (if (isDistribution) price else purchasePrice).toString()), RequestCode
                )
            }
        }
    }

    /**
     * 分享事件
     */
    private fun shareAction() {
        // Share type 1 sends the mini-program card with isShare 1 and type 2 builds the poster;
        // other values are ignored.
        XPopup.Builder(this).asCustom(BoutiquesDetailShareDialog(this).callShareType {
            when (it) {
                1 -> shareToMini(1)
                2 -> savePicture()
                else -> {
                }
            }
        }).show()
    }

    private fun shareSelectPrice() {
        publicShare()
    }

    /**
     * The cover, or a built-in icon when it is empty, is loaded as a 196x196 bitmap for the share
     * thumbnail. The progress indicator is hidden when the bitmap is ready or the load fails.
     */
    private fun shareToMini(isShare: Int) {
        showProgress()
        // An empty cover falls back to the built-in icon. Skipping the memory cache means the
        // bitmap is decoded afresh at 196x196.
        Glide.with(this).asBitmap().load(if (coverImage.isEmpty()) R.mipmap.icon_new else coverImage)
            .apply(
                RequestOptions().placeholder(R.mipmap.icon_new).error(R.mipmap.icon_new).override(196, 196)
                    .skipMemoryCache(true)
            ).into(object : SimpleTarget<Bitmap>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    hidProgress()
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    hidProgress()
                    val userId = DataStoreUtil.getUserInfo()?.id
                    // With distributionId 0, id 42, user id 7 and isShare 2 the query is
                    // "?id=42&isDis=0&uid=7&isShare=2". A missing user gives "uid=null".
                    val path = "${Constant.resTypeToMiniUrl[type]}?" +
                            "id=${if (distributionId != 0) distributionId else id}" +
                            "&isDis=${if (distributionId != 0) 1 else 0}&uid=$userId&" +
                            "isShare=$isShare"
                    Log.d("chh", "path:$path")
                    WXPay.getInstance(this@RightsHotelResDetailActivity).shareMini(
                        path, title, "", resource, "MINI_PROGRAM_ORIGINAL_ID"
                    )
                }
            })
    }

    /**
     * Registers the share with the specialty endpoint or the resource endpoint. The returned id
     * becomes distributionId, so the card sent next carries that id and isDis=1 whenever it is
     * nonzero.
     */
    private fun publicShare() {
        if (type == Constant.resTypeMap["特产"]) {
            runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java)
                    .shareToType("specialties", id)) {
                if (it == null) return@runRxLoading
                setAddStoreStatus()
                distributionId = it.id
                shareToMini(2)
            }
        } else {
            runRxLoading(
                NetWorkHelper.instance().createApi(DistributionApi::class.java).shareToResource(id, type)
            ) {
                if (it == null) return@runRxLoading
                setAddStoreStatus()
                distributionId = it.id
                shareToMini(2)
            }
        }
    }

    /**
     * Updates the state only on the first call. It marks distributionSucceed so that onBackPressed
     * reports result 3003 to the caller.
     */
    private fun setAddStoreStatus() {
        if (!isAddStore) {
            isAddStore = true
            distributionSucceed = true
            mTextDistribution.visibility = View.GONE
            mTextPurchase.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
            mTextPurchase.setTextColor(ContextCompat.getColor(this, R.color.white))
            mTextHotelDistribution.visibility = View.GONE
        }
    }

    /**
     * Requests a 400-size QR code for the mini-program path. Here the id is chosen by
     * isDistribution while isDis is chosen by whether distributionId is nonzero.
     */
    private fun savePicture() {
        val userId = DataStoreUtil.getUserInfo()?.id
        val nickName = mTextCircleName.text.toString()
        runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java).wxMiniQRCode(
            Constant.resTypeToMiniUrl[type] + "?id=${if (isDistribution) distributionId else id}&isDis=${if (distributionId != 0) 1 else 0}&isShare=1&uid=$userId", 400
        ))
        {
            if (it == null) return@runRxLoading
            val builder = XPopup.Builder(this)
            // A non-empty posterPic always uses the custom-picture poster. Otherwise the 酒店, 民宿,
            // 餐饮, 景点 and 特色 types get the shop poster and every other type gets the specialty
            // poster.
            if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"] || type == Constant.resTypeMap["餐饮"] || type == Constant.resTypeMap["景点"] || type == Constant.resTypeMap["特色"]) {
                builder.asCustom(if (posterPic.isEmpty()) getShopPosterDialog(nickName, it) else getPosterCustomPictureDialog(it)).show()
            } else {
                builder.asCustom(if (posterPic.isEmpty()) getSpecialtyPosterDialog(nickName, it) else getPosterCustomPictureDialog(it)).show()
            }
        }
    }

    private fun getPosterDialog(name: String, qrUrl: String) = PosterDialog(this,
        avatar,
        name,
        posterTitle,
        MyUtils.doubleTrans(if (isDistribution) price else purchasePrice),
        coverImage,
        qrUrl,
        posterDescription,
        spreadWord,
        {
            UmShareUtils(this).shareImage(it, SHARE_MEDIA.WEIXIN)
        },
        {
            UmShareUtils(this).shareImage(it, SHARE_MEDIA.WEIXIN_CIRCLE)
        })

    /**
     * The shop poster takes the resource title, whereas the specialty poster takes posterTitle.
     * Both callbacks share the poster image to WEIXIN or WEIXIN_CIRCLE.
     */
    private fun getShopPosterDialog(name: String, qrUrl: String) = ShopPosterDialog(this,
        avatar,
        name,
        title,
        MyUtils.doubleTrans(if (isDistribution) price else purchasePrice),
        coverImage,
        qrUrl,
        posterDescription,
        spreadWord,
        {
            UmShareUtils(this).shareImage(it, SHARE_MEDIA.WEIXIN)
        },
        {
            UmShareUtils(this).shareImage(it, SHARE_MEDIA.WEIXIN_CIRCLE)
        })

    /**
     * Uses the same price rule as the orders: retail when distributing, purchase otherwise,
     * formatted by MyUtils.doubleTrans.
     */
    private fun getSpecialtyPosterDialog(name: String, qrUrl: String) = SpecialtyPosterDialog(this,
        avatar,
        name,
        posterTitle,
        MyUtils.doubleTrans(if (isDistribution) price else purchasePrice),
        coverImage,
        qrUrl,
        posterDescription,
        spreadWord,
        {
            UmShareUtils(this).shareImage(it, SHARE_MEDIA.WEIXIN)
        },
        {
            UmShareUtils(this).shareImage(it, SHARE_MEDIA.WEIXIN_CIRCLE)
        })

    /**
     * The custom-picture poster needs only the uploaded picture, the QR code and the spread word.
     */
    private fun getPosterCustomPictureDialog(qrUrl: String) = PosterCustomPictureDialog(this,
        posterPic,
        qrUrl,
        spreadWord,
        {
            UmShareUtils(this).shareImage(it, SHARE_MEDIA.WEIXIN)
        },
        {
            UmShareUtils(this).shareImage(it, SHARE_MEDIA.WEIXIN_CIRCLE)
        })

    private fun setRoomContent(room: RoomData?) {
        if (room == null) return
        roomId = room.id.toString()
        mLinearRoomType.visibility = View.GONE
        mTextRoomName.text = room.title.toString()
        mTextRoomDescription.text = "${MyUtils.NoEmptyString(room.builtuparea)} ${
            MyUtils.NoEmptyString(
                room.bed_type
            )
        } ${MyUtils.NoEmptyString(room.capacity)} ${if (room.breakfast.isNullOrEmpty()) "不含早" else room.breakfast}"
        setRoomDescription(room)
        setBedDescription(room.bed_info)

        if (room.calendars.isNullOrEmpty()) {
            return
        } else {
            room.calendars.forEachIndexed { index, roomPriceData ->
                if (index == 0) {
                    checkInDate = roomPriceData.checkin_date
                    priceList.add((if (isDistribution) roomPriceData.price else roomPriceData.purchase_price).toString())
                } else if (index == room.calendars.size - 1) {
                    checkOutDate = roomPriceData.checkin_date
                } else {
                    priceList.add((if (isDistribution) roomPriceData.price else roomPriceData.purchase_price).toString())
                }
            }
            val splitIn = checkInDate.split("-")
            val splitOut = checkOutDate.split("-")
            mTextCheckInDate.text = splitIn[1] + "月" + splitIn[2] + "日"
            mTextCheckOutDate.text = splitOut[1] + "月" + splitOut[2] + "日"
            night = if (room.calendars.size - 1 > 0) (room.calendars.size - 1) else 1
            mTextNightNum.text = "${night}晚"
        }
    }

    private fun setRoomDescription(room: RoomData) {
        roomDescriptionAdapter.setNewData(ArrayList<HotelDescription>().apply {
            add(
                HotelDescription(
                    "房型名称", MyUtils.NoEmptyString(
                        room.title
                    )
                )
            )
            add(
                HotelDescription(
                    "房型面积", MyUtils.NoEmptyString(
                        room.builtuparea
                    )
                )
            )
            add(HotelDescription("楼层", MyUtils.NoEmptyString(room.floor)))
            add(
                HotelDescription(
                    "床型", MyUtils.NoEmptyString(
                        room.bed_type
                    )
                )
            )
            add(HotelDescription("可容纳人数", MyUtils.NoEmptyString(room.capacity)))
            add(HotelDescription("早餐信息", MyUtils.NoEmptyString(room.breakfast)))
            add(
                HotelDescription(
                    "房型描述", MyUtils.NoEmptyString(
                        room.description
                    )
                )
            )
        })
    }

    private fun setBedDescription(bedInfoData: List<BedInfoData>?) {
        if (!bedInfoData.isNullOrEmpty()) {
            mLinearBedDescription.visibility = View.VISIBLE
            bedInfoAdapter.setNewData(bedInfoData)
        }
    }

    /**
     * Clears the old pages and listeners and releases any previous player before rebuilding, so
     * repeated detail loads do not stack pages or listeners.
     */
    private fun initVideoBanner() {
        views.clear()
        mViewPager.clearOnPageChangeListeners()
        mPlayer?.release()
        mPlayer = null
        for (i in bannerBeans.indices) {
            val bannerBean = bannerBeans[i]
            if (bannerBean.isVideo) {
                // A video page plays through the URL that the application proxy returns for vUrl.
                // A PrepareView loads the thumbnail before playback.
                val itemVideo = layoutInflater.inflate(R.layout.layout_banner_video, null)
                mPlayer = itemVideo.findViewById(R.id.mPlayer)
                vUrl = bannerBean.vUrl
                val proxy = MyApplication.getProxy(applicationContext)
                val proxyUrl = proxy.getProxyUrl(vUrl)
                mPlayer?.setUrl(proxyUrl)
                val videoController = StandardVideoController(this)
                videoController.addDefaultControlComponent("", false)
                val prepareView = PrepareView(this)
                val thumb = prepareView.findViewById<ImageView>(R.id.thumb)
                Glide.with(this).load(bannerBean.iUrl).apply(RequestOptions().placeholder(R.mipmap.default_img_no_circle))
                    .into(thumb)
                videoController.addControlComponent(prepareView)
                mPlayer?.setVideoController(videoController)
                views.add(itemVideo)
            } else {
                val itemImage = layoutInflater.inflate(R.layout.layout_banner_image, null)
                val imageView = itemImage.findViewById<ImageView>(R.id.mImageView)
                Glide.with(this).load(bannerBean.iUrl).apply(RequestOptions().placeholder(R.mipmap.default_img_no_circle))
                    .into(imageView)
                views.add(itemImage)
                // The full-screen banner opens at the current page and player position; it hands
                // back page, position and auto-play state when it closes.
                imageView.setOnClickListener(HotelVideoBannerClickListener(this))

            }
        }
        mViewPager.adapter = BannerAdapter(views)
        val viewSwitchHelper = ViewSwitcherHelper(
            this, mLinearDot, ContextCompat.getDrawable(this, R.drawable.shape_dot_select), ContextCompat.getDrawable(
                this,
                R.drawable.shape_dot_unselect
            )
        )
        viewSwitchHelper.setViewSwitcherTip(views.size, 0)
        // When page 0 is the video the dots stay hidden, and onPageSelected shows them on image
        // pages.
        if (!bannerBeans[0].isVideo) {
            mLinearDot.visibility = View.VISIBLE
        }
        mViewPager.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Playing on page 0 and swiping to 1 stores isAutoPlay = true and pauses the
                // video. Swiping on to page 2 keeps the flag, and returning to 0 restarts the
                // video and clears the flag.
                override fun onPageSelected(p0: Int) {
                    mLinearDot.visibility = if (bannerBeans[p0].isVideo) View.GONE else View.VISIBLE
                    viewSwitchHelper.setCurrent(p0)
                    // Without a leading video, page changes only update the dots.
                    if (!bannerBeans[0].isVideo) {
                        return
                    }
                    if (p0 == 0 && isAutoPlay) {
                        // mPlayer is non-null here because bannerBeans[0] is a video, so the loop
                        // assigned it.
                        if (!mPlayer?.isPlaying()!!) {
                            mPlayer?.start()
                        }
                        isAutoPlay = false
                    } else if (p0 > 0) {
                        if (p0 == 1 && !isAutoPlay) {
                            isAutoPlay = mPlayer?.isPlaying()!!
                        }
                        mPlayer?.pause()
                    }
                }
            }
        )
    }

    override fun onPause() {
        super.onPause()
        mPlayer?.pause()
        bannerDialog?.apply {
            if (isShow()) {
                onPause()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The video is resumed only if the pager is on page 0, where the video page sits.
        if (mViewPager.currentItem == 0) {
            mPlayer?.resume()
        }
        bannerDialog?.apply {
            if (isShow()) {
                onResume()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPlayer?.release()
        bannerDialog?.onDestroyed()
    }

    /**
     * With no player the press goes straight back. Otherwise the player gets the press first, and
     * the page closes only when the player does not consume it. Both paths report result 3003
     * after a successful add to the store.
     */
    override fun onBackPressed() {
        mPlayer ?: let {
            if (distributionSucceed) {
                this.setResult(3003)
            }
            super.onBackPressed()
            return
        }
        if (!mPlayer!!.onBackPressed()) {
            if (distributionSucceed) {
                this.setResult(3003)
            }
            super.onBackPressed()
        }
    }

    /**
     * 底部按钮的显示与否
     */
    private fun bottomViewVisible(category: String) {
        if (isVisibleBottom) {
            if (type != Constant.resTypeMap["酒店"]) {
                mLinearBottom.visibility = View.VISIBLE
            } else {
                mLinearBottom.visibility = View.GONE
            }
        } else {
            mLinearBottom.visibility = View.GONE
        }
        if (isDistribution) {
            mTextDistribution.visibility = View.GONE
            mTextPurchase.setBackgroundResource(R.drawable.btn_accent_press_selector)
            mTextPurchase.setTextColor(ContextCompat.getColor(this, R.color.white))
            mTextPurchase.setText("立即购买")
        } else {
            if (isFromPublicLibrary) {
                if (fromWhere == 1) {
                    mTextDistribution.visibility = View.GONE
                    mTextPurchase.setBackgroundResource(R.drawable.btn_accent_press_selector)
                    mTextPurchase.setTextColor(ContextCompat.getColor(this, R.color.white))
                    mTextPurchase.setText("立即购买")
                } else {
                    mTextDistribution.visibility = View.VISIBLE
                    mTextPurchase.visibility = View.VISIBLE
                }
            } else {
                if (category == "1") {
                    mTextDistribution.visibility = View.GONE
                    mTextPurchase.setText("采购资源")
                    mTextPurchase.setTextColor(ContextCompat.getColor(this, R.color.white))
                    mTextPurchase.setBackgroundResource(R.drawable.btn_accent_press_selector)
                }
            }
        }
    }

    /**
     * 特色标签
     */
    private fun setTagView(tags: List<String>?) {
        // Removes the previous tag views, then adds each tag as "#tag#" in 12sp grey text with an
        // 8dp end margin and a 10dp bottom margin.
        if (tags.isNullOrEmpty()) return
        mTagFlowLayout.removeAllViews()
        tags.forEach {
            TextView(this).apply {
                val linearParam = ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup
                        .MarginLayoutParams.WRAP_CONTENT
                )
                linearParam.marginEnd = SizeUtils.dp2px(8f)
                linearParam.bottomMargin = SizeUtils.dp2px(10f)
                layoutParams = linearParam
                setTextColor(ContextCompat.getColor(this@RightsHotelResDetailActivity, R.color.color7a7a7a))
                textSize = 12f
                text = "#$it#"
            }.also { textView ->
                mTagFlowLayout.addView(textView)
            }
        }
    }

    /**
     * Only RequestCode results are handled. RESULT_OK closes this page; the other codes update the
     * dates or guest counts shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                this.finish()
            } else if (resultCode == ResultCodeDate && data !== null) {
                // The date picker's dates and priceList are required once ResultCodeDate is
                // returned. Each date must split into three parts, since indexes 1 and 2 are read
                // without a check.
                checkInDate = data.getStringExtra("checkInDate")!!
                checkOutDate = data.getStringExtra("checkOutDate")!!
                night = data.getIntExtra("night", 1)
                priceList = data.getStringArrayListExtra("priceList")!!
                val splitIn = checkInDate.split("-")
                val splitOut = checkOutDate.split("-")
                mTextCheckInDate.text = splitIn[1] + "月" + splitIn[2] + "日"
                mTextCheckOutDate.text = splitOut[1] + "月" + splitOut[2] + "日"
                mTextNightNum.text = "${night}晚"
            } else if (requestCode == RequestCode && resultCode == ResultCodePeople && data !== null) {
                roomNum = data.getIntExtra("roomNum", 1)
                peopleNum = data.getIntExtra("peopleNum", 1)
                // Here a missing childNum defaults to 0, and the summed guest count is shown
                // again.
                childNum = data.getIntExtra("childNum", 0)
                mTextRoomNum.text = "${roomNum}间 ${peopleNum + childNum}人"
            } else if (resultCode == 1300 && data !== null) {
                checkInDate = data.getStringExtra("checkIn")!!
                checkOutDate = data.getStringExtra("checkOut")!!
                val splitIn = checkInDate.split("-")
                val splitOut = checkOutDate.split("-")
                mTextCheckInDate.text = splitIn[1] + "月" + splitIn[2] + "日"
                mTextCheckOutDate.text = splitOut[1] + "月" + splitOut[2] + "日"
                night = data.getIntExtra("night", 1)
                mTextNightNum.text = "${night}晚"
                initData()
            }
        }
    }
}
