/*
 * Drives an order confirmation screen. It reads the product, its prices and the add-on packages
 * from the launching Intent, and it lets the user adjust adult, child and single-room counts and
 * package quantities, pick travelers and, in the rights shop, apply one coupon. Every quantity or
 * coupon change runs calculateTotal, which rewrites the shared totalPrice and couponsPrice and the
 * shown total. purchase validates the contact fields, builds the order body from the adapters and
 * posts it to one of three endpoints, chosen by isRightsShop and then isDistribution. On success
 * it opens the payment screen with totalPrice. onContentCreate must run initView before initData
 * and initListener, because the later steps use the adapters and flags that initView sets up.
 */
package com.zx.ymy.ui.mine.bClient.order

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.ConfirmOrderStandardAdapter
import com.zx.ymy.adapter.ConfirmOrderUpdatePackageAdapter
import com.zx.ymy.adapter.TravelerAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.BookLimitDialog
import com.zx.ymy.dialog.TravelOrderDetailDialog
import com.zx.ymy.entity.CouponsItemData
import com.zx.ymy.entity.OrderBodyRights
import com.zx.ymy.entity.OrderPeopleNumData
import com.zx.ymy.entity.PriceDetailData
import com.zx.ymy.entity.StandardOrderBody
import com.zx.ymy.entity.TravelerInfoData
import com.zx.ymy.entity.UpdatePackageData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.RightsShopApi
import com.zx.ymy.ui.custom.guide.PayTypeActivity
import com.zx.ymy.ui.mine.bClient.order.traveler.SelectTravelerActivity
import com.zx.ymy.util.MyUtils

import kotlinx.android.synthetic.main.activity_confirm_order.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

//确认订单(标准模式)
class ConfirmOrderActivity : BaseActivity(), View.OnClickListener {
    /**
     * Request and result codes for the traveler-selection round trip. The add-traveler click
     * starts SelectTravelerActivity with RequestCode, and onActivityResult accepts only data that
     * comes back with ResultCode.
     */
    companion object {
        const val RequestCode = 2000
        const val ResultCode = 2001
    }

    /**
     * Product type key from the Intent. It selects tour-special handling, the coupon module to
     * match and the rights-shop type sent with the order.
     */
    private var type: String = ""
    private var teamId = 0
    private var id = 0
    /**
     * Date sent as both date fields of the order. It is set only for tour-specials, from the
     * Intent or the date picker, and for rights-shop orders; otherwise it stays empty.
     */
    private var travelDate: String = ""
    private lateinit var updatePackageAdapter: ConfirmOrderUpdatePackageAdapter
    private lateinit var confirmOrderStandardAdapter: ConfirmOrderStandardAdapter
    /**
     * Unit prices for the three people-count rows, passed in by the caller and multiplied by each
     * row's quantity in calculateTotal.
     */
    private var adultPrice: Double = 0.0
    private var childPrice: Double = 0.0
    private var roomPrice: Double = 0.0
    private var price: Double = 0.0
    /**
     * Subtotals kept only in the non-tour branch of calculateTotal: the package sum and the sum of
     * the people and room rows.
     */
    private var updatePackageTotalPrice: Double = 0.0
    private var peopleRoomTotalPrice: Double = 0.0
    private var updateList = ArrayList<UpdatePackageData>()
    /**
     * When true, package prices come from price instead of purchase_price, and a non-rights order
     * goes to the distribution purchase endpoint.
     */
    private var isDistribution: Boolean = false
    private var isRightsShop: Boolean = false
    /**
     * The first fetched coupon whose module matches the product category. It stays uninitialised
     * when none matches.
     */
    private lateinit var couponsItemData: CouponsItemData//优惠券
    /**
     * Amount currently taken off the total. It is zero whenever the coupon is not selected.
     */
    private var couponsPrice: Double = 0.0//优惠券金额

    override fun getContentId(): Int {
        return R.layout.activity_confirm_order
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    /**
     * Order matters: initView creates both price adapters and calls calculateTotal, initData
     * creates the traveler adapter, and initListener attaches click handlers to all three.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    /**
     * Booking restriction text shown by the booking-hint dialog.
     */
    private var reserveRestrict: String = ""
    /**
     * Amount payable after any coupon. It is rewritten by every calculateTotal call and passed to
     * the payment screen.
     */
    private var totalPrice: Double = 0.0
    private fun initView() {
        // type and reserveRestrict are stored in non-null String fields, so the launching Intent
        // is expected to carry both extras.
        type = intent.getStringExtra("type")
        id = intent.getIntExtra("id", 0)
        teamId = intent.getIntExtra("team_id", 0)
        isDistribution = intent.getBooleanExtra("isDistribution", false)
        val title = intent.getStringExtra("title")
        adultPrice = intent.getDoubleExtra("adultPrice", 0.0)
        childPrice = intent.getDoubleExtra("childPrice", 0.0)
        roomPrice = intent.getDoubleExtra("roomPrice", 0.0)
        price = intent.getDoubleExtra("price", 0.0)
        reserveRestrict = intent.getStringExtra("reserveRestrict")
        try {
            isRightsShop = intent.getBooleanExtra("isRightsShop", false)
        } catch (e: Exception) {
        }
        ImmersionBar(R.color.colorF8F8F8)
        mTextTitle.text = "确认订单"
        toolbar.background = ContextCompat.getDrawable(this, R.color.colorF8F8F8)
        mTextCommitOrder.setOnClickListener(this)
        mTextBookHint.setOnClickListener(this)
        mTextAddEdit.setOnClickListener(this)
        mTextDetail.setOnClickListener(this)
        //默认提交人数
        val dataList = ArrayList<OrderPeopleNumData>()
        // Default counts: one adult and no children or single rooms. mType 1, 2 and 3 is the key
        // the click handlers and purchase use to tell the rows apart.
        dataList.add(OrderPeopleNumData("成人数", 1, "", adultPrice, 1))
        dataList.add(OrderPeopleNumData("儿童数", 0, "2-12周岁（不含）", childPrice, 2))
        dataList.add(OrderPeopleNumData("单房差", 0, "需支付房差费", roomPrice, 3))
        mRecyclePeopleNum.layoutManager = LinearLayoutManager(this)
        // Both price adapters must exist before the calculateTotal calls below, since that method
        // reads their data.
        confirmOrderStandardAdapter = ConfirmOrderStandardAdapter(R.layout.item_order_people_num, dataList.size)
        mRecyclePeopleNum.adapter = confirmOrderStandardAdapter
        confirmOrderStandardAdapter.setNewData(dataList)
        //选择套餐
        mRecycleUpdatePackage.layoutManager = LinearLayoutManager(this)
        updatePackageAdapter = ConfirmOrderUpdatePackageAdapter(R.layout.item_confirm_order_update_package, isDistribution)
        mRecycleUpdatePackage.adapter = updatePackageAdapter
        // Add-on packages arrive as a JSON array. The package section stays hidden when the extra
        // is missing or the list is empty.
        val dataJson = intent.getStringExtra("data")
        if (dataJson != null) {
            updateList = MyUtils.JsonToArrayList(dataJson, UpdatePackageData::class.java)
            if (updateList.isNotEmpty()) {
                mLinearUpdatePackage.visibility = View.VISIBLE
                updatePackageAdapter.setNewData(updateList)
                calculateTotal()
            }
        }
        mTextTitleName.text = title
        // Tour-specials have no people rows, so that list is hidden. The time view becomes
        // clickable and opens a date picker, and the initial date comes from the "time" extra.
        if (isTourSpecial()) {//跟团专享的情况
            mTextTime.setOnClickListener(this)
            travelDate = intent.getStringExtra("time")
            mRecyclePeopleNum.visibility = View.GONE
            mTvwarning.visibility = View.GONE
            mTextTime.text = MyUtils.FormatTime2(travelDate)
        } else {
            // Other products only display the passed time; the rights shop also keeps it as the
            // order date.
            mTextTime.text = intent.getStringExtra("time")
            if (isRightsShop) {//特权商城
                travelDate = intent.getStringExtra("time")
            }
        }
        // Computes the initial total from the default counts, so the screen shows a price before
        // any interaction.
        calculateTotal()
    }

    //计算总金额
    private fun calculateTotal() {
        // Tour-specials total only the packages. Each package adds unit price times quantity, and
        // a missing or empty price string counts as 0.
        if (isTourSpecial()) {//跟团专享的情况
            totalPrice = 0.0
            updatePackageAdapter.data.forEach {
                totalPrice += (if (isDistribution) {//是微商城的区分一下
                    if (it.price.isNullOrEmpty()) {
                        0.0
                    } else {
                        it.price.toDouble()
                    }
                } else {
                    if (it.purchase_price.isNullOrEmpty()) {
                        0.0
                    } else {
                        it.purchase_price.toDouble()
                    }
                } * it.quantity)
            }
        } else {
            // Non-tour total is the package subtotal plus the people rows. For example, 2 adults
            // at 100, 1 child at 50 and 0 rooms give 250; one package at 30 with quantity 2 gives
            // 60; the total is 310.
            updatePackageTotalPrice = 0.0
            updatePackageAdapter.data.forEach {
                updatePackageTotalPrice += (if (isDistribution) {//是微商城的区分一下
                    if (it.price.isNullOrEmpty()) {
                        0.0
                    } else {
                        it.price.toDouble()
                    }
                } else {
                    if (it.purchase_price.isNullOrEmpty()) {
                        0.0
                    } else {
                        it.purchase_price.toDouble()
                    }
                } * it.quantity)
            }
            peopleRoomTotalPrice = 0.0
            confirmOrderStandardAdapter.data.forEach {
                peopleRoomTotalPrice += (it.price * it.quantity)
            }
            totalPrice = peopleRoomTotalPrice + updatePackageTotalPrice
        }
        // Coupon rule for the rights shop: if the gross total falls to or below the applied coupon
        // amount, the coupon is dropped and the checkbox cleared. For example, a 50 coupon on a
        // total of 40 leaves the total at 40; on a total of 310 it gives 260.
        if (isRightsShop) {
            if (couponsPrice > 0 && totalPrice <= couponsPrice) {
                couponsPrice = 0.0
                mIvSelect.tag = 0
                mIvSelect.setBackgroundResource(R.mipmap.feedback_no_selected)
            }
            totalPrice -= couponsPrice
        }
        // The total is shown with a yuan sign after MyUtils.doubleTrans formatting.
        mTextTotalPrice.text = "¥" + MyUtils.doubleTrans(totalPrice)
    }

    /**
     * Only the exact type string "tour-specials" counts; every other type uses the people-count
     * rows.
     */
    private fun isTourSpecial(): Boolean {
        //跟团专享（没有成人数，儿童数）
        return type == "tour-specials"
    }

    private lateinit var travelerAdapter: TravelerAdapter
    /**
     * Travelers are laid out left to right and wrap onto new lines. The coupon request runs only
     * for rights-shop orders.
     */
    private fun initData() {
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        //自动换行
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        //方向 从左到右
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        mRecycleTravelerInfo.layoutManager = flexboxLayoutManager
        travelerAdapter = TravelerAdapter(R.layout.item_traveler)
        mRecycleTravelerInfo.adapter = travelerAdapter
        if (isRightsShop) {
            getCouponsLists()
        }
    }

    //获取可用优惠券
    private fun getCouponsLists() {
        // Fetches unused coupons and takes the first one whose module_en matches the product
        // category: "tour", "life" or "hotel", depending on which Constant list contains type.
        // return@runRxLoading stops the scan after that first match and leaves the coupon panel
        // visible; if nothing matches, the panel is not shown.
        runRxLoading(NetWorkHelper.instance().createApi(RightsShopApi::class.java).getUserCoupons("unused", 1), {
            it?.forEach { couponsItemData ->
                if (Constant.tourArrays.contains(type)) {//景点门票
                    if (couponsItemData.module_en == "tour") {
                        this.couponsItemData = couponsItemData
                        mLinearCoupons.visibility = View.VISIBLE
                        Glide.with(this).load(R.mipmap.tour_coupons_icon).into(mIvCouponsIcon)
                        mTvCouponsTitle3.text = couponsItemData.module_zh
                        mTvPrice.text = "¥" + couponsItemData.denomination
                        return@runRxLoading
                    }
                } else if (Constant.lifeArray.contains(type)) {//全球玩乐
                    if (couponsItemData.module_en == "life") {
                        this.couponsItemData = couponsItemData
                        mLinearCoupons.visibility = View.VISIBLE
                        Glide.with(this).load(R.mipmap.life_coupons_icon).into(mIvCouponsIcon)
                        mTvCouponsTitle3.text = couponsItemData.module_zh
                        mTvPrice.text = "¥" + couponsItemData.denomination
                        return@runRxLoading
                    }
                } else if (Constant.hotelArray.contains(type)) {//全球住宿
                    if (couponsItemData.module_en == "hotel") {
                        this.couponsItemData = couponsItemData
                        mLinearCoupons.visibility = View.VISIBLE
                        Glide.with(this).load(R.mipmap.hotel_coupons_icon).into(mIvCouponsIcon)
                        mTvCouponsTitle3.text = couponsItemData.module_zh
                        mTvPrice.text = "¥" + couponsItemData.denomination
                        return@runRxLoading
                    }
                }
            }
        })
    }

    private fun initListener() {
        // The tag marks the coupon state, with 0 for not applied and 1 for applied. onClick and
        // calculateTotal both read and write it.
        if (isRightsShop) {
            mIvSelect.setOnClickListener(this)
            mIvSelect.tag = 0
        }
        // The delete icon removes that traveler from the list that purchase sends.
        travelerAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as TravelerInfoData
            when (view.id) {
                com.zx.zsh.R.id.mImageDelete -> {
                    adapter.remove(position)
                    adapter.notifyDataSetChanged()
                }
            }
        }
        // Package quantities never go below 0. Each change edits the bean in place and
        // recalculates, so the total and the submitted updateList entries reflect the new count.
        updatePackageAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as UpdatePackageData
            var quantity = bean.quantity
            when (view.id) {
                R.id.mTextItemReduce -> {
                    if (quantity > 0) {
                        quantity--
                        bean.quantity = quantity
                        updatePackageAdapter.notifyDataSetChanged()
                        calculateTotal()
                    }
                }
                R.id.mTextItemAdd -> {
                    quantity++
                    bean.quantity = quantity
                    updatePackageAdapter.notifyDataSetChanged()
                    calculateTotal()
                }
            }
        }
        // People rows have lower bounds: adults stay at least 1, while children and single rooms
        // stay at least 0. There is no upper bound. The row is redrawn after any tap, even when
        // the decrement was refused.
        confirmOrderStandardAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as OrderPeopleNumData
            when (view.id) {
                com.zx.zsh.R.id.mTextReduce -> {    //减
                    when (bean.mType) {//1成人数，2儿童数，3单房差
                        1 -> {//成人数
                            if (bean.quantity > 1) {
                                bean.quantity--
                                calculateTotal()
                            }
                        }
                        2 -> {//儿童数
                            if (bean.quantity > 0) {
                                bean.quantity--
                                calculateTotal()
                            }
                        }
                        3 -> {//单房差
                            if (bean.quantity > 0) {
                                bean.quantity--
                                calculateTotal()
                            }
                        }
                    }
                    confirmOrderStandardAdapter.notifyDataSetChanged()
                }
                com.zx.zsh.R.id.mTextAdd -> {//加
                    when (bean.mType) {//1成人数，2儿童数，3单房差
                        1 -> {//成人数
                            bean.quantity++
                            calculateTotal()
                        }
                        2 -> {//儿童数
                            bean.quantity++
                            calculateTotal()
                        }
                        3 -> {//单房差
                            bean.quantity++
                            calculateTotal()
                        }
                    }
                    confirmOrderStandardAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Checks run in order (at least one traveler, a non-empty contact name, a mobile number
     * accepted by RegexUtils.isMobileSimple), and the first failure shows an error and stops.
     */
    private fun purchase() {//提交订单
        val contactPerson = mEditName.text.toString()
        val contactMobile = mEditPhone.text.toString()
        if (travelerAdapter.data.isEmpty()) {
            showError("请添加出行人信息")
            return
        }
        if (contactPerson.isEmpty()) {
            showError("请输入联系人")
            return
        }
        if (!RegexUtils.isMobileSimple(contactMobile)) {
            showError("手机号格式不正确")
            return
        }
        // These start values are replaced by the quantities of the three rows added in initView,
        // so the body carries what the user chose; in tour-specials those hidden rows keep 1, 0
        // and 0.
        var adultNumber = 1 //成人数
        var singleRoom = 1 //单房差
        var childrenNumber = 0//儿童数
        confirmOrderStandardAdapter.data.forEach {//1成人数，2儿童数，3单房差
            when (it.mType) {//1成人数，2儿童数，3单房差
                1 -> {
                    adultNumber = it.quantity
                }
                2 -> {
                    childrenNumber = it.quantity
                }
                3 -> {
                    singleRoom = it.quantity
                }
            }
        }
        // updateList holds the same package objects the adapter edits, so their quantities match
        // what is on screen.
        val body = StandardOrderBody(
            travelDate,
            travelDate,
            teamId,
            adultNumber,
            childrenNumber,
            singleRoom,
            contactPerson,
            contactMobile,
            updateList,
            travelerAdapter.data
        )
        if (isRightsShop) {//特权商城 优惠券商品购买 微商城购买
            // The coupon id is sent only while a coupon amount is applied; otherwise, or if
            // couponsItemData was never set, 0 is sent.
            val couponsId = try {
                if (couponsPrice > 0) couponsItemData.id else 0
            } catch (e: Exception) {
                0
            }
            val orderBodyRights = OrderBodyRights(
                travelDate,
                travelDate,
                teamId,
                adultNumber,
                childrenNumber,
                singleRoom,
                contactPerson,
                contactMobile,
                updateList,
                travelerAdapter.data,
                couponsId
            )
            // The rights-shop order is posted with the product id and the type mapped through
            // Constant.rightsTypeMap. The error callback does nothing.
            runRxLoading(
                NetWorkHelper.instance().createApi(RightsShopApi::class.java).addRightsShopOrders(
                    id,
                    Constant.rightsTypeMap[type].toString(),
                    orderBodyRights
                ), {
                    // On a non-null result, the payment screen receives the computed total, the
                    // new order id, fromType 4 and the rights-shop flag, and this screen closes.
                    it?.let { data ->
                        startActivity(
                            Intent(this, PayTypeActivity::class.java)
                                .putExtra("isRightsShop", isRightsShop)
                                .putExtra("price", totalPrice)
                                .putExtra("orderId", data.id)
                                .putExtra("fromType", 4)
                        )
                        finish()
                    }
                }, {

                }
            )
        } else if (isDistribution) {
            // Distribution orders post only the id and body; success opens the payment screen with
            // the same extras but without isRightsShop.
            runRxLoading(
                NetWorkHelper.instance().createApi(DistributionApi::class.java).userBoutiquesPurchase(id, body),
                {
                    it?.let { data ->
                        startActivity(Intent(this, PayTypeActivity::class.java).putExtra("price", totalPrice).putExtra("orderId", data.id).putExtra("fromType", 4))
                        finish()
                    }
                }
            )
        } else {
            // Default path posts type, id and body to boutiquesPurchase; success handling is the
            // same as in the distribution branch.
            runRxLoading(
                NetWorkHelper.instance().createApi(DistributionApi::class.java).boutiquesPurchase(type, id, body),
                {
                    it?.let { data ->
                        startActivity(Intent(this, PayTypeActivity::class.java).putExtra("price", totalPrice).putExtra("orderId", data.id).putExtra("fromType", 4))
                        finish()
                    }
                }
            )
        }
    }

    //进入到预约订单详情
    private fun toReservationOrderDetail(orderId: Int) {
        // Opens the appointment-and-pay screen for an order id with myOrderType 1.
        startActivity(Intent(this, OrderAppointmentAndPayActivity::class.java).putExtra("id", orderId).putExtra("myOrderType", 1))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The returned "data" extra is a JSON traveler list that replaces the current travelers. A
        // null or empty list keeps the existing selection.
        if (requestCode == RequestCode && resultCode == ResultCode) {
            data?.let {
                val dataStr = it.getStringExtra("data")
                val dataList = MyUtils.JsonToArrayList(dataStr, TravelerInfoData::class.java)
                if (!dataList.isNullOrEmpty()) {
                    travelerAdapter.setNewData(dataList)
                }
            }
        }
    }

    /**
     * The picker starts on today, and minDate is set to the current moment so that no earlier day
     * can be chosen.
     */
    private fun getStartDay() {
        val c = Calendar.getInstance()
        val dialog =
            DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                c[year, month] = dayOfMonth
                travelDate = TimeUtils.date2String(c.time, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
                mTextTime.text = MyUtils.FormatTime2(travelDate)
            }, c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DATE])
        dialog.datePicker.minDate = c.timeInMillis
        dialog.show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Toggles the coupon. Selecting it sets couponsPrice to the coupon denomination and
            // recalculates; deselecting it zeroes the amount and recalculates. If the total is too
            // low, a hint with the minimum amount is shown instead.
            com.zx.zsh.R.id.mIvSelect -> {
                if (mIvSelect.tag == 0) {
                    // The coupon applies only when the current total is strictly greater than its
                    // denomination. A later quantity change that brings the total under it
                    // removes the coupon again.
                    if (totalPrice > couponsItemData.denomination) {
                        mIvSelect.tag = 1
                        mIvSelect.setBackgroundResource(R.mipmap.feedback_selected)
                        couponsPrice = couponsItemData.denomination.toDouble()
                        calculateTotal()
                    } else {
                        showSuccess("满${couponsItemData.denomination}可以使用")
                    }
                } else if (mIvSelect.tag == 1) {
                    mIvSelect.tag = 0
                    couponsPrice = 0.0
                    calculateTotal()
                    mIvSelect.setBackgroundResource(R.mipmap.feedback_no_selected)
                }
            }
            // The date picker opens only for tour-specials, the one case where this listener is
            // registered.
            com.zx.zsh.R.id.mTextTime -> {//选择开始日期
                if (isTourSpecial()) {
                    getStartDay()
                }
            }
            com.zx.zsh.R.id.mTextBookHint -> {//预定提示
                XPopup.Builder(this)
                    .asCustom(BookLimitDialog(this, reserveRestrict))
                    .show()
            }
            com.zx.zsh.R.id.mTextAddEdit -> {//添加出行人
                // Sends the ids of the travelers already chosen so the selection screen can mark
                // them, and expects the result through onActivityResult with RequestCode.
                val data = travelerAdapter.data as ArrayList<TravelerInfoData>
                val ids = arrayListOf<Int>()
                if (data.isNotEmpty()) {
                    data.forEach {
                        ids.add(it.id)
                    }
                }
                startActivityForResult(
                    Intent(this, SelectTravelerActivity::class.java).putExtra("title", "选择出行人").putIntegerArrayListExtra("ids", ids),
                    RequestCode
                )
            }
            // Builds "unit price*quantity" rows for the breakdown dialog: people rows except in
            // tour-specials, then every package using the same price field as calculateTotal, then
            // the coupon as a negative row.
            com.zx.zsh.R.id.mTextDetail -> {//支付明细
                val priceDetailLists = ArrayList<PriceDetailData>()
                if (!isTourSpecial()) {
                    confirmOrderStandardAdapter.data.forEach {
                        priceDetailLists.add(PriceDetailData(it.title, "¥" + MyUtils.doubleTrans(it.price) + "*" + it.quantity))
                    }
                }
                updatePackageAdapter.data.forEach {
                    priceDetailLists.add(
                        PriceDetailData(it.title, "¥" + MyUtils.doubleTrans(if (isDistribution) it.price else it.purchase_price) + "*" + it.quantity)
                    )
                }
                if (isRightsShop && couponsPrice > 0) {//都存在优惠券金额的情况下在显示
                    priceDetailLists.add(
                        PriceDetailData("优惠券", "-¥${MyUtils.doubleTrans(couponsPrice)}")
                    )
                }
                // The dialog shows the same totalPrice that calculateTotal last computed, next to
                // the rows.
                XPopup.Builder(this).asCustom(
                    TravelOrderDetailDialog(
                        this@ConfirmOrderActivity,
                        totalPrice,
                        priceDetailLists
                    )
                ).show()
            }
            com.zx.zsh.R.id.mTextCommitOrder -> {//提交订单
                purchase()
            }
        }
    }
}
