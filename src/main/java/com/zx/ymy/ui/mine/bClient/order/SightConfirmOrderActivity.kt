/*
 * Builds an order confirmation screen for one resource whose details arrive as Intent extras, and
 * chooses its layout by type: 酒店/民宿, 餐饮/景点 or 特产/特色. 景点 items with source_type "tty" also get a
 * four-day price calendar filled from DistributionApi. Picking a date sets price, selectDate and
 * the selected sale and purchase prices, which calculateTotal and checkPrice then use. Hotel-type
 * orders instead take room, adult and child counts from ConfirmOrderBedInfoAdapter and price them
 * in calculateTotalHotel. Committing runs onClick, then checkPrice or purchase, then the
 * distribution or public order call, and on success opens PayTypeActivity with totalPrice and the
 * new order id.
 */
package com.zx.ymy.ui.mine.bClient.order

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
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
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.ConfirmOrderBedInfoAdapter
import com.zx.ymy.adapter.SightCalendarAdapter
import com.zx.ymy.adapter.TravelerAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.BookLimitDialog
import com.zx.ymy.dialog.BuyNoticeDialog
import com.zx.ymy.dialog.NightDetailDialog
import com.zx.ymy.dialog.StandardsSightCalendarDialog
import com.zx.ymy.entity.BedInfoData
import com.zx.ymy.entity.CalendarData
import com.zx.ymy.entity.CheckInName
import com.zx.ymy.entity.HotelToOrderData
import com.zx.ymy.entity.NightDetailData
import com.zx.ymy.entity.TicketCalData
import com.zx.ymy.entity.TravelerInfoData
import com.zx.ymy.entity.dateitem
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.ui.custom.guide.PayTypeActivity
import com.zx.ymy.ui.mine.bClient.order.traveler.SelectTravelerActivity
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.MyUtils

import kotlinx.android.synthetic.main.activity_sight_confirm_order.*

import java.util.Arrays
import java.util.Calendar

import kotlin.math.min

class SightConfirmOrderActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read from the "id" extra and sent as the resource id in every order request.
     */
    private var resId: Int = 0
    private var day: Int = 0
    /**
     * 1 means the ticket expires validity_day days from selectDate and 2 means the fixed
     * expire_time; getTickeyExpireTime returns an empty string for any other value.
     */
    private var validity_type = 0
    private var validity_day = 0
    private var start_time: Int = 0
    /**
     * Held in seconds. getTickeyExpireTime multiplies it by 1000 before turning it into a date.
     */
    private var expire_time: Long = 0
    /**
     * Checked on commit for tty 景点 orders only. max_num is only shown in the limit text and never
     * enforced here.
     */
    private var min_num = 0
    private var max_num = 0
    private var coverImage = ""
    /**
     * Unit price times quantity, or for hotels the summed nightly prices times rooms. It is passed
     * to PayTypeActivity as "price".
     */
    private var totalPrice = 0.0
    /**
     * Unit price used by calculateTotal. It starts from the "price" extra and is replaced by the
     * sale price of the chosen calendar day.
     */
    private var price = 0.0
    /**
     * Selected sale price and, at 83, selected purchase price. Both are sent to checkPrice before
     * a tty 景点 order is placed.
     */
    private var selectPrice = 0.0
    private var selectAmount = 0.0
    private var purchasePrice  = 0.0
    private var salePrice = 0.0
    private var selectPurchasePrice = 0.0
    /**
     * Overwritten with the current year and month each time a date dialog opens, so these starting
     * values are only placeholders until then.
     */
    private var year = 2019
    private var month = 1
    private var isDistribution = false
    /**
     * Ticket or item quantity shared by both sets of +/- buttons. The reduce buttons never let it
     * drop below 1.
     */
    private var num = 1
    /**
     * For hotel types, calculateTotalHotel recomputes roomNum, peopleNum and childNum from the bed
     * adapter rows on every change.
     */
    private var roomNum = 1
    private var peopleNum = 1
    private var childNum  = 0
    private var roomDescription = ""
    private var checkInDate = ""
    private var checkOutDate = ""
    private var night = 1
    private var type = ""
    private lateinit var confirmOrderBedInfoAdapter: ConfirmOrderBedInfoAdapter
    /**
     * Nightly price strings, one per night. An empty string counts as 0 in the hotel total.
     */
    private var priceList = ArrayList<String>()
    private var reserveRestrict = ""
    private var mTitle = ""
    private var notice = ""
    private var source_type = ""
    private var validtime = ""
    private var ticket_id = 0
    /**
     * Day chosen in the calendar, in yyyy-MM-dd form as built in updatedate. It is sent with tty
     * orders and used as the base date for ticket expiry.
     */
    private var selectDate = ""
    private var week_zh = ""
    private var datepriceList = ArrayList<dateitem>()
    private var last_order_time = 0
    private var newPersons: ArrayList<Any>? = null
    /**
     * When this is 1, a tty 景点 order needs at least as many travelers as tickets, and the traveler
     * section is shown.
     */
    private var must_id_number = 0
    private lateinit var sightCalendarAdapter : SightCalendarAdapter

    private var nightDetailDialog : NightDetailDialog? = null
    private var standardsCalendarDialog : StandardsSightCalendarDialog? = null
    /**
     * Assigned only in the hotel branch of initView or for tty 景点 items with must_id_number 1. The
     * traveler click and commit paths that read it rely on that.
     */
    private lateinit var travelerAdapter: TravelerAdapter

    companion object {
        /**
         * Request code used to start SelectTravelerActivity. onActivityResult accepts the returned
         * list only together with ResultCode.
         */
        const val RequestCode = 2000
        const val ResultCode = 2001
    }

    override fun getContentId(): Int {
        return R.layout.activity_sight_confirm_order
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // TimeUtils.getNowString gives "yyyy-MM-dd HH:mm:ss", so the first two parts split on
            // "-" are the year and month. For example, "07" becomes month 7.
            com.zx.zsh.R.id.mRlMoreDate -> {
                val date = TimeUtils.getNowString()
                val dates = date.split("-")
                year = dates[0].toInt()
                month = dates[1].toInt()

                standardsCalendarDialog = StandardsSightCalendarDialog(year,month,1185,isDistribution)
                standardsCalendarDialog?.CallBack { }?.show(supportFragmentManager,"standardsCalendar")

            }
            // Same dialog as above, reached from the view that shows a date picked outside the
            // four-day strip.
            com.zx.zsh.R.id.mRlMoreDateSelect -> {
                val date = TimeUtils.getNowString()
                val dates = date.split("-")
                year = dates[0].toInt()
                month = dates[1].toInt()
                standardsCalendarDialog = StandardsSightCalendarDialog(year,month,1185,isDistribution)
                standardsCalendarDialog?.CallBack { }?.show(supportFragmentManager,"standardsCalendar")
            }
            com.zx.zsh.R.id.mLlNoticeBtn -> {
                showBuyNotice(notice, mTitle)
            }
            // Collects the ids of travelers already listed and passes them as "ids". The screen
            // title reads 出行人 for tty 景点 items and 入住人 for every other type.
            com.zx.zsh.R.id.mTextAddEdit -> {
                val persons = travelerAdapter.data as ArrayList<TravelerInfoData>
                val ids = ArrayList<Int>()
                if (persons.isNotEmpty()) {
                    for (i in persons) {
                        ids.add(i.id)
                    }
                }

                if (type == Constant.resTypeMap["景点"] && source_type == "tty"){
                    startActivityForResult(
                            Intent(this,SelectTravelerActivity::class.java).
                                    putExtra("title","选择出行人").
                                    putIntegerArrayListExtra("ids",ids), RequestCode)
                }else{
                    startActivityForResult(
                            Intent(this,SelectTravelerActivity::class.java).
                                    putExtra("title","选择入住人").
                                    putIntegerArrayListExtra("ids",ids), RequestCode)
                }
            }
            com.zx.zsh.R.id.mTextBookHint -> {
                XPopup
                        .Builder(this)
                        .asCustom(BookLimitDialog(this, reserveRestrict))
                        .show()
            }
            // The Sight buttons belong to the tty layout and the plain ones below to the standard
            // layout. Both change the same num and recompute the total.
            com.zx.zsh.R.id.mTextSightReduce -> {
                if (num > 1) {
                    num--
                    findViewById<TextView>(R.id.mTextSightNum).text = num.toString()
                    calculateTotal()
                }
            }
            com.zx.zsh.R.id.mTextSightAdd -> {
                num++
                findViewById<TextView>(R.id.mTextSightNum).text = num.toString()
                calculateTotal()
            }
            com.zx.zsh.R.id.mTextReduce -> {
                if (num > 1) {
                    num--
                    findViewById<TextView>(R.id.mTextNum).text = num.toString()
                    calculateTotal()
                }
            }
            com.zx.zsh.R.id.mTextAdd -> {
                num++
                findViewById<TextView>(R.id.mTextNum).text = num.toString()
                calculateTotal()
            }
            com.zx.zsh.R.id.mTextDetailsNight -> {
                nightDetailDialog = NightDetailDialog(this,dataNight(),night,roomNum,totalPrice)
                XPopup
                        .Builder(this)
                        .asCustom(nightDetailDialog)
                        .show()
            }
            // For tty 景点 items, checks run in order: traveler count against num (when IDs are
            // required), then min_num, then the server price check. For example, num 3 with 2
            // travelers stops at the first check. Every other type goes straight to purchase.
            com.zx.zsh.R.id.mTextCommitOrder -> {
                if (type == Constant.resTypeMap["景点"] && source_type == "tty"){
                    if (must_id_number == 1){
                        val info =  travelerAdapter.data
                        if (info.size < num){
                            showSuccess("出行人数量与购买票数量不一致")
                            return
                        }
                    }
                    if (num < min_num){
                        showSuccess("每单至少购买${min_num}张")
                        return
                    }
                    checkPrice()
                }else{
                    purchase()
                }
            }
        }
    }

    /**
     * Fetches the month's ticket calendar for ticket_id and hands the list, which may be null, to
     * success when one is given.
     */
    fun getStandardsMonth(month : String,year : String,success: ((List<TicketCalData>?) -> Unit)? = null){
         NetWorkHelper.instance().createApi(DistributionApi::class.java)
                 .getSightCalendarMonth(ticket_id,month,year ).runRxLoading({ success?.invoke(it) })
    }

    /**
     * Called with a calendar choice. selectAmount receives the unit price held before the call,
     * then price takes priceselect, the selected prices are stored, the label is updated and the
     * total is recomputed.
     */
    fun setSelectAmount(priceselect : Double,calprice : Double,purchaseprice : Double){
        //更新选中日历数据
        selectAmount = price
        price = priceselect
        updateselectPrice(calprice,purchaseprice)
        findViewById<TextView>(R.id.mTvSelectPrice).text = "￥" + price.toString()
        calculateTotal()
    }

    /**
     * An empty date is ignored. If the date is one of the strip days, that cell is selected and
     * the total recomputed, and the method returns without touching the More-date views.
     */
    fun setSelectDate(date : String,week_zh : String) {
        if ((StringUtils.isEmpty(date))) return

        selectDate = date

        // Splitting on "-" gives the month and day parts, which are shown as they appear in the
        // string, leading zeros kept, after week_zh.
        val dates = selectDate.split("-")
        val month = dates[1]
        val day = dates[2]

        for (i in sightCalendarAdapter.data.indices ){

            if ((sightCalendarAdapter.data[i] as CalendarData).buy_date == date){
                updateCalendar(i)
                calculateTotal()
                return
            }

        }

        // A date outside the strip clears every cell's selection and swaps mRlMoreDate for
        // mRlMoreDateSelect, so only the dialog's choice looks active.
        for (i in sightCalendarAdapter.data.indices ){
            (sightCalendarAdapter.data[i] as CalendarData).isSelect = 0
        }
        sightCalendarAdapter.notifyDataSetChanged()

        findViewById<RelativeLayout>(R.id.mRlMoreDate).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.mRlMoreDateSelect).visibility = View.VISIBLE
        findViewById<TextView>(R.id.mTvSelectDate).text = "${week_zh} ${month}-${day}"
    }

    private fun showBuyNotice(notice: String, title: String) {
        XPopup
                .Builder(this)
                .asCustom(BuyNoticeDialog(this, notice, title))
                .show()
    }

    /**
     * Builds the four strip days for i = 0..3 from MyUtils.getNextDay. Each starts with the
     * activity's purchasePrice and price, and any entry in lists whose date equals the day's
     * yyyy-MM-dd key overrides them.
     */
    private fun updatedate(lists : List<dateitem>?){
        val priceCal = ArrayList<CalendarData>()
        var calendarTime = Calendar.getInstance()
        calendarTime.add(Calendar.DATE, 1)
        for (i in 0..3){
            val date = MyUtils.getNextDay(i)
            val dayWeek = MyUtils.getSightCalendarCovertTime(date,i)
            val calendarData = CalendarData()
            calendarData.isSelect = 0
            calendarData.purchase_price = purchasePrice
            calendarData.sale_price = price
            calendarData.day_zh = dayWeek
            calendarData.canbuy = 1
            val key =  MyUtils.date2Str(date,"yyyy-MM-dd")
            calendarData.buy_date = key
            if (lists !=null) {
                //数据转移，获取传入的新价格
                for (j in 0..min((lists.size -1), 5)) {
                    var obj = lists?.get(j)
                    var pricedate = obj?.date
                    obj = null
                    if (calendarData.buy_date == pricedate) {
                        // Distribution buyers take price as the purchase price and suggest_price
                        // as the sale price. Everyone else uses price for both.
                        if (isDistribution){

                            obj = lists?.get(j)
                            calendarData.purchase_price = obj?.value?.price!!
                            calendarData.sale_price = obj?.value?.suggest_price!!
                        }else{
                            obj = lists?.get(j)
                            calendarData.purchase_price = obj?.value?.price!!
                            calendarData.sale_price = obj?.value?.price!!
                        }
                    }
                }

            }
            priceCal.add(calendarData)
        }
        // The first day is always preselected. For tty 景点 items, updateCalendar(0) also copies its
        // prices into price and the selected prices before the total is recomputed.
        sightCalendarAdapter.setNewData(priceCal)
        sightCalendarAdapter.data[0].isSelect = 1
        selectDate = sightCalendarAdapter.data[0].buy_date
        if (isTtySight() == 1) {
            updateCalendar(0)
            calculateTotal()
        }
    }

    private fun updateselectPrice(price : Double,purchaseprice: Double){
        selectPrice = price
        selectPurchasePrice = purchaseprice
    }

    /**
     * Clears every cell, marks the one at position, and copies its sale price, date and purchase
     * price into the shared state. It does not recompute the total, so callers that need one call
     * calculateTotal.
     */
    private fun updateCalendar(position : Int){
        for (i in sightCalendarAdapter.data.indices ){
            sightCalendarAdapter.data[i].isSelect = 0
        }
        val calendarData = sightCalendarAdapter.data[position]
        calendarData.isSelect = 1
        price = calendarData.sale_price
        selectDate = calendarData.buy_date
        updateselectPrice(calendarData.sale_price!!,calendarData.purchase_price!!)
        sightCalendarAdapter.notifyDataSetChanged()

    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        // initView must run first because the getThirdDetail callback writes into
        // sightCalendarAdapter, which initView creates.
        initView()
        getThirdDetail()

    }

    private fun initView() {
        validity_type = intent.getIntExtra("validity_type", 0)
        validity_day = intent.getIntExtra("validity_day", 0)
        start_time = intent.getIntExtra("start_time", 0)
        expire_time = intent.getLongExtra("expire_time", 0)
        min_num = intent.getIntExtra("min_num", 0)
        max_num = intent.getIntExtra("max_num", 0)
        // These string extras are stored in non-null properties, so they must be present; a
        // missing one throws when it is assigned.
        type = intent.getStringExtra("type")
        source_type = intent.getStringExtra("source_type")
        validtime = intent.getStringExtra("validtime")
        notice = intent.getStringExtra("notice")
        resId = intent.getIntExtra("id", 0)
        must_id_number = intent.getIntExtra("must_id_number", 0)
        purchasePrice =  intent.getDoubleExtra("purchasePrice",0.0)
        salePrice =  intent.getDoubleExtra("salePrice",0.0)
        ticket_id = intent.getIntExtra("ticket_id", 0)
        coverImage = intent.getStringExtra("coverImage")
        isDistribution = intent.getBooleanExtra("isDistribution",false)
        var mTitle = intent.getStringExtra("title")
        var mPrice = intent.getStringExtra("price")
        updateselectPrice(salePrice,purchasePrice)
        // An empty "price" extra gives 0.0. Any other text must parse as a double.
        price = if (mPrice.isEmpty()){
            0.0
        }else{
            mPrice.toDouble()
        }

        ImmersionBar(R.color.white)
        // The local mTitle shadows the field, so it is copied into this.mTitle for showBuyNotice
        // and the title setters at the end.
        this.mTitle = mTitle
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        findViewById<TextView>(R.id.mTextTitleName).text = mTitle
        findViewById<TextView>(R.id.mTextRoomDetails).text =
                intent.getStringExtra("contentRemark")
        findViewById<TextView>(R.id.mTextPrice).text = MyUtils.doubleTrans(price)
        Glide.with(this)
                .load(coverImage).apply(
                        RequestOptions().transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f))).placeholder(R.mipmap.default_img)
                )
                .into(findViewById<ImageView>(R.id.mImagePicture))

        findViewById<TextView>(R.id.mTextReduce).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextAdd).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextCommitOrder).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextDetailsNight).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextBookHint).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextAddEdit).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextSightReduce).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextSightAdd).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mRlMoreDate).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mRlMoreDateSelect).setOnClickListener(this)

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRecycleView.layoutManager = linearLayoutManager
        sightCalendarAdapter = SightCalendarAdapter(R.layout.item_sight_calendar_price,isDistribution)

        mRecycleView.addItemDecoration(
                ItemDivider().setDividerWith(SizeUtils.dp2px(9f))
                        .setDividerColor(ContextCompat.getColor(this, R.color.white))
        )
        mRecycleView.adapter = sightCalendarAdapter
        // Tapping a strip day selects it and brings back mRlMoreDate, hiding any date shown from
        // the dialog.
        sightCalendarAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                com.zx.zsh.R.id.mLinearDate ->
                {
                    updateCalendar(position)
                    findViewById<RelativeLayout>(R.id.mRlMoreDate).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.mRlMoreDateSelect).visibility = View.GONE
                }

            }
        }

        // Types in Constant.tourMap return here, before any section setup and before mTextTitle is
        // set at the end of the method.
        if (Constant.tourMap.containsValue(type)) {// 此条件下不进行任何操作
            return
        } else if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]) {
            if (type == Constant.resTypeMap["酒店"]) {
                findViewById<TextView>(R.id.mTextInfoName).text = "酒店信息"
                findViewById<TextView>(R.id.mTextRoomPrice).text = "酒店价格"
            } else {
                findViewById<TextView>(R.id.mTextInfoName).text = "民宿信息"
                findViewById<TextView>(R.id.mTextRoomPrice).text = "民宿价格"
            }
            findViewById<TextView>(R.id.mTextUnit).text = "/间/晚"
            findViewById<ConstraintLayout>(R.id.mConstraintLayoutHotelInfo).visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.mLinearCheckInInfo).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mLinearPriceContent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLinearBedInfo).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mLinearResidentInfo).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mLinearRemark).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mTextTitleName).setLines(2)

            reserveRestrict = intent.getStringExtra("reserveRestrict")
            roomNum = intent.getIntExtra("roomNum", 1)
            peopleNum = intent.getIntExtra("peopleNum", 1)
            childNum = intent.getIntExtra("childNum", 0)
            checkInDate = intent.getStringExtra("checkInDate")
            checkOutDate = intent.getStringExtra("checkOutDate")
            night = intent.getIntExtra("night", 1)
            roomDescription = intent.getStringExtra("roomDescription")
            priceList = intent.getStringArrayListExtra("priceList")

            // checkInDate and checkOutDate are split on "-", and parts 1 and 2 are shown as month
            // and day.
            val checkInDates = checkInDate.split("-")
            val checkOutDates = checkOutDate.split("-")
            findViewById<TextView>(R.id.mTextCheckIn).text =
                    checkInDates[1] + "月" + checkInDates[2] + "日"
            findViewById<TextView>(R.id.mTextCheckOut).text =
                    checkOutDates[1] + "月" + checkOutDates[2] + "日"
            findViewById<TextView>(R.id.mTextRoomDescription).text = roomDescription
            findViewById<TextView>(R.id.mTextRoomDetails).text = roomDescription

            val infoStr = intent.getStringExtra("beds")
            val bedList = MyUtils.JsonToArrayList<BedInfoData>(infoStr, BedInfoData::class.java)
            // Adds adult and child rows after the bed rows. calculateTotalHotel counts rows by
            // mType: 1 for rooms, 2 for adults, 3 for children.
            bedList.add(BedInfoData("成人数", "", 1, 2, false))
            bedList.add(BedInfoData("儿童数", "", 0, 3, false))
            mRecycleBedInfo.layoutManager = LinearLayoutManager(this)
            confirmOrderBedInfoAdapter =
                    ConfirmOrderBedInfoAdapter(R.layout.item_bed_info, bedList.size)
            mRecycleBedInfo.adapter = confirmOrderBedInfoAdapter
            confirmOrderBedInfoAdapter.setNewData(bedList)
            confirmOrderBedInfoAdapter.setOnItemChildClickListener { adapter, view, position ->
                val mDefaultBean = adapter.data[position] as BedInfoData
                when (view.id) {
                    com.zx.zsh.R.id.mTextRoomReduce -> {
                        // Child rows (mType 3) can go down to 0. Every other row stops at 1, so at
                        // least one room and one adult stay in the order.
                        if (mDefaultBean.mType == 3) {
                            if (mDefaultBean.quantity > 0) {
                                mDefaultBean.quantity--
                                confirmOrderBedInfoAdapter.notifyItemChanged(position)
                                calculateTotalHotel()
                            }
                        } else {
                            if (mDefaultBean.quantity > 1) {
                                mDefaultBean.quantity--
                                confirmOrderBedInfoAdapter.notifyItemChanged(position)
                                calculateTotalHotel()
                            }
                        }
                    }
                    com.zx.zsh.R.id.mTextRoomAdd -> {
                        mDefaultBean.quantity++
                        confirmOrderBedInfoAdapter.notifyItemChanged(position)
                        calculateTotalHotel()
                    }
                }
            }

            val flexboxLayoutManager = FlexboxLayoutManager(this)
            flexboxLayoutManager.flexWrap = FlexWrap.WRAP    //按正常方向换行
            flexboxLayoutManager.flexDirection = FlexDirection.ROW    //主轴为水平方向，起点在左端
            mRecycleTravelerInfo.layoutManager = flexboxLayoutManager

            travelerAdapter = TravelerAdapter(R.layout.item_traveler)
            mRecycleTravelerInfo.adapter = travelerAdapter
            travelerAdapter.setOnItemChildClickListener { _, _, _ -> }

            // Runs only after the bed adapter has its data, because the total is summed from those
            // rows.
            calculateTotalHotel()

            // If a first nightly price exists, it replaces the unit price label that was set from
            // the "price" extra.
            if (priceList.isNotEmpty()) {
                if (priceList[0].isNotEmpty()) {
                    findViewById<TextView>(R.id.mTextPrice).text =
                            MyUtils.doubleTrans(priceList[0].toDouble())
                }
            }
        } else if (type == Constant.resTypeMap["餐饮"] || type == Constant.resTypeMap["景点"]) {
            // Shows price times the starting num of 1 before any calendar data arrives.
            calculateTotal()
            findViewById<ConstraintLayout>(R.id.mConstraintLayoutShopInfo).visibility =
                            View.VISIBLE
            if (type == Constant.resTypeMap["餐饮"]) {
                findViewById<TextView>(R.id.mTextShopTitleName).text = "餐饮信息"
                findViewById<TextView>(R.id.mTextShopNumName).text = "食用人数"
                findViewById<TextView>(R.id.mTextUnit).text = "/个"
            }else if (type == Constant.resTypeMap["景点"]){
                findViewById<TextView>(R.id.mTextShopTitleName).text = "景点信息"
                findViewById<TextView>(R.id.mTextShopNumName).text = "门票数量"
                findViewById<TextView>(R.id.mTextUnit).text = "/张"
                if (source_type == "tty"){
                    // The limit text appears only when min_num is positive, and the maximum part
                    // is added only when max_num is positive. For example, min 2 and max 10 give
                    // "每单至少购买2张/最多购买10张".
                    if (min_num > 0){
                        var string = "每单至少购买${min_num}张"
                        if (max_num > 0){
                            string += "/最多购买${max_num}张"
                        }
                        findViewById<TextView>(R.id.mTextSightLimit).text = string
                    }

                    findViewById<TextView>(R.id.mTvSightTitle).text = mTitle
                    findViewById<LinearLayout>(R.id.mLinearTicketLink).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.mLlNoticeBtn).setOnClickListener(this)

                    findViewById<ConstraintLayout>(R.id.mConstraintLayout).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.mConstraintLayoutSight).visibility = View.VISIBLE
                    Glide.with(this)
                            .load(coverImage)
                            .apply(
                                    RequestOptions().transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                                            .placeholder(R.mipmap.default_img)
                            )
                            .into(findViewById<ImageView>(R.id.mImageSightPicture))
                    findViewById<ConstraintLayout>(R.id.mConstraintLayoutShopInfo).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.mConstraintLayoutSightShopInfo).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mTextValidDate).text = validtime
                    // The traveler list is set up only when IDs are required. Otherwise
                    // travelerAdapter stays unassigned in this branch.
                    if (must_id_number == 1) {
                        findViewById<LinearLayout>(R.id.mLinearResidentInfo).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.mTvTraverInfo).text = "出行人信息"
                        val flexboxLayoutManager = FlexboxLayoutManager(this)
                        flexboxLayoutManager.flexWrap = FlexWrap.WRAP    //按正常方向换行
                        flexboxLayoutManager.flexDirection = FlexDirection.ROW    //主轴为水平方向，起点在左端
                        mRecycleTravelerInfo.layoutManager = flexboxLayoutManager
                        travelerAdapter = TravelerAdapter(R.layout.item_traveler)
                        mRecycleTravelerInfo.adapter = travelerAdapter
                        travelerAdapter.setOnItemChildClickListener { _, _, _ -> }
                    }else{
                        findViewById<LinearLayout>(R.id.mLinearResidentInfo).visibility = View.GONE
                    }

                }else{
                    findViewById<ConstraintLayout>(R.id.mConstraintLayout).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.mConstraintLayoutSight).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.mConstraintLayoutShopInfo).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.mConstraintLayoutSightShopInfo).visibility = View.GONE
                }

            }
        } else if (type == Constant.resTypeMap["特产"] || type == Constant.resTypeMap["特色"]) {
            calculateTotal()
            findViewById<ConstraintLayout>(R.id.mConstraintLayoutShopInfo).visibility =
                            View.VISIBLE
            findViewById<LinearLayout>(R.id.mLinearSpecialityLink).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mLinearRemark).visibility = View.VISIBLE
            findViewById<EditText>(R.id.mEditRemark).hint = "请输入备注信息"
            findViewById<TextView>(R.id.mTextUnit).text = "/个"
            if (type  == Constant.resTypeMap["特产"]) {
                findViewById<TextView>(R.id.mTextShopTitleName).text = "特产信息"
                findViewById<TextView>(R.id.mTextShopNumName).text = "特产数量"
            } else {
                findViewById<TextView>(R.id.mTextShopTitleName).text = "特色信息"
                findViewById<TextView>(R.id.mTextShopNumName).text = "特色数量"
            }
        }


        // tty 景点 orders get a fixed heading, and every other type shows the resource title.
        if (type == Constant.resTypeMap["景点"] && source_type == "tty") {
            findViewById<TextView>(R.id.mTextTitle).text = "确认订单"
        }else{
            findViewById<TextView>(R.id.mTextTitle).text = mTitle
        }

    }

    /**
     * Loads the ticket's date prices for ticket_id. It needs at least one item in result.list,
     * whose date_prices fill the calendar and whose last_order_time is stored on the first day.
     */
    private fun getThirdDetail() {
        var http =  NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .getThirdSightDetails(ticket_id,0)
        http?.runRxLoading({ result ->
            if (result != null){
                datepriceList  = result.list[0].date_prices as ArrayList<dateitem>
                updatedate(datepriceList)
                sightCalendarAdapter.data[0].last_order_time = result.list[0].last_order_time
            }
        })
    }


    /**
     * Parses a JSON array with Gson and wraps it as a list. Any exception, including one from null
     * or unparsable json, is printed and null is returned.
     */
    fun <T> getListFromJson(json: String?, clazz: Class<Array<T>>): List<T>? {
        try {
            val ts = Gson().fromJson(json, clazz)
            return Arrays.asList(*ts)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Builds one row per night only when priceList has exactly night entries; any other count
     * returns an empty list.
     */
    private fun dataNight(): List<NightDetailData> {
        val data = ArrayList<NightDetailData>()
        val checkInTimeStamp = TimeUtils.string2Millis("$checkInDate 00:00:00")
        val checkOutTimeStamp = TimeUtils.string2Millis("$checkOutDate 00:00:00")
        if (priceList.size == night) {
            var nextTimeStamp: Long = 0
            // Row 0 uses checkInDate. Each later row moves forward 86400000 ms (one day) and is
            // added only while still before checkout. For example, night 3 gives the check-in day
            // and the next two days.
            for (i in 0 until night) {
                if (i == 0) {
                    val detailData = NightDetailData()
                    detailData.date = checkInDate
                    detailData.roomNum = roomNum
                    if (priceList.isNotEmpty()) {
                        detailData.price = priceList[i].toDouble()
                    }
                    data.add(detailData)
                    nextTimeStamp = checkInTimeStamp
                } else {
                    nextTimeStamp += 86400000
                    if (nextTimeStamp < checkOutTimeStamp) {
                        val date =
                            TimeUtils.millis2String(nextTimeStamp).split(" ")[0]
                        val detailData = NightDetailData()
                        detailData.date = date
                        detailData.roomNum = roomNum
                        detailData.price = priceList[i].toDouble()
                        data.add(detailData)
                    }
                }
            }
        }
        return data
    }

    /**
     * Tour types place no order. Every other type goes to the distribution or public path
     * depending on isDistribution.
     */
    private fun purchase() {
        if (Constant.tourMap.containsValue(type)) {
            // 此条件下不进行任何操作
        }else{
            if (isDistribution){
                distributionPurchase()
            }else{
                publicPurchase()
            }
        }
    }

    /**
     * Sends the selected purchase and sale prices for ticket_id. The order goes ahead only when
     * the server result is true; otherwise nothing more happens here.
     */
    private fun checkPrice(){
        if (Constant.tourMap.containsValue(type)) {
            // 此条件下不进行任何操作
        }else{
            var http =  NetWorkHelper.instance().createApi(DistributionApi::class.java)
                    .checkPrice(ticket_id,selectPurchasePrice,selectPrice!!)
            http?.runRxLoading({ result ->
                if (result?.result!!){
                    purchase()
                }

            })
        }
    }

    /**
     * Returns 1 for a 景点 item with source_type "tty" and 0 for everything else.
     */
    private fun isTtySight(): Int {
        if (type == Constant.resTypeMap["景点"] && source_type == "tty") {
            return  1
        } else {
            return  0
        }
    }

    /**
     * Routes by type. Tty 景点 orders need a contact name and phone before distributionTtyRes, and
     * other 餐饮/景点 orders go straight to distributionRes.
     */
    private fun distributionPurchase() {
        if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]) {
            orderToHotel("distributions")
        } else if (type == Constant.resTypeMap["特产"]) {
            checkSpecialtyInput(true)
        } else if (type == Constant.resTypeMap["餐饮"] || type == Constant.resTypeMap["景点"]) {
           if (isTtySight() == 1) {
               if (findViewById<EditText>(R.id.mEditSightName).text.toString().isEmpty()) showError(
                       "请输入联系人姓名"
               )
               else if (findViewById<EditText>(R.id.mEditSightPhone).text.toString().isEmpty()) showError(
                       "请输入联系人手机号"
               )
               else {
                   distributionTtyRes()
               }
           } else {
               distributionRes()
           }
        } else if (type == Constant.resTypeMap["特色"]) {
            checkFeatureInput(true)
        }
    }

    /**
     * Same routing as distributionPurchase but calls the public endpoints. Hotels pass "resources"
     * instead of "distributions".
     */
    private fun publicPurchase() {
        if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"]) {
            orderToHotel("resources")
        } else if (type == Constant.resTypeMap["特产"]) {
            checkSpecialtyInput(false)
        } else if (type == Constant.resTypeMap["餐饮"] || type == Constant.resTypeMap["景点"]) {
            if (isTtySight() == 1) {
                if (findViewById<EditText>(R.id.mEditSightName).text.toString().isEmpty()) showError(
                        "请输入联系人姓名"
                )
                else if (findViewById<EditText>(R.id.mEditSightPhone).text.toString().isEmpty()) showError(
                        "请输入联系人手机号"
                )
                else {
                    publicTtyRes()
                }
            } else {
                publicRes()
            }
        } else if (type == Constant.resTypeMap["特色"]) {
            checkFeatureInput(false)
        }
    }

    /**
     * Only bed rows (mType 1) are sent as beds, while room, adult and child counts come from the
     * fields calculateTotalHotel set. Checks run in order: residents, contact name, phone.
     */
    private fun orderToHotel(mType: String) {
        val name = findViewById<EditText>(R.id.mEditCheckInName)
        val phone = findViewById<EditText>(R.id.mEditCheckInPhone)
        val checkInName = name.text.toString()
        val checkInPhone = phone.text.toString()
        val residentInfo: MutableList<TravelerInfoData> = travelerAdapter.data
        val beds = confirmOrderBedInfoAdapter.data
        val bedInfo = ArrayList<BedInfoData>()
        for (i in beds) {
            if (i.mType == 1) {
                bedInfo.add(i)
            }
        }
        if (residentInfo.isEmpty()) {
            showError("请选择入住人")
        }else if (checkInName.isEmpty()) {
            showError("请填写联系人姓名")
        } else if (checkInPhone.isEmpty()) {
            showError("请输入联系人手机号")
        } else {
            val orderData = HotelToOrderData(
                0,
                checkInDate,
                checkOutDate,
                roomNum,
                peopleNum,
                childNum,
                checkInName,
                checkInPhone,
                findViewById<EditText>(R.id.mEditRemark).text.toString(),
                "",
                bedInfo,
                residentInfo
            )
            val http = NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .resPublicHotel(mType, resId, type, orderData)
            // On success, opens payment with totalPrice and the returned order id under fromType
            // 3, then closes this screen.
            http.runRxLoading({ data ->
                startActivity(
                    Intent(this, PayTypeActivity::class.java)
                        .putExtra("price", totalPrice)
                        .putExtra("orderId", data?.id)
                        .putExtra("fromType", 3)
                )
                finish()
            })
        }
    }

    inner class CheckInInfoAdapter @JvmOverloads constructor(layoutResId: Int) :
        BaseQuickAdapter<CheckInName, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: CheckInName?) {
            if (helper != null && item != null) {
                helper.setText(R.id.mTextRoomNumName, "房间" + (helper.adapterPosition + 1))
                val mEditName = helper.getView<EditText>(com.zx.zsh.R.id.mEditName)
                mEditName.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        item.name = s.toString()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })
            }
        }
    }

    /**
     * Requires contact name, phone and address in that order, showing an error for the first one
     * that is empty.
     */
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

    /**
     * 分销餐饮，景点
     * */
    private fun distributionRes() {
        // Sends the quantity as a string. Payment opens only when the response data is non-null.
        val http =  NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .userResPurchaseViewpoint(resId,type,num.toString())
        http.runRxLoading({data ->
            if (data != null) {
                startActivity(
                        Intent(this, PayTypeActivity::class.java)
                                .putExtra("price", totalPrice)
                                .putExtra("orderId", data.id)
                                .putExtra("fromType", 3)
                )
                finish()
            }
        })
    }
    /**
     * 分销景点tty
     * */
    private fun distributionTtyRes() {
        // Expiry is computed from the current selectDate, so the calendar choice must be final
        // before this runs.
        var tty_ticket_expire_time = getTickeyExpireTime()
        val http =  NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .userTtyResPurchaseViewpoint(resId,type,num.toString(),
                        findViewById<EditText>(R.id.mEditSightName).text.toString(),
                        findViewById<EditText>(R.id.mEditSightPhone).text.toString(),
                        selectDate,
                        tty_ticket_expire_time
                )
        http.runRxLoading({data ->
            if (data != null) {
                startActivity(
                        Intent(this, PayTypeActivity::class.java)
                                .putExtra("price", totalPrice)
                                .putExtra("orderId", data.id)
                                .putExtra("fromType", 3)
                )
                finish()
            }
        })

    }
    /**
     * 非分销餐饮，景点
     * */
    private fun publicRes() {
        // Same flow as distributionRes but through the public endpoint.
        var http =  NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .resPurchaseViewpoint(resId,type,num.toString())
        http.runRxLoading({data ->
            if (data != null) {
                startActivity(
                        Intent(this, PayTypeActivity::class.java)
                                .putExtra("price", totalPrice)
                                .putExtra("orderId", data.id)
                                .putExtra("fromType", 3)
                )
                finish()
            }
        })
    }

    /**
     * Type 1 passes validity_day and the parsed selectDate to MyUtils.getLaterDay, and type 2
     * converts expire_time from seconds, for example 86400 becomes 86,400,000 ms. Both are
     * formatted as yyyy-MM-dd.
     */
    private fun getTickeyExpireTime(): String {
        return  if (validity_type == 1) {
            return (MyUtils.dateToString(MyUtils.getLaterDay(validity_day,MyUtils.strTodate(selectDate)),"yyyy-MM-dd"))
        } else if(validity_type == 2) {
            MyUtils.dateToString(MyUtils.longToDate(expire_time * 1000),"yyyy-MM-dd")
        } else{
            ""
        }
    }

    /**
     * 非分销景点tty
     * */
    private fun publicTtyRes() {
        // Same request shape as distributionTtyRes: quantity, contact name and phone, selectDate
        // and the computed expiry string.
        var tty_ticket_expire_time = getTickeyExpireTime()
        var http =  NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .resTtyPurchaseViewpoint(resId,type,num.toString(),
                        findViewById<EditText>(R.id.mEditSightName).text.toString(),
                        findViewById<EditText>(R.id.mEditSightPhone).text.toString(),
                        selectDate,
                        tty_ticket_expire_time
                )
        http.runRxLoading({data ->
            if (data != null) {
                startActivity(
                        Intent(this, PayTypeActivity::class.java)
                                .putExtra("price", totalPrice)
                                .putExtra("orderId", data.id)
                                .putExtra("fromType", 3)
                )
                finish()
            }
        })
    }

    /**
     * Unit price times quantity, for example 58.0 × 3 = 174.0, formatted by MyUtils.doubleTrans.
     */
    private fun calculateTotal() {
        totalPrice = price * num
        findViewById<TextView>(R.id.mTextTotalPrice).text = "￥" + MyUtils.doubleTrans(totalPrice)
    }

    /**
     * Resets the counts and sums quantities by row mType. The total is the sum of all nightly
     * prices times rooms, for example ["300", "", "320"] with 2 rooms gives 620 × 2 = 1240.
     */
    private fun calculateTotalHotel() {
        roomNum = 0
        peopleNum = 0
        childNum = 0
        val data = confirmOrderBedInfoAdapter.data

        for (i in data) {
            when (i.mType) {
                1 -> {
                    roomNum += i.quantity
                }
                2 -> {
                    peopleNum += i.quantity
                }
                3 -> {
                    childNum += i.quantity
                }
            }
        }
        var price = 0.0
        for (i in priceList) {
            price += if (i.isNotEmpty()) i.toDouble() else 0.0
        }
        totalPrice = price * roomNum
        findViewById<TextView>(R.id.mTextTotalPrice).text = "￥" + MyUtils.doubleTrans(totalPrice)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from SelectTravelerActivity with ResultCode are read. An empty or missing
        // list keeps the travelers already shown.
        if (requestCode == RequestCode && resultCode == ResultCode) {
            if (data != null){
                val list = MyUtils.JsonToArrayList<TravelerInfoData>(data.getStringExtra("data"),TravelerInfoData::class.java)
                if (!list.isNullOrEmpty()) {
                    travelerAdapter.setNewData(list)
                }


            }
        }
    }
}
