/*
 * Confirms an order for one resource before payment, and shapes the form by the type passed in the
 * launching Intent. onContentCreate reads the extras and builds the type-specific UI, then fetches
 * the user's coupons for rights-shop launches, then arms the coupon toggle. Quantity, bed and
 * coupon changes all lead to calculateTotal or calculateTotalHotel, which rebuild totalPrice from
 * price and num, or from the per-night priceList, minus couponsPrice. Submitting posts a
 * RightsOrderBody through RightsShopApi; a non-null response opens PayTypeActivity with totalPrice
 * and the returned order id, and this screen finishes. Travellers come back from
 * SelectTravelerActivity as JSON through onActivityResult.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop.orders

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.ConfirmOrderBedInfoAdapter
import com.zx.ymy.adapter.TravelerAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.BookLimitDialog
import com.zx.ymy.dialog.NightDetailDialog
import com.zx.ymy.entity.BedInfoData
import com.zx.ymy.entity.CheckInName
import com.zx.ymy.entity.CouponsItemData
import com.zx.ymy.entity.NightDetailData
import com.zx.ymy.entity.RightsOrderBody
import com.zx.ymy.entity.TravelerInfoData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.RightsShopApi
import com.zx.ymy.ui.custom.guide.PayTypeActivity
import com.zx.ymy.ui.mine.bClient.order.traveler.SelectTravelerActivity
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.activity_new_confirm_order.*

class RightsNewConfirmOrderActivity : BaseActivity(), View.OnClickListener {
    // Compared against values of Constant.resTypeMap and the tour, life and hotel arrays; it picks
    // the UI branch, the coupon module and what the order body carries.
    private var type = ""
    // Resource id from the "id" extra, sent with every order request.
    private var id = 0
    private var coverImage = ""
    // Item count for non-hotel types; mTextReduce never lets it fall below 1.
    private var num = 1
    // For hotels and homestays, calculateTotalHotel rebuilds this as the sum of all room rows
    // (mType 1).
    private var roomNum = 1
    private var peopleNum = 1

    // Rebuilt on every tap of mTextDetailsNight, so it always shows the current nights and total.
    private var nightDetailDialog: NightDetailDialog? = null
    private var childNum = 0
    private var roomDescription = ""
    private var checkInDate = ""
    private var checkOutDate = ""
    // Number of nights; dataNight only builds rows when priceList has exactly this many entries.
    private var night = 1
    // One price string per night; calculateTotalHotel sums them and multiplies by roomNum.
    private var priceList = ArrayList<String>()
    // Text that BookLimitDialog shows when mTextBookHint is tapped.
    private var reserveRestrict = ""
    private var isDistribution = false
    // Assigned only when getCouponsLists finds a coupon whose module matches the type; the coupon
    // toggle and purchase read it when the toggle is on.
    private lateinit var couponsItemData: CouponsItemData
    private var isRightsShop = false   //是否权益商城跳转

    // Unit price from the "price" extra; an empty string gives 0.0.
    private var price = 0.0
    // Discount currently applied; it is 0.0 whenever the coupon toggle tag is 0.
    private var couponsPrice = 0.0
    // Last computed total; it is passed to PayTypeActivity and to NightDetailDialog.
    private var totalPrice = 0.0

    // Both adapters are created only in the hotel and homestay branch of initView.
    private lateinit var travelerAdapter: TravelerAdapter
    private lateinit var confirmOrderBedInfoAdapter: ConfirmOrderBedInfoAdapter


    override fun getContentId(): Int = R.layout.activity_new_confirm_order
    override fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)
    // initView must run first, because getCouponsLists matches coupons against the type that
    // initView reads.
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        if (isRightsShop) getCouponsLists()
        initListener()
    }


    // The mIvSelect tag is the coupon toggle state: 0 is off, 1 is on. onClick and
    // addOrderRightsSpecialty branch on it.
    private fun initListener() {
        findViewById<ImageView>(R.id.mIvSelect).setOnClickListener(this)
        findViewById<ImageView>(R.id.mIvSelect).tag = 0
    }

    // Reads the Intent extras, fills the shared header views, then shows and fills the sections
    // for the resource type.
    private fun initView() {
        type = intent.getStringExtra("type")
        id = intent.getIntExtra("id", 0)
        coverImage = intent.getStringExtra("coverImage")
        isDistribution = intent.getBooleanExtra("isDistribution", false)
        var title = intent.getStringExtra("title")
        var price = intent.getStringExtra("price")
        this.price = if (price.isEmpty()) .0 else price.toDouble()
        try {
            isRightsShop = intent.getBooleanExtra("isRightsShop", false)
        } catch (e: Exception) {
        }



        ImmersionBar(R.color.white)
        findViewById<TextView>(R.id.mTextTitle).text = title
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        findViewById<TextView>(R.id.mTextTitleName).text = title

        findViewById<TextView>(R.id.mTextRoomDetails).text = intent.getStringExtra("contentRemark")

        findViewById<TextView>(R.id.mTextPrice).text = MyUtils.doubleTrans(this.price)
        Glide.with(this).load(coverImage).apply(
            RequestOptions().transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                .placeholder(R.mipmap.default_img)
        )
            .into(findViewById(R.id.mImagePicture))

        findViewById<TextView>(R.id.mTextReduce).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextAdd).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextCommitOrder).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextDetailsNight).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextBookHint).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextAddEdit).setOnClickListener(this)
        /**
         * 不同类型显示不同UI
         */

        if (!Constant.tourMap.containsValue(type)) {
            //酒店，民宿
            if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]) {
                if (type == Constant.resTypeMap["酒店"]) {
                    mTextInfoName.text = "酒店信息"
                    mTextRoomPrice.text = "酒店价格"
                } else {
                    mTextInfoName.text = "民宿信息"
                    mTextRoomPrice.text = "民宿价格"
                }
                mTextUnit.text = "/间/晚"
                mConstraintLayoutHotelInfo.visibility = View.VISIBLE
                mLinearCheckInInfo.visibility = View.VISIBLE
                mLinearPriceContent.visibility = View.GONE
                mLinearBedInfo.visibility = View.VISIBLE
                mLinearResidentInfo.visibility = View.VISIBLE
                mLinearRemark.visibility = View.VISIBLE
                mTextTitleName.setLines(2)
                // These hotel-only extras are read only in this branch; for other types the fields
                // keep their defaults.
                reserveRestrict = intent.getStringExtra("reserveRestrict")
                roomNum = intent.getIntExtra("roomNum", 1)
                peopleNum = intent.getIntExtra("peopleNum", 1)
                childNum = intent.getIntExtra("childNum", 0)

                checkInDate = intent.getStringExtra("checkInDate")
                checkOutDate = intent.getStringExtra("checkOutDate")
                night = intent.getIntExtra("night", 1)
                roomDescription = intent.getStringExtra("roomDescription")
                priceList = intent.getStringArrayListExtra("priceList")
                // The dates are split on "-". Index 1 is shown before 月 and index 2 before 日, so
                // each date needs at least three parts.
                val checkInDate = checkInDate.split("-")
                val checkOutDate = checkOutDate.split("-")
                mTextCheckIn.text = "${checkInDate[1]}月${checkInDate[2]}日"
                mTextCheckOut.text = "${checkOutDate[1]}月${checkOutDate[2]}日"
                mTextRoomDescription.text = roomDescription
                mTextRoomDetails.text = roomDescription
                val useList = intent.getStringExtra("beds")
                // The beds JSON gives the room rows. An adult row and a child row are appended so
                // that the same adapter counts people.
                val bedData = MyUtils.JsonToArrayList<BedInfoData>(useList, BedInfoData::class.java)
                bedData.add(BedInfoData("成人数", "", 1, 2, false))
                bedData.add(BedInfoData("儿童数", "", 0, 3, false))
                mRecycleBedInfo.layoutManager = LinearLayoutManager(this)
                confirmOrderBedInfoAdapter =
                    ConfirmOrderBedInfoAdapter(R.layout.item_bed_info, bedData.size)
                mRecycleBedInfo.adapter = confirmOrderBedInfoAdapter
                confirmOrderBedInfoAdapter.setNewData(bedData)
                confirmOrderBedInfoAdapter.setOnItemChildClickListener { adapter, view, position ->
                    val item = adapter.data[position] as BedInfoData
                    when (view?.id) {
                        // Child rows (mType 3) can go down to 0, and every other row stops at 1.
                        // Each change redraws the row and recomputes the total, which also
                        // refreshes roomNum, peopleNum and childNum.
                        R.id.mTextRoomReduce -> {
                            // 儿童数可减到0，其余至少保留1
                            if (item.mType == 3) {
                                if (item.quantity > 0) {
                                    item.quantity -= 1
                                    confirmOrderBedInfoAdapter.notifyItemChanged(position)
                                    calculateTotalHotel()

                                }
                            } else {
                                if (item.quantity > 1) {
                                    item.quantity -= 1
                                    confirmOrderBedInfoAdapter.notifyItemChanged(position)
                                    calculateTotalHotel()

                                }
                            }
                        }
                        // There is no upper bound on increments.
                        R.id.mTextRoomAdd -> {
                            item.quantity += 1
                            confirmOrderBedInfoAdapter.notifyItemChanged(position)
                            calculateTotalHotel()
                        }
                    }
                }
                // Wrapping rows let the traveller chips flow onto new lines.
                var manager = FlexboxLayoutManager(this)
                manager.flexWrap = FlexWrap.WRAP
                manager.flexDirection = FlexDirection.ROW
                mRecycleTravelerInfo.layoutManager = manager
                travelerAdapter =
                    TravelerAdapter(R.layout.item_traveler)
                mRecycleTravelerInfo.adapter = travelerAdapter
                travelerAdapter.setOnItemChildClickListener { adapter, view, position ->
                    val item = adapter.data[position] as TravelerInfoData
                    when (view?.id) {
                        R.id.mImageDelete -> {
                            // Removing a traveller only changes the list; the hotel total depends
                            // on rooms, so it is not recomputed.
                            adapter.remove(position)
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
                // This runs after setNewData, because calculateTotalHotel reads the bed rows from
                // the adapter.
                calculateTotalHotel()

                // The shown unit price becomes the first night's price when one is given, e.g.
                // priceList [200, 220] shows 200.
                if (priceList.isNotEmpty() && priceList[0].isNotEmpty()) {
                    findViewById<TextView>(R.id.mTextPrice).text =
                        MyUtils.doubleTrans(priceList[0].toDouble())
                }

            } else if (type == Constant.resTypeMap["特产"] || type == Constant.resTypeMap["特色"]) {
                // For these types the total is price × num, so num must already be set; it starts
                // at 1.
                calculateTotal()
                mConstraintLayoutShopInfo.visibility = View.VISIBLE
                mLinearSpecialityLink.visibility = View.VISIBLE
                mLinearRemark.visibility = View.VISIBLE
                mEditRemark.hint = "请输入备注信息"
                mTextUnit.text = "/个"
                if (type == Constant.resTypeMap["特产"]) {
                    mTextShopTitleName.text = "特产信息"
                    mTextShopNumName.text = "特产数量"
                } else {
                    mTextShopTitleName.text = "特色信息"
                    mTextShopNumName.text = "特色数量"
                }
            } else if (type == Constant.resTypeMap["餐饮"] || type == Constant.resTypeMap["景点"]) {
                calculateTotal()
                mConstraintLayoutShopInfo.visibility = View.VISIBLE
                if (type == Constant.resTypeMap["餐饮"]) {
                    mTextShopTitleName.text = "餐饮信息"
                    mTextShopNumName.text = "食用人数"
                    mTextUnit.text = "/个"
                    mLinearCheckInInfo.visibility = View.VISIBLE
                } else if (type == Constant.resTypeMap["景点"]) {
                    mTextShopTitleName.text = "景点信息"
                    mTextShopNumName.text = "门票数量"
                    mTextUnit.text = "/张"
                    mLinearCheckInInfo.visibility = View.VISIBLE
                }
            }
        }

    }

    // Requests the user's unused coupons (page 1) and takes the first coupon whose module_en
    // matches the type's group. The groups are tested in order: tourArrays ("tour"), then
    // lifeArray ("life"), then hotelArray ("hotel"). The break stops at the first match. If
    // nothing matches, the coupon section stays hidden and couponsItemData is not assigned.
    private fun getCouponsLists() {
        runRxLoading(NetWorkHelper.instance().createApi(
            RightsShopApi::class.java
        ).getUserCoupons("unused", 1)) { data ->
            if (data != null) {
                for (item in data) {
                    if (Constant.tourArrays.contains(type)) {
                        if (item.module_en == "tour") {
                            couponsItemData = item
                            mLinearCouponsNew.visibility = View.VISIBLE
                            Glide.with(this).load(R.mipmap.tour_coupons_icon)
                                .into(findViewById(R.id.mIvCouponsIcon))
                            findViewById<TextView>(R.id.mTvCouponsTitle3).text = item.module_zh
                            findViewById<TextView>(R.id.mTvPrice).text = "￥" + item.denomination
                            break
                        }
                    } else if (Constant.lifeArray.contains(type)) {
                        if (item.module_en == "life") {
                            couponsItemData = item
                            mLinearCouponsNew.visibility = View.VISIBLE
                            Glide.with(this).load(R.mipmap.life_coupons_icon)
                                .into(findViewById(R.id.mIvCouponsIcon))
                            findViewById<TextView>(R.id.mTvCouponsTitle3).text = item.module_zh
                            findViewById<TextView>(R.id.mTvPrice).text = "￥" + item.denomination
                            break
                        }
                    } else if (Constant.hotelArray.contains(type)) {
                        if (item.module_en == "hotel") {
                            couponsItemData = item
                            mLinearCouponsNew.visibility = View.VISIBLE
                            Glide.with(this).load(R.mipmap.hotel_coupons_icon)
                                .into(findViewById(R.id.mIvCouponsIcon))
                            findViewById<TextView>(R.id.mTvCouponsTitle3).text = item.module_zh
                            findViewById<TextView>(R.id.mTvPrice).text = "￥" + item.denomination
                            break
                        }
                    }
                }
            }
        }
    }

    // Labels rows 房间1, 房间2 and so on from adapterPosition + 1. Each bind attaches a TextWatcher
    // that copies the edited text into the row item's name.
    inner class CheckInInfoAdapter(layoutResId: Int) :
        BaseQuickAdapter<CheckInName, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: CheckInName?) {
            if (helper == null || item == null) return
            helper.setText(R.id.mTextRoomNumName, "房间${helper.adapterPosition + 1}")
            var mEditName = helper.getView<EditText>(R.id.mEditName)
            mEditName.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    item.name = s.toString()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
        }

    }

    // Builds one NightDetailData per night for NightDetailDialog, or an empty list when
    // priceList.size differs from night. The first row uses checkInDate as given. Later rows step
    // one day in milliseconds from check-in midnight, and a row is added only while that time is
    // before check-out midnight. Example: night 2 with priceList [200, 220] gives a check-in row
    // at 200 and a next-day row at 220.
    private fun dataNight(): List<NightDetailData> {
        val data = mutableListOf<NightDetailData>()
        var beginTimeLong: Long = 0L
        val beginTimeString = checkInDate + " 00:00:00"
        val endTimeString = checkOutDate + " 00:00:00"
        var beginTimeLongNew = TimeUtils.string2Millis(beginTimeString)
        var endTimeLong = TimeUtils.string2Millis(endTimeString)
        if (priceList.size == night) {
            for (i in 0..night - 1) {
                if (i == 0) {
                    beginTimeLong = beginTimeLongNew
                    var nightDetailData = NightDetailData()
                    nightDetailData.date = checkInDate
                    nightDetailData.roomNum = roomNum
                    if (priceList.isNotEmpty())
                        nightDetailData.price = priceList[i].toDouble()
                    data.add(nightDetailData)
                } else {
                    // 24 × 3600 × 1000 = 86,400,000 ms. This fits in Int before it is added to the
                    // Long.
                    beginTimeLong += 24 * 3600 * 1000
                    if (beginTimeLong < endTimeLong) {
                        var beginTimeString =
                            TimeUtils.millis2String(beginTimeLong).split(" ")[0]
                        var nightDetailData = NightDetailData()
                        nightDetailData.date = beginTimeString
                        nightDetailData.roomNum = roomNum
                        nightDetailData.price = priceList[i].toDouble()
                        data.add(nightDetailData)

                    }
                }
            }
        }
        return data
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // If the new subtotal no longer exceeds the coupon, the coupon is switched off before
            // the recompute. Example: price 30 with a coupon of 50: going from num 2 (60) to num 1
            // (30) drops the coupon.
            R.id.mTextReduce -> {
                if (num > 1) {
                    num -= 1
                    findViewById<TextView>(R.id.mTextNum).text = num.toString()
                    if (couponsPrice > 0 && price * num <= couponsPrice) {
                        findViewById<ImageView>(R.id.mIvSelect).tag = 0
                        findViewById<ImageView>(R.id.mIvSelect).setBackgroundResource(R.mipmap.feedback_no_selected)
                        couponsPrice = 0.0
                    }
                    calculateTotal()
                }

            }
            // Increments never change the coupon state, because a larger subtotal still exceeds
            // the coupon.
            R.id.mTextAdd -> {
                num += 1
                findViewById<TextView>(R.id.mTextNum).text = num.toString()
                calculateTotal()
            }

            R.id.mTextCommitOrder -> {
                purchase()
            }
            // The dialog receives a fresh dataNight list and the current totalPrice, which
            // includes any coupon.
            R.id.mTextDetailsNight -> {
                nightDetailDialog = NightDetailDialog(
                    this, dataNight(), night,
                    roomNum, totalPrice
                )
                XPopup.Builder(this).asCustom(nightDetailDialog).show()
            }
            R.id.mTextBookHint -> {
                XPopup.Builder(this).asCustom(BookLimitDialog(this, reserveRestrict)).show()
            }
            // The ids of the travellers already chosen go to the selection screen. Its answer
            // arrives in onActivityResult under RequestCode.
            R.id.mTextAddEdit -> {
                val list = travelerAdapter.data as ArrayList<TravelerInfoData>
                val ids = ArrayList<Int>()
                if (!list.isNullOrEmpty()) {
                    for (item: TravelerInfoData in list) {
                        ids.add(item.id)
                    }
                }
                startActivityForResult(
                    Intent(this, SelectTravelerActivity::class.java)
                        .putExtra("title", "选择入住人")
                        .putIntegerArrayListExtra("ids", ids),
                    RequestCode
                )

            }
            // Toggles the coupon. Switching it on needs the current total to be strictly above the
            // denomination.
            R.id.mIvSelect -> {

                if (findViewById<ImageView>(R.id.mIvSelect).tag == 0) {//未选中状态

                    // Example: a total of 120 with a 50 coupon turns it on, and the total becomes
                    // 70. A total of exactly 50 only shows the 满50可以使用 message.
                    if (totalPrice > couponsItemData.denomination) {
                        findViewById<ImageView>(R.id.mIvSelect).tag = 1
                        findViewById<ImageView>(R.id.mIvSelect).setBackgroundResource(R.mipmap.feedback_selected)
                        couponsPrice = couponsItemData.denomination.toDouble()
                        // The total is rebuilt from the base total minus couponsPrice, so selecting
                        // twice never subtracts the coupon twice.
                        calculateTotal()
                    } else {
                        showSuccess("满${couponsItemData.denomination}可以使用")
                    }
                } else if (findViewById<ImageView>(R.id.mIvSelect).tag == 1) {//选中状态
                    findViewById<ImageView>(R.id.mIvSelect).tag = 0
                    // Deselecting clears the discount before the recalculation, which brings the
                    // total back to the base total.
                    couponsPrice = 0.0
                    calculateTotal()
                    findViewById<ImageView>(R.id.mIvSelect).setBackgroundResource(R.mipmap.feedback_no_selected)
                }
            }

        }
    }

    // Every submit takes the rights-shop order path, whatever isDistribution holds.
    private fun purchase() {
        addOrderRightsSpecialty()
    }

    /**
     * 权益商城下单
     */
    private fun addOrderRightsSpecialty() {


        // Quantity starts as num and the contact fields come from the check-in inputs. The hotel
        // branch below replaces the quantity with roomNum.
        val rightsOrderBody = RightsOrderBody()
        rightsOrderBody.address_id = 0
        rightsOrderBody.quantity = num
        rightsOrderBody.contact_phone = mEditCheckInPhone.text.toString()
        rightsOrderBody.contact_address = ""
        rightsOrderBody.contact = ""
        rightsOrderBody.remarks = ""
        rightsOrderBody.contact = mEditCheckInName.text.toString()
        // A hotel or homestay order carries the rooms the total counts, the stay and the travellers.
        if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]) {
            rightsOrderBody.quantity = roomNum
            rightsOrderBody.start_date = checkInDate
            rightsOrderBody.end_date = checkOutDate
            rightsOrderBody.number_of_adults = peopleNum
            rightsOrderBody.number_of_children = childNum
            rightsOrderBody.travelers = ArrayList(travelerAdapter.data)
        }

        // The coupon id is sent only while the toggle tag is 1, which matches the discount already
        // in totalPrice.
        if (findViewById<ImageView>(R.id.mIvSelect).tag == 1)
            rightsOrderBody.coupon_id = couponsItemData.id
        runRxLoading(
            NetWorkHelper.instance().createApi(
                RightsShopApi::class.java
            ).addRightsSpecialShopOrders(
                id,
                type,
                rightsOrderBody
            )
        ) { data ->
            if (data != null) {
                // The payment screen gets the discounted totalPrice, the new order id and fromType
                // 7. This screen then finishes, so back navigation skips it.
                startActivity(
                    Intent(
                        this,
                        PayTypeActivity::class.java
                    )
                        .putExtra("price", totalPrice)
                        .putExtra("orderId", data.id)
                        .putExtra("isRightsShop", isRightsShop)
                        .putExtra("fromType", 7) //权益商城
                )
                finish()
            }
        }
    }

    // Chooses the order route by type. Specialty and feature types are validated first, dining and
    // sights post directly, and hotels and homestays go to orderToHotel with "distributions".
    private fun distributionPurchase() {
        if (type != Constant.resTypeMap["酒店"] && type != Constant.resTypeMap["民宿"]) {
            if (type == Constant.resTypeMap["特产"]) {
                checkSpecialtyInput(true)
            } else if (type == Constant.resTypeMap["特色"]) {
                checkFeatureInput(true)
            } else if (type == Constant.resTypeMap["餐饮"] || type == Constant.resTypeMap["景点"]) {
                distributionRes()
            }
        } else {
            orderToHotel("distributions")
        }
    }


    // Same dispatch as distributionPurchase, but with the non-distribution variants and
    // "resources" for hotels.
    private fun publicPurchase() {
        if (type != Constant.resTypeMap["酒店"] && type != Constant.resTypeMap["民宿"]) {
            if (type == Constant.resTypeMap["特产"]) {
                checkSpecialtyInput(false)
            } else if (type == Constant.resTypeMap["特色"]) {
                checkFeatureInput(false)
            } else if (type == Constant.resTypeMap["餐饮"] || type == Constant.resTypeMap["景点"]) {
                publicRes()
            }
        } else {
            orderToHotel("resources")
        }
    }


    /**
     * 预订酒店
     */
    private fun orderToHotel(mType: String) {
        // Checks, in order, that at least one traveller is chosen, then the contact name, then the
        // phone. The first empty one shows its error and returns.
        val mEditCheckInName = findViewById<EditText>(R.id.mEditCheckInName).text.toString()
        val mEditCheckInPhone = findViewById<EditText>(R.id.mEditCheckInPhone).text.toString()
        val checkInData = travelerAdapter.data
        val bedData = confirmOrderBedInfoAdapter.data
        val bedDataNew = ArrayList<BedInfoData>()
        for (item in bedData) {
            if (item.mType == 1) { //房间数
                bedDataNew.add(item)
            }
        }

        if (checkInData.isEmpty()) {
            showError("请选择入住人")
            return
        }
        if (mEditCheckInName.isEmpty()) {
            showError("请填写联系人姓名")
            return
        }
        if (mEditCheckInPhone.isEmpty()) {
            showError("请输入联系人手机号")
            return
        }
    }

    // Checks the link name, phone and address in that order; only when all three are non-empty
    // does the flag pick the distribution or public call.
    private fun checkSpecialtyInput(isDistribution: Boolean) {
        if (findViewById<EditText>(R.id.mEditLinkName).text.toString().isEmpty()) {
            showError("请输入联系人姓名")
        } else if (findViewById<EditText>(R.id.mEditLinkPhone).text.toString().isEmpty()) {
            showError("请输入联系人手机号")
        } else if (findViewById<EditText>(R.id.mEditLinkAddress).text.toString().isEmpty()) {
            showError("请输入联系人地址")
        } else {
            if (isDistribution) {
                distributionSpecialty()
            } else {
                publicSpecialty()
            }
        }

    }

    // Same three checks as checkSpecialtyInput. The distribution branch shares
    // distributionSpecialty with specialties.
    private fun checkFeatureInput(isDistribution: Boolean) {
        if (findViewById<EditText>(R.id.mEditLinkName).text.toString().isEmpty()) {
            showError("请输入联系人姓名")
        } else if (findViewById<EditText>(R.id.mEditLinkPhone).text.toString().isEmpty()) {
            showError("请输入联系人手机号")
        } else if (findViewById<EditText>(R.id.mEditLinkAddress).text.toString().isEmpty()) {
            showError("请输入联系人地址")
        } else {
            if (isDistribution) {
                distributionSpecialty()
            } else {
                publicFeature()
            }
        }

    }

    private fun distributionSpecialty() {
    }

    private fun publicSpecialty() {
    }

    private fun publicFeature() {
    }

    // Posts the resource id, type and num as a string to DistributionApi. A non-null result opens
    // payment with fromType 3 and closes this screen.
    private fun distributionRes() {
        runRxLoading(
            NetWorkHelper.instance().createApi(
                DistributionApi::class.java
            ).userResPurchaseViewpoint(
                id,
                type,
                num.toString()
            )
        ) { data ->
            if (data != null) {
                startActivity(
                    Intent(
                        this,
                        PayTypeActivity::class.java
                    )
                        .putExtra("price", totalPrice)
                        .putExtra("orderId", data.id)
                        .putExtra("fromType", 3)
                )

                finish()

            }
        }
    }

    // Same flow as distributionRes, but through resPurchaseViewpoint.
    private fun publicRes() {
        runRxLoading(
            NetWorkHelper.instance().createApi(
                DistributionApi::class.java
            ).resPurchaseViewpoint(
                id,
                type,
                num.toString()
            )
        ) { data ->
            if (data != null) {
                startActivity(
                    Intent(
                        this,
                        PayTypeActivity::class.java
                    )
                        .putExtra("price", totalPrice)
                        .putExtra("orderId", data.id)
                        .putExtra("fromType", 3)
                )

                finish()

            }
        }
    }

    // Hotel and homestay types delegate to calculateTotalHotel. Otherwise the total is price × num
    // − couponsPrice, e.g. 30 × 3 − 20 = 70.
    private fun calculateTotal() {
        if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]) {
            calculateTotalHotel()
            return
        }
        totalPrice = price * num
        totalPrice -= couponsPrice   //利用优惠券进行减法
        findViewById<TextView>(R.id.mTextTotalPrice).text = "￥" + MyUtils.doubleTrans(totalPrice)
    }

    private fun calculateTotalHotel() {
        // The counts are reset before summing, so repeated calls rebuild them instead of adding to
        // the old values.
        roomNum = 0
        peopleNum = 0
        childNum = 0
        for (item in confirmOrderBedInfoAdapter.data) {
            if (item.mType == 1) { //房间数
                roomNum += item.quantity
            } else if (item.mType == 2) { //成人数
                peopleNum += item.quantity
            } else if (item.mType == 3) { //儿童数
                childNum += item.quantity
            }
        }
        var price = 0.0
        for (eachPrice in priceList) {
            // Null or empty night prices count as 0.0, so a missing night lowers the sum instead
            // of failing.
            price += if (!eachPrice.isNullOrEmpty()) eachPrice.toDouble() else 0.0
        }
        // Example: priceList [200, 220] with 2 rooms gives (200 + 220) × 2 = 840. Adults and
        // children do not affect the hotel total; couponsPrice is subtracted from it.
        totalPrice = price * roomNum - couponsPrice
        findViewById<TextView>(R.id.mTextTotalPrice).text = "￥" + MyUtils.doubleTrans(totalPrice)
    }


    companion object {
        /**
         * RequestCode tags the traveller selection request. onActivityResult only accepts a result
         * whose code equals ResultCode.
         */
        const val RequestCode = 2000
        const val ResultCode = 2001
    }

    // Parses the "data" extra as a JSON list of travellers and replaces the adapter's list. A null
    // or empty list keeps the current travellers.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RequestCode && resultCode == ResultCode) {
            if (data != null) {
                val list = MyUtils.JsonToArrayList<TravelerInfoData>(
                    data.getStringExtra("data"),
                    TravelerInfoData::class.java
                )
                if (!list.isNullOrEmpty()) {
                    travelerAdapter.setNewData(list)
                }
            }
        }
    }
}
