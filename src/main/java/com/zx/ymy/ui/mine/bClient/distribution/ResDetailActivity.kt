/*
 * Shows the detail page of one resource (hotel, homestay, dining, scenic spot, specialty or
 * feature item) loaded from DistributionApi, and lets the user favourite it, add it to their
 * store, share it, make a poster or start an order. onContentCreate runs initView, then initData,
 * then initListener: initView reads the intent extras and builds the adapters, initData fetches
 * the detail, and initListener wires clicks. The fetched ResData fills many fields, such as
 * prices, poster texts and author contact, and the click handlers read them later, so sharing,
 * posters and ordering depend on the detail having loaded. The isDistribution flag switches
 * between the distributor's copy (distributionId, retail price) and the original resource (id,
 * purchase price). Child screens are started with RequestCode and report back through
 * onActivityResult using the companion result codes.
 */
package com.zx.ymy.ui.mine.bClient.distribution

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.zx.ymy.entity.FeatureOtherData
import com.zx.ymy.entity.HotelDescription
import com.zx.ymy.entity.HotelRoomModel
import com.zx.ymy.entity.ResData
import com.zx.ymy.entity.RoomData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.ui.mine.bClient.distribution.other.CheckInConditionActivity
import com.zx.ymy.ui.mine.bClient.distribution.other.hotel.CheckInAndCheckOutActivity
import com.zx.ymy.ui.mine.bClient.order.HotelConfirmOrderActivity
import com.zx.ymy.ui.mine.bClient.order.NewConfirmOrderActivity
import com.zx.ymy.ui.mine.bClient.order.specialty.SpecialtyConfirmOrderActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.TextViewLinesUtil
import com.zx.ymy.util.ViewSwitcherHelper
import com.zx.ymy.util.umshare.UmShareUtils
import com.zx.ymy.util.weixin.WXPay

import de.hdodenhof.circleimageview.CircleImageView

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_res_common_detail.*

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter
import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * The activity handles every button through its own onClick. The mutable fields below hold the
 * page state: getResDetail, the pickers and the share calls write them, and the click handlers
 * read them.
 */
class ResDetailActivity : BaseActivity() ,View.OnClickListener{
    /**
     * Id of the original resource. Requests and orders use it when isDistribution is false.
     * Favouriting and adding to the store use it in both modes.
     */
    private var id = 0
    /**
     * Id of a distributor's copy. It replaces id when isDistribution is true, and publicShare
     * overwrites it with the id the server returns. shareToMini and savePicture treat any non-zero
     * value as isDis=1.
     */
    private var distributionId = 0
    /**
     * Taken from the distributor or the author. 0 means neither was present, and then the workshop
     * button does nothing.
     */
    private var authorId = 0
    private var childNum = 0
    /**
     * Set only from the distributor in distribution mode. onClick compares it with the logged-in
     * user's id to choose isShare 2 or 3.
     */
    private var storeUserId = 0
    private var images: List<String>? = null
    /**
     * Resource type from the intent. It is compared with Constant.resTypeMap values to choose
     * endpoints, layout sections and the order screen.
     */
    private var type = ""
    private var roomId = ""
    private var role = ""
    private var roleZh = ""
    private var phone = ""
    private var coverImage = ""
    private var trueName = ""
    private var avatar = ""
    private var nickname = ""
    private var title = ""
    private var posterTitle = ""
    private var unit = ""
    private var description = ""
    private var contentRemark = ""
    private var posterDescription = ""
    private var posterPic = ""
    private var spreadWord = ""
    private var facility = ""
    private var hotelPolicy = ""
    private var checkInDate = ""
    private var checkOutDate = ""
    /**
     * Becomes true once the resource joins the user's store. onBackPressed then returns
     * ResultCodeLogo to the caller.
     */
    private var distributionSucceed = false
    /**
     * Stay defaults. They are overwritten by the intent extras for hotels and homestays, by
     * setRoomContent, and by the picker results in onActivityResult.
     */
    private var night = 1
    private var roomNum = 1
    private var peopleNum = 1
    /**
     * 1 means favourited and any other value means not favourited. collect() flips it after each
     * request.
     */
    private var isCollect = 0
    /**
     * When 1, the commission stays hidden, the add-to-store button is removed and the purchase
     * button is styled as the main action.
     */
    private var fromWhere = 0
    /**
     * The retail price is shown and charged in distribution mode. purchasePrice is used otherwise,
     * including for posters and for the store request of non-hotel types.
     */
    private var price = 0.0
    private var purchasePrice = 0.0
    /**
     * Per-night prices passed to the hotel order screen. setRoomContent appends to it, and the
     * date picker's result replaces it.
     */
    private var priceList = ArrayList<String>()
    private var isFromPublicLibrary = false
    internal var isDistribution = false
    /**
     * Set to false by the intent to hide the bottom action bar. Hotels hide the bar regardless.
     */
    private var isVisibleBottom = true
    /**
     * Line count of the full description, measured after loading. The expanded view uses it; the
     * collapsed view shows 2 lines.
     */
    private var line = 1
    private var isExpandDescription = false
    /**
     * True once the resource is in the user's store, either from is_distribute == 1 or after a
     * successful add or share. It guards setAddStoreStatus so the UI switch runs only once.
     */
    private var isAddStore = false
    private lateinit var roomTypeAdapter:RoomTypeAdapter
    private lateinit var featureAdapter:FeatureResDetailAdapter
    private lateinit var roomDescriptionAdapter:RoomDescriptionAdapter
    private lateinit var bedInfoAdapter: BedInfoAdapter
    private lateinit var hotelBookingAdapter: HotelBookingRoomAdapter

    /**
     * Banner pages built in the same order as bannerBeans, so a ViewPager position also indexes
     * bannerBeans.
     */
    private var views = ArrayList<View>()
    internal var bannerBeans = ArrayList<BannerBean>()
    private var vUrl = ""
    /**
     * Player inside the video page. If there were more than one video bean, it would end up
     * holding the last one built.
     */
    internal var mPlayer: VideoView<IjkPlayer>? = null
    /**
     * Remembers that the video was playing when the user swiped from page 0 to page 1, so that
     * returning to page 0 restarts playback.
     */
    internal var isAutoPlay = false
    internal var bannerDialog: BannerDialog? = null



    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun getContentId(): Int {
        return R.layout.activity_res_common_detail
    }

    /**
     * The order matters: initListener attaches listeners to adapters that initView creates.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        // The content stays invisible until getResDetail receives data, so the empty layout never
        // shows.
        findViewById<LinearLayout>(R.id.mLinearContent).visibility = View.INVISIBLE
        id = intent.getIntExtra("id",0)
        distributionId = intent.getIntExtra("distribution_id",0)
        type = intent.getStringExtra("type")
        fromWhere = intent.getIntExtra("fromWhere",0)
        isFromPublicLibrary = intent.getBooleanExtra("isFromPublicLibrary",false)
        isDistribution = intent.getBooleanExtra("isDistribution",false)
        isVisibleBottom = intent.getBooleanExtra("isVisibleBottom",true)
        // Hotels and homestays get a stay bar. Dates, nights, rooms and guests come from the
        // intent, and the plain description block is swapped for the hotel layout.
        if(type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]){
            checkInDate = intent.getStringExtra("checkInDate")
            checkOutDate = intent.getStringExtra("checkOutDate")
            night = intent.getIntExtra("night",1)
            roomNum = intent.getIntExtra("roomNum",1)
            peopleNum = intent.getIntExtra("peopleNum",1)
            childNum = intent.getIntExtra("childNum",1)
            // Dates are expected to have three dash-separated parts. The label uses parts 1 and 2
            // with 月 and 日, so A-B-C shows as B月C日. Any other shape leaves the labels untouched.
            val checkIn = checkInDate.split("-")
            val checkOut = checkOutDate.split("-")
            if(checkIn.size == 3 && checkOut.size == 3){
                findViewById<TextView>(R.id.mTextCheckInDate).text = checkIn[1]+"月"+checkIn[2]+"日"
                findViewById<TextView>(R.id.mTextCheckOutDate).text = checkOut[1]+"月"+checkOut[2]+"日"
            }
            findViewById<TextView>(R.id.mTextNightNum).text = night.toString() +"晚"
            // Guests are adults plus children. For example, roomNum 2, peopleNum 2 and childNum 1
            // read 2间 3人.
            findViewById<TextView>(R.id.mTextRoomNum).text = roomNum.toString() + "间 "+(peopleNum+childNum)+"人"
            findViewById<RelativeLayout>(R.id.mRelativeDescription).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLinearHotel).visibility = View.VISIBLE
            findViewById<HtmlTextView>(R.id.mTextBody).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mLinearPriceContent).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.mConstraintLayoutAboutAddress).visibility = View.VISIBLE
        }
        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this,R.color.white)
        mImageRight.setImageResource(R.mipmap.share_travel)
        mRecycleViewRoomType.layoutManager = LinearLayoutManager(this)
        // Thin divider rows between room types, with the given margins converted from dp to
        // pixels.
        mRecycleViewRoomType.addItemDecoration(ItemDivider().setDividerColor(ContextCompat.getColor(this,R.color.colorE1E1E1))
            .setDividerWith(SizeUtils.dp2px(0.5f))
            .dividerMargin(SizeUtils.dp2px(31f))
            .setLeftMargin(SizeUtils.dp2px(52f)))
        // The room-type and booking adapters receive isDistribution when they are constructed. The
        // flag is read from the intent above, so these lines must stay after that read.
        roomTypeAdapter = RoomTypeAdapter(R.layout.item_hotel_room,isDistribution)
        mRecycleViewRoomType.adapter = roomTypeAdapter
        //特产的通用内容布局
        mRecycleViewFeatures.layoutManager = LinearLayoutManager(this)
        featureAdapter = FeatureResDetailAdapter(R.layout.item_res_intro_list)
        mRecycleViewFeatures.adapter = featureAdapter
        //房型描述
        mRecycleRoomDescription.layoutManager = LinearLayoutManager(this)
        roomDescriptionAdapter = RoomDescriptionAdapter(R.layout.item_room_description)
        mRecycleRoomDescription.adapter = roomDescriptionAdapter
        //床型描述
        mRecycleBedDescription.layoutManager = LinearLayoutManager(this)
        bedInfoAdapter = BedInfoAdapter(R.layout.item_new_bed_description)
        mRecycleBedDescription.adapter = bedInfoAdapter

        mRecycleViewBookingRoom.layoutManager = LinearLayoutManager(this)
        hotelBookingAdapter = HotelBookingRoomAdapter(R.layout.item_booking_room,isDistribution)
        mRecycleViewBookingRoom.adapter = hotelBookingAdapter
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
        mLinearData.setOnClickListener(this)
        mLinearRoom.setOnClickListener(this)
        mTextInfo.setOnClickListener(this)
        mLinearUpDown.setOnClickListener(this)
        mTextIntoWorkShop.setOnClickListener(this)
        mConstraintLayoutAboutAddress.setOnClickListener(this)
        mTextHotelDistribution.setOnClickListener(this)
        mTextToTop.setOnClickListener(this)
        // Tapping the radio button and tapping the row both toggle the same isSelect flag and
        // redraw only that row.
        bedInfoAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as BedInfoData
            when(view.id){
                R.id.mRadioButton->{
                    item.isSelect = !item.isSelect
                    bedInfoAdapter.notifyItemChanged(position)
                }
            }
        }
        bedInfoAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as BedInfoData
            item.isSelect = !item.isSelect
            bedInfoAdapter.notifyItemChanged(position)
        }
        // Row clicks on the booking list go to HotelBookingItemClickListener, which is given this
        // activity.
        hotelBookingAdapter.setOnItemClickListener(HotelBookingItemClickListener(this))
        hotelBookingAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as HotelRoomModel
            when(view.id){
                // The booking button builds a one-line room summary and opens the hotel order
                // screen for that room.
                R.id.mTextBookingRoom->{
                    val square = MyUtils.NoEmptyString(item.capacity)
                    var breakfast = item.breakfast
                    // A missing breakfast value, or 无, is shown as 无早餐.
                    if(breakfast.isNullOrEmpty() || breakfast == "无"){
                        breakfast = "无早餐"
                    }
                    var bed = MyUtils.NoEmptyString(item.bed_type)
                    // Long bed names are cut to 10 characters plus an ellipsis. A 12-character
                    // name keeps its first 10 characters followed by "...".
                    if(bed.length > 10){
                        bed = bed.substring(0,10) +"..."
                    }
                    // Fields are joined with full-width semicolons. The capacity text gets ㎡
                    // appended unless it already carries ㎡, m² or 平米, so 25 becomes 25㎡ while 25平米
                    // stays as it is. 禁烟 is always appended at the end.
                    val content = breakfast +"；"+bed+"；"+
                        (if(square.contains("㎡") || square.contains("m²") || square.contains("平米")){
                            square
                        }else{
                            "$square㎡"
                        }) +"；"+ item.is_have_window_zh+"；禁烟"
                    // Distributors order at the room's retail price and others at its purchase
                    // price. A null room id is passed through as null.
                    purchaseHotel(item.id?.toInt(),item.cover_image,(if(isDistribution) item.price else item.purchase_price).toString(),MyUtils.NoEmptyString(item.title),content)
                }
            }
        }
        // The back-to-top button shows only on hotel pages, and only after scrolling more than one
        // screen height.
        mNestedScrollView.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            if(scrollY > getScreenHeight() && type == Constant.resTypeMap["酒店"]){
                mTextToTop.visibility = View.VISIBLE
            }else{
                mTextToTop.visibility = View.GONE
            }
        }
    }

    private fun getResDetail() {
        // The branches are checked from top to bottom: hotel and homestay first, then specialty,
        // each with a distribution variant and a plain variant. Every other type, features
        // included, uses the generic endpoints. Distribution variants take distributionId and
        // plain ones take id, and every call passes the screen width.
        val observable = when {
            type == Constant.resTypeMap["酒店"] || type ==
                    Constant.resTypeMap["民宿"] -> {
                if(isDistribution){
                    NetWorkHelper.instance().createApi(DistributionApi::class.java).getHotelResDetailForDistributions(distributionId,type,checkInDate,checkOutDate,getScreenWidth())
                }else{
                    NetWorkHelper.instance().createApi(DistributionApi::class.java).getHotelResDetail(id,type,checkInDate,checkOutDate,getScreenWidth())
                }
            }
            type == Constant.resTypeMap["特产"] -> {
                if(isDistribution){
                    NetWorkHelper.instance().createApi(DistributionApi::class.java).getSpecialtyDetailForDistributions(distributionId,getScreenWidth())
                }else{
                    NetWorkHelper.instance().createApi(DistributionApi::class.java).getSpecialtyDetail(id,getScreenWidth())
                }
            }
            isDistribution -> {
                NetWorkHelper.instance().createApi(DistributionApi::class.java).getResDetailForDistributions(distributionId,type,getScreenWidth())
            }
            else ->{
                NetWorkHelper.instance().createApi(DistributionApi::class.java).getResDetail(id,type,getScreenWidth())

            }
        }
        // All of the binding below happens only when the response carries a non-null ResData.
        // Otherwise the content stays invisible.
        runRxLoading(observable){ resData: ResData? ->
            if (resData != null) {
                findViewById<LinearLayout>(R.id.mLinearContent).visibility = View.VISIBLE
                // Runs before the price logic below, which can restyle the same buttons
                // afterwards.
                bottomViewVisible(resData.category)
                findViewById<LinearLayout>(R.id.mLinearFirst).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.mLinearSecond).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.mLinearThird).visibility = View.VISIBLE
                coverImage = MyUtils.NoEmptyString(resData.cover_image)
                title = MyUtils.NoEmptyString(resData.title)
                description = MyUtils.NoEmptyString(resData.description)
                posterDescription = MyUtils.NoEmptyString(resData.poster_description)
                posterTitle = MyUtils.NoEmptyString(resData.poster_title)
                posterPic = MyUtils.NoEmptyString(resData.poster_pic)
                spreadWord = MyUtils.NoEmptyString(resData.spread_word)
                reserveRestrict = MyUtils.NoEmptyString(resData.reserve_restrict)
                // Facilities are concatenated into one string, so [A, B, C] becomes "A ,B ,C".
                resData.facility?.forEach {
                    if(facility.isEmpty()){
                        facility = it
                    }else{
                        facility = "$facility ,$it"
                    }
                }
                hotelPolicy = MyUtils.NoEmptyString(resData.hotel_policy)
                // Non-hotel types show the description in mTextInfo. When it needs more than two
                // lines, it is capped at 2 and the expand toggle appears. Hotels show the
                // description in the address line instead.
                if(description.isNotEmpty() && type != Constant.resTypeMap["酒店"]){
                    findViewById<TextView>(R.id.mTextInfo).text = description
                    // The line count is measured with the view's current width before the cap is
                    // applied, so line holds the full length needed for expanding.
                    line = TextViewLinesUtil.getTextViewLines(findViewById(R.id.mTextInfo), findViewById<TextView>(R.id.mTextInfo).width)
                    if(line>2){
                        findViewById<TextView>(R.id.mTextInfo).maxLines = 2
                        findViewById<LinearLayout>(R.id.mLinearUpDown).visibility = View.VISIBLE
                    }else{
                        findViewById<LinearLayout>(R.id.mLinearUpDown).visibility = View.GONE

                    }
                }else{
                    mRelativeDescription.visibility = View.GONE

                }
                isCollect = resData.favorited
                mImageButton.isSelected = isCollect == 1
                findViewById<TextView>(R.id.mTextTitle).text = resData.title
                findViewById<TextView>(R.id.mTextTitleName).text = resData.title
                // For hotels the address line shows the description. For other types it shows
                // province, city, district and address joined without separators.
                if(type == Constant.resTypeMap["酒店"]){
                    findViewById<TextView>(R.id.mTextAddress).text = description
                }else{
                    findViewById<TextView>(R.id.mTextAddress).text = resData.province + resData.city + resData.district + resData.address
                }
                price = resData.price
                purchasePrice  = resData.purchase_price
                isAddStore = resData.is_distribute == 1
                // In distribution mode only the retail price is shown. Otherwise the purchase
                // price and retail price are shown, plus the commission unless fromWhere is 1.
                if(isDistribution){
                    findViewById<TextView>(R.id.mTextRetailPrice).text = MyUtils.doubleTrans(price)
                }else{
                    if(fromWhere != 1){
                        findViewById<TextView>(R.id.mTextCommission).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.mTextCommission).text = "佣金约￥${MyUtils.doubleTrans(resData.commission)}"
                    }
                    findViewById<TextView>(R.id.mTextPurchasePrice).text = "采购价:￥"+MyUtils.doubleTrans(purchasePrice)
                    findViewById<TextView>(R.id.mTextRetailPrice).text = "${MyUtils.doubleTrans(price)}"
                    // If the resource is already distributed, or fromWhere is 1, the add-to-store
                    // button goes and purchase becomes the filled primary button. Otherwise
                    // purchase is outlined next to the add button.
                    if (resData.is_distribute == 1 || fromWhere == 1) {
                        findViewById<TextView>(R.id.mTextDistribution).visibility = View.GONE
                        mTextPurchase.setBackgroundColor(ContextCompat.getColor(this,R.color.colorAccent))
                        mTextPurchase.setTextColor(ContextCompat.getColor(this,R.color.white))
                    }else{
                        findViewById<TextView>(R.id.mTextDistribution).visibility = View.VISIBLE
                        mTextPurchase.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
                        mTextPurchase.setTextColor(ContextCompat.getColor(this,R.color.colorAccent))
                    }
                    // The separate hotel add button shows only for hotels that are not yet
                    // distributed.
                    mTextHotelDistribution.visibility = if(resData.is_distribute == 0 && type == Constant.resTypeMap["酒店"]){
                        View.VISIBLE
                    }else{
                        View.GONE
                    }
                }
                // An offline resource disables purchase and hides the add button. The share icon
                // becomes visible only for online resources.
                if(resData.offlined_status == 1){
                    mTextDistribution.visibility = View.GONE
                    mTextPurchase.setBackgroundColor(ContextCompat.getColor(this,R.color.colorE1E1E1))
                    mTextPurchase.isEnabled = false
                    mTextPurchase.text = "商品已下架"
                    mTextPurchase.setTextColor(ContextCompat.getColor(this,R.color.white))
                }else{
                    mImageRight.visibility = View.VISIBLE
                }
                images = resData.images
                // The video bean goes first and the images follow, so index 0 is the video when
                // one exists. This condition guarantees at least one bean, which initVideoBanner
                // relies on when it reads bannerBeans[0].
                if(!images.isNullOrEmpty() || !resData.video.isNullOrEmpty()){
                    bannerBeans.clear()
                    if(!resData.video.isNullOrEmpty()){
                        bannerBeans.add(BannerBean(isVideo = true,resData.video,resData.cover_image))
                    }
                    images?.forEach {
                        bannerBeans.add(BannerBean(false,"",it))
                    }
                    initVideoBanner()
                }
                // Tags show as #tag# labels for every type except hotels.
                if(!resData.tags.isNullOrEmpty() && type != Constant.resTypeMap["酒店"]){
                    mTagFlowLayout.visibility = View.VISIBLE
                    setTagView(resData.tags)
                }else{
                    mTagFlowLayout.visibility = View.GONE
                }

                // Type-specific sections are filled from resData.type rather than from the
                // intent's type.
                bindResourceContent(resData)

                // Distribution pages show the distributor card and other pages show the author
                // card. Hotels hide the card in both cases. Only the distributor path sets
                // storeUserId.
                if(isDistribution){
                    mConstraintLayoutAuthor.visibility = if(resData.distributor == null || type == Constant.resTypeMap["酒店"]){
                        View.GONE
                    }else{
                        View.VISIBLE
                    }
                    resData.distributor?.let {
                        findViewById<TextView>(R.id.mTextAuthorAddress).text = MyUtils.NoEmptyString(it.role_zh)
                        phone = MyUtils.NoEmptyString(it.mobile)
                        authorId = it.id
                        role = it.role
                        roleZh = it.role_zh
                        nickname = it.nickname
                        trueName = it.truename
                        avatar = it.avatar
                        storeUserId = it.id
                    }

                }else{
                    mConstraintLayoutAuthor.visibility = if(resData.author == null || type == Constant.resTypeMap["酒店"]){
                        View.GONE
                    }else{
                        View.VISIBLE
                    }
                    resData.author?.let {
                        findViewById<TextView>(R.id.mTextAuthorAddress).text = MyUtils.NoEmptyString(it.role_zh)
                        phone = MyUtils.NoEmptyString(it.mobile)
                        authorId = it.id
                        role = it.role
                        roleZh = it.role_zh
                        nickname = it.nickname
                        trueName = it.truename
                        avatar = it.avatar
                    }
                }
                // The avatar falls back to a placeholder. The card shows the nickname, or the real
                // name when the nickname is empty.
                Glide.with(this).load(avatar).apply(RequestOptions().placeholder(R.mipmap.ic_circle))
                    .into(findViewById<CircleImageView>(R.id.mCircleImage))
                findViewById<TextView>(R.id.mTextCircleName).text = if(nickname.isEmpty()) trueName else nickname
            }
        }
    }

    /**
     * Hotel/homestay and specialty/feature hide the three generic info sections, while dining and
     * scenic relabel them. A type matching no branch leaves the layout unchanged.
     */
    private fun bindResourceContent(resData: ResData) {
        when (resData.type) {
            Constant.resTypeMap["酒店"],Constant.resTypeMap["民宿"] -> {
                mLinearFirst.visibility = View.GONE
                mLinearSecond.visibility = View.GONE
                mLinearThird.visibility = View.GONE
                // An empty room list keeps whatever the booking adapter already held.
                if(!resData.rooms.isNullOrEmpty()){
                    hotelBookingAdapter.setNewData(resData.rooms)
                }
                // The hotel location line holds the full address. onClick reads it back as the map
                // destination.
                findViewById<TextView>(R.id.mTextLocationAddress).text = resData.province + resData.city + resData.district + resData.address
                findViewById<TextView>(R.id.mTextBookingRoomTip).text = MyUtils.NoEmptyString(resData.must_read)
                if(!resData.body.isNullOrEmpty()){
                    mTextBody.visibility = View.VISIBLE
                    // HtmlHttpImageGetter loads inline images into the view. A rendering exception
                    // is printed, and the body is left as it was.
                    try {
                        mTextBody.setHtml(resData.body!!,HtmlHttpImageGetter(mTextBody,null,true))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            Constant.resTypeMap["餐饮"] -> {
                mTextFirst.text = "联系电话"
                mTextSecond.text = "营业时间"
                mTextThird.text = "推荐菜系"
                mTextTel.visibility = View.VISIBLE
                mTextOpenTime.visibility = View.VISIBLE
                mRecycleViewRoomType.visibility = View.GONE
                mSmartFlexBoxLayoutFacility.visibility = View.GONE
                // For dining, the three sections hold phone, opening hours and recommended dishes.
                // contentRemark keeps the address for the order screens.
                mTextTel.text = resData.telephones
                mTextOpenTime.text = resData.opening_hours?.replace("???", "，")
                mTextFindOut.text = resData.recommended
                contentRemark = resData.province + resData.city + resData.district + resData.address
            }
            Constant.resTypeMap["景点"] -> {
                mTextFirst.text = "开放时间"
                mTextSecond.text = "交通指南"
                mTextThird.text = "预定须知"
                mTextTel.visibility = View.VISIBLE
                mTextOpenTime.visibility = View.VISIBLE
                mRecycleViewRoomType.visibility = View.GONE
                mSmartFlexBoxLayoutFacility.visibility = View.GONE
                // For scenic spots, mTextTel shows opening hours and mTextOpenTime shows the
                // traffic guide, so here the view names do not match their content.
                mTextTel.text = resData.opening_hours?.replace("???", "，")
                mTextOpenTime.text = resData.traffic_info
                mTextFindOut.text = resData.booking_instr
                contentRemark = resData.province + resData.city + resData.district + resData.address
            }
            Constant.resTypeMap["特产"],Constant.resTypeMap["特色"] -> {
                mLinearFirst.visibility = View.GONE
                mLinearSecond.visibility = View.GONE
                mLinearThird.visibility = View.GONE
                if(!resData.exts.isNullOrEmpty()){
                    mRecycleViewFeatures.visibility = View.VISIBLE
                    val list = ArrayList<FeatureOtherData>()
                    resData.exts?.forEach {
                        // An extension entry is dropped only when both value and field are empty.
                        // An entry with a field and an empty value is kept.
                        if(!(it.value.isNullOrEmpty() && it.field.isNullOrEmpty())){
                            list.add(it)
                        }
                    }
                    featureAdapter.setNewData(list)

                }
                if(!resData.body.isNullOrEmpty()){
                    mTextBody.visibility = View.VISIBLE
                    try {
                        mTextBody.setHtml(resData.body!!,HtmlHttpImageGetter(mTextBody,null,true))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
    private var reserveRestrict = ""

    /**
     * Chooses cancel or add from isCollect, with separate endpoints for specialties. The flag and
     * the star button change inside the runRxLoading block, after the request.
     */
    private fun collect() {
        if (isCollect==1) {
            val collect = if(type == Constant.resTypeMap["特产"]){
                NetWorkHelper.instance().createApi(DistributionApi::class.java).cancelCollectSpecialty(id)
            }else{
                NetWorkHelper.instance().createApi(DistributionApi::class.java).cancelCollectRes(id,type)

            }
            runRxLoading(collect
            ) {
                isCollect = 0
                mImageButton.isSelected = false
            }
        } else {
            val collect = if(type == Constant.resTypeMap["特产"]){
                NetWorkHelper.instance().createApi(DistributionApi::class.java).collectSpecialty(id)
            }else{
                NetWorkHelper.instance().createApi(DistributionApi::class.java).collectRes(id,type)
            }
            runRxLoading(collect) {
                isCollect = 1
                mImageButton.isSelected = true
            }
        }
    }
    /**
     * Adds the resource to the user's store. Specialties and generic types send purchasePrice as a
     * string with an empty extra argument; hotels and homestays send only id and type. The result
     * switches the UI through setAddStoreStatus.
     */
    private fun distribution(salesPrice:String) {
        val distribution = if(type == Constant.resTypeMap["特产"]){
            NetWorkHelper.instance().createApi(DistributionApi::class.java).specialtyDistributions(id,purchasePrice.toString(),"")

        }else if(type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]) {
            NetWorkHelper.instance().createApi(DistributionApi::class.java).hotelDistributions(id,type)
        }else{
            NetWorkHelper.instance().createApi(DistributionApi::class.java).resDistributions(id,type,purchasePrice.toString(),"")
        }
        runRxLoading(distribution){
            setAddStoreStatus()
            showSuccess("加入店铺成功")
        }
    }

    /**
     * Opens the hotel order screen for one room chosen from the booking list. It passes the
     * current stay dates, night count, priceList and guest counts, together with distributionId or
     * id depending on isDistribution.
     */
    internal fun purchaseHotel(room_id: Int?, coverImage:String, price:String, title:String, contentRemark:String) {
        startActivityForResult(Intent(this, HotelConfirmOrderActivity::class.java)
            .putExtra("coverImage",coverImage)
            .putExtra("contentRemark",contentRemark)
            .putExtra("type",type)
            .putExtra("room_id",room_id as Serializable?)
            .putExtra("price",price)
            .putExtra("id",if (isDistribution) distributionId else id)
            .putExtra("checkInDate",checkInDate)
            .putExtra("checkOutDate",checkOutDate)
            .putExtra("night",night)
            .putExtra("priceList",priceList)
            .putExtra("roomNum",roomNum)
            .putExtra("peopleNum",peopleNum)
            .putExtra("childNum",childNum)
            .putExtra("isDistribution",isDistribution)
            .putExtra("title",title),RequestCode
        )
    }

    /**
     * Handler for the bottom purchase button; it picks the order screen by type. Hotels and
     * homestays go to HotelConfirmOrderActivity without a room id. Specialties and features go to
     * SpecialtyConfirmOrderActivity, which also receives the raw id as product_id. All other types
     * go to NewConfirmOrderActivity. Each screen is started with RequestCode so that
     * onActivityResult can close this page.
     */
    private fun purchase() {
        if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]) {
            startActivityForResult(Intent(this, HotelConfirmOrderActivity::class.java)
                .putExtra("coverImage",coverImage)
                .putExtra("contentRemark",contentRemark)
                .putExtra("type",type)
                .putExtra("data","")
                .putExtra("reserveRestrict",reserveRestrict)
                .putExtra("price",(if(isDistribution) price else purchasePrice).toString())
                .putExtra("id",if (isDistribution) distributionId else id)
                .putExtra("checkInDate",checkInDate)
                .putExtra("checkOutDate",checkOutDate)
                .putExtra("night",night)
                .putExtra("priceList",priceList)
                .putExtra("roomDescription",mTextRoomDescription.text)
                .putExtra("isDistribution",isDistribution)
                .putExtra("title",mTextTitle.text.toString()),RequestCode
            )
        } else if (type == Constant.resTypeMap["特产"] || type == Constant.resTypeMap["特色"]) {
            startActivityForResult(Intent(this, SpecialtyConfirmOrderActivity::class.java)
                .putExtra("coverImage",coverImage)
                .putExtra("description",description)
                .putExtra("type",type)
                .putExtra("title",mTextTitle.text.toString())
                .putExtra("id",if (isDistribution) distributionId else id)
                .putExtra("product_id",id)
                .putExtra("isDistribution",isDistribution)
                .putExtra("price",(if(isDistribution) price else purchasePrice).toString()),RequestCode
            )
        }else{
            startActivityForResult(Intent(this, NewConfirmOrderActivity::class.java)
                .putExtra("coverImage",coverImage)
                .putExtra("contentRemark",contentRemark)
                .putExtra("type",type)
                .putExtra("title",mTextTitle.text.toString())
                .putExtra("data","")
                .putExtra("id",if (isDistribution) distributionId else id)
                .putExtra("isDistribution",isDistribution)
                .putExtra("price",(if(isDistribution) price else purchasePrice).toString()),RequestCode
            )
        }
    }

    //普通分销
    private fun shareAction() {
        // Distribution-mode share sheet. Choice 1 sends a mini program card with isShare=1, choice
        // 2 builds a poster, and any other value does nothing. The lambda's type parameter shadows
        // the field inside this block.
        XPopup.Builder(this)
            .asCustom(BoutiquesDetailShareDialog(this)
                .callShareType { type ->
                    when (type) {
                        1 -> shareToMini(1)
                        2 -> savePicture()
                    }
                })
            .show()
    }

    private fun shareSelectPrice() {
        publicShare()
    }
    //普通分享
    private fun shareToMini(isShare:Int) {
        // The progress indicator must be hidden on both outcomes, so each callback calls
        // hidProgress.
        showProgress()
        // The cover is loaded at 196x196 without the memory cache, with a bundled icon as
        // placeholder, error image and substitute for an empty cover.
        Glide.with(this).asBitmap()
            .load(if(coverImage.isEmpty()) R.mipmap.icon_new else coverImage)
            .apply(RequestOptions().placeholder(R.mipmap.icon_new)
                .error(R.mipmap.icon_new)
                .override(196, 196)
                .skipMemoryCache(true))
            .into(object : SimpleTarget<Bitmap>() {
                // On a failed load only the progress is hidden, and nothing is shared.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    hidProgress()
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    hidProgress()
                    val userId = DataStoreUtil.getUserInfo()?.id
                    // Example: distributionId 7, user 5 and isShare 2 give the type's mini program
                    // path plus ?id=7&isDis=1&uid=5&isShare=2. With distributionId 0, the resource
                    // id is used and isDis=0. A missing user id becomes uid=null through string
                    // concatenation.
                    val path = Constant.resTypeToMiniUrl[type] + "?id=" + (if(distributionId != 0) distributionId else id) +"&isDis="+(if(distributionId != 0) 1 else 0) + "&uid=" + userId +"&isShare="+isShare
                    Log.d("chh","path:$path")
                    WXPay.getInstance(this@ResDetailActivity)
                        .shareMini(path, title, "", resource,"YOUR_MINI_PROGRAM_ID")
                }
            })
    }

    //分享随便选
    private fun publicShare() {
        // Registers the share with the server first. The returned id becomes distributionId, so
        // the following shareToMini(2) builds an isDis=1 link to the new copy. The resource also
        // counts as added to the store.
        if (type == Constant.resTypeMap["特产"]) {
            runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java).shareToType("specialties",id)){bean:ResData? ->
                bean?.let {
                    setAddStoreStatus()
                    distributionId = it.id
                    shareToMini(2)
                }
            }
        }else{
            runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java).shareToResource(id,type)){bean:ResData? ->
                bean?.let {
                    setAddStoreStatus()
                    distributionId = it.id
                    shareToMini(2)
                }
            }
        }
    }

    /**
     * Runs its body only on the first success. It hides both add buttons and makes purchase the
     * primary button.
     */
    private fun setAddStoreStatus(){
        if(!isAddStore){
            isAddStore = true
            distributionSucceed = true
            mTextDistribution.visibility = View.GONE
            mTextPurchase.setBackgroundColor(ContextCompat.getColor(this,R.color.colorAccent))
            mTextPurchase.setTextColor(ContextCompat.getColor(this,R.color.white))
            mTextHotelDistribution.visibility = View.GONE
        }
    }

    private fun savePicture() {
        val userId = DataStoreUtil.getUserInfo()?.id
        val circleName = findViewById<TextView>(R.id.mTextCircleName).text.toString()
        // The QR path takes its id from isDistribution but its isDis flag from distributionId !=
        // 0, and it always carries isShare=1. 400 is passed along with the path.
        val observable = NetWorkHelper.instance().createApi(DistributionApi::class.java).wxMiniQRCode(Constant.resTypeToMiniUrl[type] + "?id=" + (if(isDistribution) distributionId else id) +"&isDis="+(if (distributionId != 0) 1 else 0) + "&isShare=1"+ "&uid=" + userId,400)
        runRxLoading(observable){ url: String? ->
            if(url != null){
                // A custom poster picture takes priority for every type. Without one, hotel,
                // homestay, dining, scenic and feature types use the shop poster, and the rest use
                // the specialty poster.
                if(type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]
                    || type == Constant.resTypeMap["餐饮"] || type == Constant.resTypeMap["景点"]
                    || type == Constant.resTypeMap["特色"]){
                    XPopup.Builder(this).asCustom(
                        if(posterPic.isEmpty()){
                            getShopPosterDialog(circleName, url)
                        }else{
                            getPosterCustomPictureDialog(url)
                        }
                    ).show()
                }else{
                    XPopup.Builder(this).asCustom(
                        if(posterPic.isEmpty()){
                            getSpecialtyPosterDialog(circleName, url)
                        }else{
                            getPosterCustomPictureDialog(url)
                        }
                    ).show()
                }
            }
        }
    }

    /**
     * The two trailing callbacks share the rendered poster bitmap through UMeng: the first to
     * WeChat chat and the second to WeChat Moments. This dialog titles the poster with
     * posterTitle.
     */
    private fun getPosterDialog(circleName: String, url: String): PosterDialog {
        return PosterDialog(
            this,
            avatar,
            circleName,
            posterTitle,
            MyUtils.doubleTrans(if(isDistribution) price else purchasePrice),
            coverImage ,
            url,
            posterDescription,
            spreadWord,
            { bitmap: Bitmap ->
                UmShareUtils(this).shareImage(
                    bitmap,
                    SHARE_MEDIA.WEIXIN
                )
            }) { bitmap: Bitmap ->
            UmShareUtils(this).shareImage(
                bitmap,
                SHARE_MEDIA.WEIXIN_CIRCLE
            )
        }
    }

    /**
     * Same callbacks as the other poster dialogs, but the poster is titled with the resource title
     * rather than posterTitle.
     */
    private fun getShopPosterDialog(circleName: String, url: String): ShopPosterDialog {
        return ShopPosterDialog(
            this,
            avatar,
            circleName,
            title,
            MyUtils.doubleTrans(if(isDistribution) price else purchasePrice),
            coverImage ,
            url,
            posterDescription,
            spreadWord,
            { bitmap: Bitmap ->
                UmShareUtils(
                    this
                ).shareImage(bitmap, SHARE_MEDIA.WEIXIN)
            }) { bitmap: Bitmap ->
            UmShareUtils(
                this
            ).shareImage(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE)
        }
    }

    /**
     * Specialty poster, titled with posterTitle and priced by the same retail-or-purchase rule.
     */
    private fun getSpecialtyPosterDialog(circleName: String, url: String): SpecialtyPosterDialog {
        return SpecialtyPosterDialog(
            this,
            avatar,
            circleName,
            posterTitle,
            MyUtils.doubleTrans(if(isDistribution) price else purchasePrice),
            coverImage ,
            url,
            posterDescription,
            spreadWord,
            { bitmap: Bitmap ->
                UmShareUtils(
                    this
                ).shareImage(bitmap, SHARE_MEDIA.WEIXIN)
            }) { bitmap: Bitmap ->
            UmShareUtils(
                this
            ).shareImage(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE)
        }
    }

    /**
     * Shows the uploaded poster picture with the QR code and spread word, using the same WeChat
     * chat and Moments callbacks.
     */
    private fun getPosterCustomPictureDialog(url: String): PosterCustomPictureDialog {
        return PosterCustomPictureDialog(this,posterPic,url,spreadWord,{
            bitmap: Bitmap ->
            UmShareUtils(
                this
            ).shareImage(bitmap, SHARE_MEDIA.WEIXIN)
        }, {bitmap:Bitmap ->
            UmShareUtils(
                this
            ).shareImage(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE)
        })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageRight -> {
                // Distributors get the share sheet. Everyone else first registers a share through
                // publicShare.
                if (isDistribution) shareAction() else shareSelectPrice()
            }
            R.id.mImageButton ->{
                collect()
            }
            R.id.mTextDistribution,R.id.mTextHotelDistribution ->{
                // In distribution mode this button shares instead of adding. isShare is 3 when the
                // viewer is not the distributor recorded in storeUserId, and 2 when they are.
                if(isDistribution){
                    val userId = DataStoreUtil.getUserInfo()?.id
                    if(userId != storeUserId){
                        shareToMini(3)
                    }else{
                        shareToMini(2)
                    }
                }else{
                    // Outside distribution mode the add-to-store request is sent only after the
                    // confirm dialog's callback fires.
                    XPopup.Builder(this).asCustom(CenterSureDialog(this
                        , "确认将此资源加入店铺吗？", "", "").callBack {
                        distribution("")
                    }).show()
                }

            }
            R.id.mTextPurchase -> {
                purchase()
            }
            R.id.mLinearUpDown ->{
                // Toggles between 2 lines and the measured full line count, rotating the arrow and
                // swapping the hint text.
                if(isExpandDescription){
                    isExpandDescription = false
                    findViewById<TextView>(R.id.mTextHint).text = "展开全部介绍"
                    findViewById<ImageView>(R.id.mImageUpDown).rotation = 0f
                    findViewById<TextView>(R.id.mTextInfo).setLines(2)

                }else{
                    isExpandDescription = true
                    findViewById<TextView>(R.id.mTextHint).text = "收起全部介绍"
                    findViewById<ImageView>(R.id.mImageUpDown).rotation = 180f
                    findViewById<TextView>(R.id.mTextInfo).setLines(line)
                }
            }
            R.id.mTextIntoWorkShop ->{
                // The target screen is chosen from role, or from roleZh when role is empty. It
                // receives the author id and the displayed name.
                if(authorId != 0){
                    startActivity(Intent(this,MyUtils.toActivityClass(if(role.isEmpty()) roleZh else role)).putExtra("userId",authorId).putExtra("userName",findViewById<TextView>(R.id.mTextCircleName).text))
                }
            }
            R.id.mImagePhone ->{
                if(phone.isNotEmpty()){
                    MyUtils.callPhone(phone)
                }else{
                    showError("未获取到联系电话")
                }
            }
            // The date picker and the room/guest picker both use RequestCode. Their answers come
            // back as ResultCodeDate, 1300 or ResultCodePeople.
            R.id.mLinearRoom,R.id.mLinearData ->{
                if(view?.id == R.id.mLinearData){
                    startActivityForResult(Intent(this,CheckInAndCheckOutActivity::class.java),RequestCode)
                }else{
                    startActivityForResult(Intent(this,CheckInConditionActivity::class.java)
                        .putExtra("roomNum",roomNum).putExtra("peopleNum",peopleNum).putExtra("childNum",childNum),RequestCode)
                }
            }
            R.id.mConstraintLayoutAboutAddress ->{
                // The map dialog opens only if at least one of the three map packages is
                // installed, and it is told which ones are.
                val destination = findViewById<TextView>(R.id.mTextLocationAddress).text
                val amap = AppUtils.isAppInstalled("com.autonavi.minimap")
                val baidu = AppUtils.isAppInstalled("com.baidu.BaiduMap")
                val tencent = AppUtils.isAppInstalled("com.tencent.map")
                if(!amap && !baidu && !tencent){
                    showNormal("您尚未安装相关地图软件")
                }else{
                    XPopup.Builder(this).asCustom(MapSelectDialog(this,destination.toString(),amap,baidu,tencent)).show()
                }
            }
            R.id.mTextToTop->{
                mNestedScrollView.scrollTo(0,0)
            }
        }
    }


    /**
     * Fills the single-room section from a RoomData. Its calendar also resets the check-in and
     * check-out dates, appends nightly prices to priceList and sets night.
     */
    private fun setRoomContent(room: RoomData?){
        room?.let {
            roomId = "${it.id}"
            findViewById<LinearLayout>(R.id.mLinearRoomType).visibility = View.GONE
            findViewById<TextView>(R.id.mTextRoomName).text = "${it.title}"
            val sb = StringBuilder()
            sb.append(MyUtils.NoEmptyString(it.builtuparea)).append(" ")
            sb.append(MyUtils.NoEmptyString(it.bed_type)).append(" ")
            sb.append(MyUtils.NoEmptyString(it.capacity)).append(" ")
            sb.append(if(it.breakfast.isNullOrEmpty()) "不含早" else it.breakfast)
            findViewById<TextView>(R.id.mTextRoomDescription).text = sb.toString()
            setRoomDescription(it)
            setBedDescription(it.bed_info)
            if(!it.calendars.isNullOrEmpty()){
                val list = it.calendars!!
                // The first entry gives check-in and a price, middle entries add prices, and the
                // last entry gives check-out without a price. With 3 entries, priceList gains 2
                // prices and night is 2. With 1 entry, only check-in and one price are set, and
                // night stays 1.
                for (i in list.indices) {
                    val item = list[i]
                    if (i == 0) {
                        checkInDate = item.checkin_date
                        priceList.add("${if(isDistribution) item.price else item.purchase_price}")
                    } else if (i == list.size - 1) {
                        checkOutDate = item.checkin_date
                    } else {
                        priceList.add("${if(isDistribution) item.price else item.purchase_price}")
                    }
                }
                val checkIn = checkInDate.split("-")
                val checkOut = checkOutDate.split("-")
                findViewById<TextView>(R.id.mTextCheckInDate).text = checkIn[1]+"月"+checkIn[2]+"日"
                findViewById<TextView>(R.id.mTextCheckOutDate).text = checkOut[1]+"月"+checkOut[2]+"日"
                night = if(list.size-1 >0) list.size-1 else 1
                findViewById<TextView>(R.id.mTextNightNum).text = night.toString() +"晚"
            }
        }
    }

    /**
     * Always seven fixed rows. Missing values become empty strings instead of dropping a row.
     */
    private fun setRoomDescription(it: RoomData) {
        val list = ArrayList<HotelDescription>()
        list.add(HotelDescription("房型名称",MyUtils.NoEmptyString(it.title)))
        list.add(HotelDescription("房型面积",MyUtils.NoEmptyString(it.builtuparea)))
        list.add(HotelDescription("楼层",MyUtils.NoEmptyString(it.floor)))
        list.add(HotelDescription("床型",MyUtils.NoEmptyString(it.bed_type)))
        list.add(HotelDescription("可容纳人数",MyUtils.NoEmptyString(it.capacity)))
        list.add(HotelDescription("早餐信息",MyUtils.NoEmptyString(it.breakfast)))
        list.add(HotelDescription("房型描述",MyUtils.NoEmptyString(it.description)))
        roomDescriptionAdapter.setNewData(list)
    }

    private fun setBedDescription(bedInfoData: List<BedInfoData>?) {
        // With no bed info, the section keeps its previous visibility and data.
        if(!bedInfoData.isNullOrEmpty()){
            findViewById<LinearLayout>(R.id.mLinearBedDescription).visibility = View.VISIBLE
            bedInfoAdapter.setNewData(bedInfoData)
        }

    }

    /**
     * Rebuilds the banner pages from bannerBeans. A video bean becomes a player page with a
     * thumbnail prepare view, and an image bean becomes an image page with a click listener that
     * receives this activity.
     */
    private fun initVideoBanner(){
        views.clear()
        for ( i in 0 until bannerBeans.size ){
            val item = bannerBeans[i]
            if(item.isVideo){
                val view = layoutInflater.inflate(R.layout.layout_banner_video,null)
                mPlayer = view.findViewById(R.id.mPlayer)
                vUrl = item.vUrl
                // The player is given the URL returned by the application's proxy instead of vUrl
                // itself.
                val proxy = MyApplication.getProxy(this.applicationContext)
                val proxyUrl = proxy.getProxyUrl(vUrl)
                mPlayer?.setUrl(proxyUrl)
                val controller = StandardVideoController(this)
                controller.addDefaultControlComponent("", false)
                val prepareView = PrepareView(this)
                val imageView = prepareView.findViewById<ImageView>(R.id.thumb)
                Glide.with(this).load(item.iUrl).apply(RequestOptions().placeholder(R.mipmap.default_img_no_circle)).into(imageView)
                controller.addControlComponent(prepareView)
                mPlayer?.setVideoController(controller)
                views.add(view)
            }else{
                val view = layoutInflater.inflate(R.layout.layout_banner_image,null)
                val imageView = view.findViewById<ImageView>(R.id.mImageView)
                Glide.with(this).load(item.iUrl).apply(RequestOptions().placeholder(R.mipmap.default_img_no_circle)).into(imageView)
                views.add(view)
                imageView.setOnClickListener(VideoBannerClickListener(this))
            }
        }
        mViewPager.adapter = BannerAdapter(views)
        val mTip = ViewSwitcherHelper(this
            ,mLinearDot
            ,ContextCompat.getDrawable(this, R.drawable.shape_dot_select)
            ,ContextCompat.getDrawable(this, R.drawable.shape_dot_unselect))
        mTip.setViewSwitcherTip(views.size,0)
        // Dots start visible only when the first page is an image. They are hidden on video pages.
        if(!bannerBeans[0].isVideo){
            mLinearDot.visibility = View.VISIBLE
        }
        // Clearing first keeps repeated loads from stacking page listeners on the same ViewPager.
        mViewPager.clearOnPageChangeListeners()
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Video handling applies only when page 0 is the video. Leaving page 0 for page 1
            // records whether it was playing, and any page past 0 pauses it. Returning to page 0
            // restarts it if it had been playing, then clears the flag. The position == 1 check
            // keeps later swipes from overwriting the saved state.
            override fun onPageSelected(position: Int) {
                mLinearDot.visibility = if(bannerBeans[position].isVideo) View.GONE else View.VISIBLE
                mTip.setCurrent(position)
                if(bannerBeans[0].isVideo){
                    if(position == 0 && isAutoPlay){
                        val playing = mPlayer?.isPlaying!!
                        if(!playing){
                            mPlayer?.start()
                        }
                        isAutoPlay = false
                    }else if(position > 0){
                        if(position == 1 && !isAutoPlay){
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
        // The video and an open banner dialog pause together with the activity.
        mPlayer?.pause()
        if (bannerDialog != null) {
            if (bannerDialog!!.isShow) {
                bannerDialog!!.onPause()
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // Resumes the player only when page 0, where a video would sit, is showing.
        if (mViewPager.currentItem == 0) {
            mPlayer?.resume()
        }
        if (bannerDialog != null) {
            if (bannerDialog!!.isShow) {
                bannerDialog!!.onResume()
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Releases the player, and destroys the banner dialog whether or not it is showing.
        mPlayer?.release()
        if (bannerDialog != null) {
            bannerDialog!!.onDestroyed()
        }
    }
    override fun onBackPressed() {
        // If the player handles back itself, the page stays open. The ?: branch runs only when
        // there is no player, because let returns Unit otherwise. Both paths report ResultCodeLogo
        // after a successful store add.
        mPlayer?.let{
            if (!it.onBackPressed()) {
                if(distributionSucceed){
                    setResult(ResultCodeLogo)
                }
                super.onBackPressed()
            }
        }?: also{
            if(distributionSucceed){
                setResult(ResultCodeLogo)
            }
            super.onBackPressed()
        }
    }


    private fun bottomViewVisible(category:String?) {
        // The bottom bar appears only when the intent allows it and the type is not hotel.
        if (isVisibleBottom && type != Constant.resTypeMap["酒店"]) {
            mLinearBottom.visibility = View.VISIBLE
        } else {
            mLinearBottom.visibility = View.GONE
        }
        // Distributors always see a single filled 立即购买 button.
        if(isDistribution){
            mTextDistribution.visibility = View.GONE
            mTextPurchase.setBackgroundResource(R.drawable.btn_accent_press_selector)
            mTextPurchase.setTextColor(ContextCompat.getColor(this,R.color.white))
            mTextPurchase.text = "立即购买"
        }else{
            // From the public library, fromWhere 1 gets a single buy button, while other sources
            // show both the add and purchase buttons.
            if(isFromPublicLibrary){
                if(fromWhere == 1){
                    findViewById<TextView>(R.id.mTextDistribution).visibility = View.GONE
                    findViewById<TextView>(R.id.mTextPurchase).setBackgroundResource(R.drawable.btn_accent_press_selector)
                    findViewById<TextView>(R.id.mTextPurchase).setTextColor(ContextCompat.getColor(this,R.color.white))
                    findViewById<TextView>(R.id.mTextPurchase).text = "立即购买"
                }else{
                    findViewById<TextView>(R.id.mTextDistribution).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mTextPurchase).visibility = View.VISIBLE
                }
            }else if(category == "1"){
                findViewById<TextView>(R.id.mTextDistribution).visibility = View.GONE
                findViewById<TextView>(R.id.mTextPurchase).text = "采购资源"
                findViewById<TextView>(R.id.mTextPurchase).setTextColor(ContextCompat.getColor(this,R.color.white))
                findViewById<TextView>(R.id.mTextPurchase).setBackgroundResource(R.drawable.btn_accent_press_selector)


            }
        }
    }

    private fun setTagView(tags: List<String>?) {
        // A null or empty list leaves the existing tags in place.
        if(tags.isNullOrEmpty()) return
        mTagFlowLayout.removeAllViews()
        tags.forEach {
            val textView = TextView(this)
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.marginEnd = SizeUtils.dp2px(8f)
            params.bottomMargin = SizeUtils.dp2px(10f)
            textView.layoutParams = params
            textView.setTextColor(ContextCompat.getColor(this, R.color.color7a7a7a))
            textView.textSize = 12f
            // Each tag becomes a 12sp grey label wrapped in hashes, so 亲子 shows as #亲子#, with 8dp
            // end and 10dp bottom margins.
            textView.text = "#$it#"
            mTagFlowLayout.addView(textView)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RequestCode) {
            if (resultCode == RESULT_OK) {
                // RESULT_OK from any child screen closes this page as well.
                finish()
            } else if (resultCode == ResultCodeDate && null != data) {
                checkInDate = data.getStringExtra("checkInDate")
                checkOutDate = data.getStringExtra("checkOutDate")
                night = data.getIntExtra("night", 1)
                priceList = data.getStringArrayListExtra("priceList")
                val checkIn = checkInDate.split("-")
                val checkOut = checkOutDate.split("-")
                findViewById<TextView>(R.id.mTextCheckInDate).text = checkIn[1]+"月"+checkIn[2]+"日"
                findViewById<TextView>(R.id.mTextCheckOutDate).text = checkOut[1]+"月"+checkOut[2]+"日"
                findViewById<TextView>(R.id.mTextNightNum).text = night.toString() +"晚"
            } else if(requestCode == RequestCode && resultCode == ResultCodePeople && null != data) {
                roomNum = data.getIntExtra("roomNum",1)
                peopleNum = data.getIntExtra("peopleNum",1)
                childNum = data.getIntExtra("childNum",0)
                findViewById<TextView>(R.id.mTextRoomNum).text = roomNum.toString() + "间 "+(peopleNum+childNum)+"人"
            }else if(resultCode == 1300 && data != null){
                checkInDate = data.getStringExtra("checkIn")!!
                checkOutDate = data.getStringExtra("checkOut")!!
                val checkIn = checkInDate.split("-")
                val checkOut = checkOutDate.split("-")
                findViewById<TextView>(R.id.mTextCheckInDate).text = checkIn[1]+"月"+checkIn[2]+"日"
                findViewById<TextView>(R.id.mTextCheckOutDate).text = checkOut[1]+"月"+checkOut[2]+"日"
                night = data.getIntExtra("night",1)
                findViewById<TextView>(R.id.mTextNightNum).text = night.toString() +"晚"
                initData()
            }
        }
    }

    companion object{
        /**
         * RequestCode starts every child screen. The result codes tell the people picker, the date
         * picker and the store-added result sent back to the caller apart.
         */
        const val RequestCode = 3000
        const val ResultCodePeople = 3001
        const val ResultCodeDate = 3002
        const val ResultCodeLogo = 3003
    }
}
