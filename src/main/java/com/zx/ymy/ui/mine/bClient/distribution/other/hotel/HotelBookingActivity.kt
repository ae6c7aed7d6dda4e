/*
 * Hotel booking screen: it loads a short hotel list from ResourceApi.getHotExplosive, using the
 * filter map keyMap, and shows it in a RecyclerView. Child screens for city, room/people counts
 * and dates are all started with one request code. Their replies update the shared booking state
 * in onActivityResult. That state is forwarded to the detail screen when a list item is tapped,
 * and to the search screen when querying. The three tab cards each rebuild keyMap and refetch the
 * list. onContentCreate must run initView before initData and initListener, because the adapter is
 * created there.
 */
package com.zx.ymy.ui.mine.bClient.distribution.other.hotel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.TimeUtils
import com.gyf.immersionbar.ImmersionBar
import com.zx.ymy.R
import com.zx.ymy.adapter.HotelBookingAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.entity.ResData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.ResourceApi
import com.zx.ymy.ui.CityPickerActivity
import com.zx.ymy.ui.HomeActivity
import com.zx.ymy.ui.mine.bClient.distribution.ResDetailActivity
import com.zx.ymy.ui.mine.bClient.distribution.other.CheckInConditionActivity
import com.zx.ymy.ui.mine.bClient.distribution.other.OtherTypeActivity
import com.zx.ymy.util.ListEmptyView
import kotlinx.android.synthetic.main.activity_hotel_booking.*

/*
* 住宿预订
* */
class HotelBookingActivity : BaseActivity(), View.OnClickListener {

    // Created in initView; initData and initListener both touch it, so they must run after
    // initView.
    private lateinit var adapter: HotelBookingAdapter

    companion object {
        /**
         * Shared by every child screen; onActivityResult tells the replies apart by resultCode:
         * 3001 for counts, RESULT_OK for city, 1300 for dates.
         */
        const val RequestCode = 1000
    }

    // 0 = hot, 1 = marked, 2 = local features. Only tab 2 filters by city, so a city change
    // refetches only while it is selected.
    private var tab = 0
    // These defaults match the fallbacks used in onActivityResult when an extra is absent.
    private var roomNum = 1
    private var peopleNum = 1
    private var childNum = 0

    private var cityCode = ""
    // Stays 1 until the date picker replies; this matches the initial today-to-tomorrow range set
    // in initView.
    private var night = 1
    private var checkInDate = ""
    private var checkOutDate = ""

    // Starts as the same query the hot tab builds, so the first load shows tab 0's data.
    private val keyMap = hashMapOf("type" to "hotel","take" to "3","explosive_status" to "1")

    override fun getContentId(): Int {
        return R.layout.activity_hotel_booking
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }


    private fun initView() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(toolbar)
            .init()
        toolbar.background = ContextCompat.getDrawable(this, R.color.transparent)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.mipmap.back_white)
        mTextTitle.text = "住宿预订"
        mTextTitle.setTextColor(ContextCompat.getColor(this,R.color.white))

        mRecycleHotel.layoutManager = LinearLayoutManager(this)
        adapter = HotelBookingAdapter(R.layout.item_hotel_booking)
        mRecycleHotel.adapter = adapter
        mTextCity.setOnClickListener(this)
        mTextCurrentPosition.setOnClickListener(this)
        mTextRoomNum.setOnClickListener(this)
        mTextPeople.setOnClickListener(this)
        mTextCheckInDate.setOnClickListener(this)
        mTextCheckOutDate.setOnClickListener(this)
        mTextInquire.setOnClickListener(this)
        ConstraintLayoutHot.setOnClickListener(this)
        ConstraintLayoutClock.setOnClickListener(this)
        ConstraintLayoutFeatures.setOnClickListener(this)

        //城市名称
        cityCode = HomeActivity.locationAdCode
        // The city defaults to the location held by HomeActivity; cityCode is only used in queries
        // once tab 2 is chosen.
        mTextCity.text = HomeActivity.locationName
        //时间初始赋值
        val nowString = TimeUtils.getNowString()
        val nowMills = TimeUtils.getNowMills()
        // Keeps the date part before the space, then splits it on '-' into year, month and day;
        // indexes 1 and 2 become the "MM月dd日" label.
        checkInDate = nowString.split(" ")[0]
        val checkIn = checkInDate.split("-")
        mTextCheckInDate.text = "${checkIn[1]}月${checkIn[2]}日"
        // 24*60*60*1000 = 86,400,000 ms, so check-out defaults to the next calendar day in the
        // same date format.
        checkOutDate = TimeUtils.millis2String(nowMills + 24 * 60 * 60 * 1000).split(" ")[0]
        val checkOut = checkOutDate.split("-")
        mTextCheckOutDate.text = "${checkOut[1]}月${checkOut[2]}日"

    }

    private fun initData() {
        // Sends the current keyMap as the query, so callers must rebuild keyMap before calling
        // this.
        runRxLoading(NetWorkHelper.instance().createApi(ResourceApi::class.java).getHotExplosive(keyMap),
                onSuccess = {
                    if (it != null && it.isNotEmpty()) {
                        // A null or empty result clears the old rows and shows an empty view
                        // reading "暂无数据", so a previous tab's data never lingers.
                        adapter.setNewData(it)
                    } else {
                        adapter.setNewData(null)
                        adapter.setEmptyView(ListEmptyView(mRecycleHotel, "暂无数据").root)
                    }
        })
    }

    private fun initListener() {
        // Passes the current booking state plus the tapped item's id and type. Because it uses
        // RequestCode, any reply also lands in onActivityResult.
        adapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as ResData

            startActivityForResult(
                Intent(this, ResDetailActivity::class.java)
                    .putExtra("checkInDate", checkInDate)
                    .putExtra("checkOutDate", checkOutDate)
                    .putExtra("night", night)
                    .putExtra("roomNum", roomNum)
                    .putExtra("peopleNum", peopleNum)
                    .putExtra("childNum", childNum)
                    .putExtra("id", data.id)
                    .putExtra("type", data.type)
                    .putExtra("isFromPublicLibrary", true)
                , RequestCode
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //修改城市
            R.id.mTextCity -> {
                startActivityForResult(
                    Intent(
                        this,
                        CityPickerActivity::class.java
                    ), RequestCode
                )

            }
            //当前城市
            R.id.mTextCurrentPosition -> {
                // Resets to the located city even when another tab is active, so a later switch to
                // tab 2 uses it.
                cityCode = HomeActivity.locationAdCode
                mTextCity.text = HomeActivity.locationName
                if (tab != 2) return
                // Refetches only when the city actually differs from the one already queried,
                // which avoids a duplicate request.
                if (keyMap["city_code"] != cityCode) {
                    keyMap.clear()
                    keyMap["type"] = "hotel"
                    keyMap["take"] = "3"
                    keyMap["city_code"] = cityCode
                    initData()
                }
            }
            //房间及入住人数
            R.id.mTextRoomNum, R.id.mTextPeople -> {
                startActivityForResult(
                    Intent(this, CheckInConditionActivity::class.java)
                        .putExtra("roomNum", roomNum)
                        .putExtra("peopleNum", peopleNum)
                        .putExtra("childNum", childNum), RequestCode
                )

            }
            //入住时间选择
            R.id.mTextCheckInDate, R.id.mTextCheckOutDate -> {
                // The date screen replies with resultCode 1300, handled in onActivityResult.
                startActivityForResult(
                    Intent(this, CheckInAndCheckOutActivity::class.java)
                    , RequestCode)
            }
            //查询
            R.id.mTextInquire -> {
                // Started without a result; the search screen gets a snapshot of the current state
                // and the hotel type from Constant.resTypeMap.
                startActivity(
                    Intent(this, OtherTypeActivity::class.java)
                        .putExtra("checkInDate", checkInDate)
                        .putExtra("checkOutDate", checkOutDate)
                        .putExtra("night", night)
                        .putExtra("roomNum", roomNum)
                        .putExtra("peopleNum", peopleNum)
                        .putExtra("childNum", childNum)
                        .putExtra("type", Constant.resTypeMap["酒店"])
                )
            }
            //热门爆款
            R.id.ConstraintLayoutHot -> {
                tab = 0
                tabChange(tab)
                // Clearing first drops marked_status or city_code left by other tabs, which would
                // otherwise narrow this query.
                keyMap.clear()
                keyMap["type"] = "hotel"
                keyMap["take"] = "3"
                keyMap["explosive_status"] = "1"
                initData()
            }
            //标记推荐
            R.id.ConstraintLayoutClock -> {
                tab = 1
                tabChange(tab)
                // Same rebuild as the hot tab, but filtering on marked_status instead.
                keyMap.clear()
                keyMap["type"] = "hotel"
                keyMap["take"] = "3"
                keyMap["marked_status"] = "1"
                initData()
            }
            //当地特色
            R.id.ConstraintLayoutFeatures -> {
                tab = 2
                tabChange(tab)
                // Filters by the current cityCode, the only query that depends on the chosen city.
                keyMap.clear()
                keyMap["type"] = "hotel"
                keyMap["take"] = "3"
                keyMap["city_code"] = cityCode
                initData()
            }
        }
    }

    // Highlights the card at position with a bordered background, accent title and lighter hint
    // colour; the other two cards go white with grey text. A position outside 0..2 greys all
    // three.
    private fun tabChange(position: Int) {
        ConstraintLayoutHot.setBackgroundResource(
            if (position == 0) {
                R.drawable.shape_border_ff6600_side_fff2ea_radius4
            } else {
                R.drawable.shape_white_radius4
            }
        )
        mTextHot.setTextColor(
            ContextCompat.getColor(
                this,
                if (position == 0) R.color.colorAccent else R.color.color28282c
            )
        )
        mTextHotHint.setTextColor(
            ContextCompat.getColor(
                this,
                if (position == 0) R.color.colorFFA96F else R.color.color999999
            )
        )

        ConstraintLayoutClock.setBackgroundResource(
            if (position == 1) {
                R.drawable.shape_border_ff6600_side_fff2ea_radius4
            } else {
                R.drawable.shape_white_radius4
            }
        )
        mTextClock.setTextColor(
            ContextCompat.getColor(
                this,
                if (position == 1) R.color.colorAccent else R.color.color28282c
            )
        )
        mTextClockHint.setTextColor(
            ContextCompat.getColor(
                this,
                if (position == 1) R.color.colorFFA96F else R.color.color999999
            )
        )

        ConstraintLayoutFeatures.setBackgroundResource(
            if (position == 2) {
                R.drawable.shape_border_ff6600_side_fff2ea_radius4
            } else {
                R.drawable.shape_white_radius4
            }
        )
        mTextFeatures.setTextColor(
            ContextCompat.getColor(
                this,
                if (position == 2) R.color.colorAccent else R.color.color28282c
            )
        )
        mTextFeaturesHint.setTextColor(
            ContextCompat.getColor(
                this,
                if (position == 2) R.color.colorFFA96F else R.color.color999999
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Counts reply: for example, roomNum 2, peopleNum 2 and childNum 1 show "2间" and "2成人
        // 1儿童".
        if (RequestCode == requestCode && resultCode == 3001) {
            if (data != null) {
                roomNum = data.getIntExtra("roomNum", 1)
                peopleNum = data.getIntExtra("peopleNum", 1)
                childNum = data.getIntExtra("childNum", 0)
                mTextRoomNum.text = "${roomNum}间"
                mTextPeople.text = "${peopleNum}成人 ${childNum}儿童"
            }

        } else if (requestCode == RequestCode && resultCode == Activity.RESULT_OK) {
            //选择城市后
            if (data != null) {
                // The city reply carries "code" and "name"; the label updates on every tab, but
                // the list refetches only on tab 2.
                cityCode = data.getStringExtra("code")
                val name = data.getStringExtra("name")
                mTextCity.text = name
                // Returns from onActivityResult itself, after the city has been stored but before
                // any refetch.
                if (tab != 2) return
                if (keyMap["city_code"] != cityCode) {
                    keyMap.clear()
                    keyMap["type"] = "hotel"
                    keyMap["take"] = "3"
                    keyMap["city_code"] = cityCode
                    initData()
                }
            }
        } else if (RequestCode == requestCode && resultCode == 1300) {
            if (data != null) {
                // Expects the same dash-separated year-month-day format as in initView, because
                // indexes 1 and 2 of the split are read.
                checkInDate = data.getStringExtra("checkIn")
                checkOutDate = data.getStringExtra("checkOut")
                val checkIn = checkInDate.split("-")
                val checkOut = checkOutDate.split("-")
                mTextCheckInDate.text = "${checkIn[1]}月${checkIn[2]}日"
                mTextCheckOutDate.text = "${checkOut[1]}月${checkOut[2]}日"
                // Nights come from the picker rather than being computed from the two dates; the
                // default is 1.
                night = data.getIntExtra("night", 1)
                mTextNightNum.text = "${night}晚"
            }
        }
    }

    // Hands the toolbar to BaseActivity.
    override fun getToolbar(): Toolbar? {
        return toolbar
    }


}
