/*
 * Shows a travel-customization request passed in as JSON, animates a "matching" status with
 * cycling dots, and lets the user cancel the request. onContentCreate runs initView, setHandler
 * and then initData in that order. A Handler posts message 1 to itself every 500 ms to redraw the
 * dots until that message is removed. Cancelling through the dialog, or receiving status 99,
 * removes message 1, sets the state to cancelled and swaps the cancel button for the cancel hint.
 * onDestroy clears every message the handler still holds.
 */
package com.zx.ymy.ui.custom.travel

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message

import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.TravelCustomResultData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.ui.HomeActivity
import com.zx.ymy.util.MyUtils
import com.zx.ymy.dialog.CenterSureDialog

import com.lxj.xpopup.XPopup

import kotlinx.android.synthetic.main.activity_customer_matching.*

/**
 * 定制服务匹配
 */
class CustomerMatchingActivity : BaseActivity() {

    // Request id taken from the parsed data and sent with the cancel call; it stays 0 when no data
    // arrives.
    var id = 0

    // Read from the "type" extra with a default of 1; only onBackPressed uses it.
    private var type = 0

    var mHandler: Handler? = null

    // Index into dotText; handleMessage cycles it 0, 1, 2, 0, so it always stays in bounds.
    private var num = 0

    private val dotText = arrayOf(".", "..", "...")

    override fun getContentId(): Int {
        return R.layout.activity_customer_matching
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        // Must run before initData, so a status of 99 finds the first tick already posted and can
        // remove it.
        setHandler()
        initData()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        mTextCancelOrder.setOnClickListener {
            XPopup.Builder(this).asCustom(
                CenterSureDialog(
                    this,
                    "取消后，定制师将无法为您提供后续服务，您确认取消吗？",
                    "我再想想",
                    "确定取消"
                )
                    .callBack {
                        // Only on success is message 1 removed before the state text is replaced;
                        // otherwise the next tick would overwrite "已取消" with the matching text.
                        runRxLoading(
                            NetWorkHelper.instance().createApi(CustomTGApi::class.java).cancelCustomTravel(id),
                            {
                                mHandler?.removeMessages(1)
                                mTextState.text = "已取消"
                                mTextCancelHint.isVisible = true
                                mTextCancelOrder.isVisible = false
                            }
                        )
                    }
            ).show()
        }
    }

    private fun initData() {
        type = intent.getIntExtra("type", 1)
        // A missing extra or a failed parse returns early, leaving the layout defaults and the dot
        // animation running.
        val dataStr = intent.getStringExtra("data") ?: return
        val data = GsonUtils.fromJson(dataStr, TravelCustomResultData::class.java) ?: return
        id = data.id
        mTextTitle.text = data.title
        mTextTitleName.text = data.title
        mTextPhone.text = MyUtils.PhoneNumberFourCenter(data.mobile)
        mTextCustomNum.text = "${data.number_of_customizers}位"
        mTextTravelPersonal.text = "${data.number_of_travelers}人"
        // Each date is split on "-"; parts 1 and 2 become month and day, giving a "M月D日-M月D日"
        // range, and if either date has fewer than three parts both raw strings are joined with
        // "~".
        val startDate = data.travel_date.split("-")
        val endDate = data.end_date.split("-")
        if (startDate.size >= 3 && endDate.size >= 3) {
            mTextTravelDate.text = "${startDate[1]}月${startDate[2]}日-${endDate[1]}月${endDate[2]}日"
        } else {
            mTextTravelDate.text = "${data.travel_date}~${data.end_date}"
        }
        mTextStartCity.text = data.departure.toString()
        mTextPrice.text = "￥${data.price}"
        // Crowd, service and expectation follow the same rule: the zh label plus ";desc" when the
        // description is present, the description alone when there is no label, and "无" when both
        // are empty.
        mTextTravelCrowd.text = if (data.crowd_zh.isNullOrEmpty()) {
            if (data.crowd_desc.isNullOrEmpty())
                "无"
            else
                data.crowd_desc
        } else {
            "${data.crowd_zh}${if (data.crowd_desc.isNullOrEmpty()) "" else ";${data.crowd_desc}"}"
        }
        mTextService.text = if (data.service_zh.isNullOrEmpty()) {
            if (data.service_desc.isNullOrEmpty())
                "无"
            else
                data.service_desc
        } else {
            "${data.service_zh}${if (data.service_desc.isNullOrEmpty()) "" else ";${data.service_desc}"}"
        }
        mTextTravelExpectation.text = if (data.expectation_zh.isNullOrEmpty()) {
            if (data.expectation_desc.isNullOrEmpty())
                "无"
            else
                data.expectation_desc
        } else {
            "${data.expectation_zh}${if (data.expectation_desc.isNullOrEmpty()) "" else ";${data.expectation_desc}"}"
        }
        // Status 99 stands for a cancelled request, so the view is set exactly as a successful
        // cancel sets it.
        if (data.status == 99) {
            //已取消
            mHandler?.removeMessages(1)
            mTextState.text = "已取消"
            mTextCancelHint.isVisible = true
            mTextCancelOrder.isVisible = false
        }
    }

    private fun setHandler() {
        mHandler = @SuppressLint("HandlerLeak")
        object : Handler() {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                if (msg?.what == 1) {
                    mTextState.text = "定制师匹配中" + dotText[num]
                    num = if (num < 2)
                        num + 1
                    else
                        0
                    // Re-posting from inside handleMessage keeps the loop going until message 1 is
                    // removed.
                    mHandler?.sendEmptyMessageDelayed(1, 500)
                }
            }
        }
        mHandler?.sendEmptyMessageDelayed(1, 500)
    }

    override fun onDestroy() {
        // A null token removes every pending message, which stops the loop from touching views
        // after the activity is destroyed.
        mHandler?.removeCallbacksAndMessages(null)

        super.onDestroy()
    }

    override fun onBackPressed() {
        // With type 1, which is also the default, HomeActivity is started before this screen
        // finishes.
        if (type == 1)
            ActivityUtils.startActivity(HomeActivity::class.java)
        super.onBackPressed()
    }
}
