/*
 * Shows a submitted guide request and its live matching status, and lets the user cancel it.
 * onContentCreate starts a Handler loop that cycles the status dots every 500 ms, then fills the
 * detail fields from a JSON "data" extra parsed into GuideCustomResultData. A cancelled request,
 * whether from the extra's status or a successful cancel call, stops that loop and switches to the
 * cancelled state. onDestroy clears all pending messages, and pressing back can open HomeActivity
 * first, depending on the "type" extra.
 */
package com.zx.ymy.ui.custom.guide

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.GuideCustomResultData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.ui.HomeActivity
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.activity_guide_matching.*

/**
 * ---------------------------------------简述--------------------------------------------<br></br>
 * 发起成功页面
 *<br></br>----------------------------------------------------------------------------------------
 */
class GuideMatchingActivity : BaseActivity() {
    // Drives the status animation by posting message 1 to itself; it is null until setHandler
    // runs.
    private var mHandler: Handler? = null
    // Index into dotText; it cycles 0, 1, 2, 0 so the status shows one, two, then three dots.
    private var num = 0
    private val dotText = arrayOf(".", "..", "...")
    private var type = 1 //页面来源，为 1 时返回首页

    override fun getContentId(): Int  = R.layout.activity_guide_matching

    override fun getToolbar(): Toolbar?  = findViewById(R.id.toolbar)

    // setHandler must run before initData: with status 99, initData removes message 1 only if
    // mHandler exists, otherwise the loop would start afterwards and overwrite the cancelled text.
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        setHandler()
        initData()
    }

    private var customGuideId = 0
    private fun initView() {
        ImmersionBar(R.color.white)
        findViewById<View>(R.id.mTextCancelOrder).setOnClickListener {
            XPopup.Builder(this)
                .asCustom(
                    CenterSureDialog(
                        this, "取消后，导游将无法为您提供后续服务，您确认取消吗？", "我再想想", "确定取消"
                    ).callBack {
                        // customGuideId stays 0 until initData parses a "data" extra with an id, so without
                        // it the cancel request carries 0.
                        runRxLoading(NetWorkHelper.instance().createApi(CustomTGApi::class.java).cancelCustomGuide(customGuideId)) {
                            // Removing message 1 ends the loop; without this the next tick would
                            // replace the cancelled text with the matching text.
                            if (mHandler != null) {
                                mHandler!!.removeMessages(1)
                            }
                            mTextState!!.text = "已取消"
                            mTextCancelHint!!.visibility = View.VISIBLE
                            mTextCancelOrder!!.visibility = View.GONE
                            showSuccess("导游需求取消成功")
                        }
                    }
                )
                .show()
        }
    }

    private fun initData() {
        // A missing "type" extra defaults to 1.
        type = intent.getIntExtra("type", 1)
        // Without a "data" extra, the fields keep their layout values and customGuideId stays 0.
        if (intent.getStringExtra("data") != null) {
            val orderInfoBean = GsonUtils.fromJson(intent.getStringExtra("data"), GuideCustomResultData::class.java)
            if (orderInfoBean != null) {
                customGuideId = orderInfoBean.id
                mTextTitle!!.text = orderInfoBean.title
                mTextTitleName!!.text = orderInfoBean.title
                mTextPhone!!.text = MyUtils.PhoneNumberFourCenter(orderInfoBean.mobile)
                mTextStartCity!!.text = orderInfoBean.destination
                // Each date is split on "-", and parts 1 and 2 become month and day, so both
                // values need at least three parts; the line is skipped if either is empty.
                if (orderInfoBean.travel_date.isNotEmpty() && orderInfoBean.end_date.isNotEmpty()) {
                    val start = orderInfoBean.travel_date.split("-").toTypedArray()
                    val end = orderInfoBean.end_date.split("-").toTypedArray()
                    mTextTravelDate!!.text = start[1] + "月" + start[2] + "日-" + end[1] + "月"+end[2]+"日 " + orderInfoBean.last_days + "天"
                }
                // The price is shown per day, multiplied by last_days, with the day rate passed
                // through MyUtils.doubleTrans.
                mTextPriceNum!!.text = "￥" + MyUtils.doubleTrans(orderInfoBean.price) + "/天*" + orderInfoBean.last_days
                mTextSex!!.text = if (orderInfoBean.sex_zh == null || orderInfoBean.sex_zh.isEmpty()) "无" else orderInfoBean.sex_zh

                // Both fields empty shows "无", only the description shows it alone, and both
                // present join with ";", so "A" and "B" give "A;B".
                if (orderInfoBean.goodat_type_zh == null || orderInfoBean.goodat_type_zh.isEmpty()) {
                    mTextGoodAt!!.text = if (orderInfoBean.goodat_type_desc == null || orderInfoBean.goodat_type_desc.isEmpty()) "无"  else orderInfoBean.goodat_type_desc
                } else {
                    mTextGoodAt!!.text = (orderInfoBean.goodat_type_zh +
                            if (orderInfoBean.goodat_type_desc == null || orderInfoBean.goodat_type_desc.isEmpty()) "" else ";" + orderInfoBean.goodat_type_desc)
                }
                // Built the same way as the good-at text, from language_zh and language_desc.
                if (orderInfoBean.language_zh == null || orderInfoBean.language_zh.isEmpty()) {
                    mTextLanguage!!.text = if (orderInfoBean.language_desc == null || orderInfoBean.language_desc.isEmpty()) "无" else orderInfoBean.language_desc
                } else {
                    mTextLanguage!!.text = (orderInfoBean.language_zh +
                            if (orderInfoBean.language_desc == null || orderInfoBean.language_desc.isEmpty()) "" else ";" + orderInfoBean.language_desc)
                }
                mTextRequireOther!!.text = if (orderInfoBean.supplement == null || orderInfoBean.supplement.isEmpty()) "无" else orderInfoBean.supplement
                // Same state change as a successful cancel, but without the success toast.
                if (orderInfoBean.status == 99) {  //已取消
                    if (mHandler != null) {
                        mHandler!!.removeMessages(1)
                    }
                    mTextState!!.text = "已取消"
                    mTextCancelHint!!.visibility = View.VISIBLE
                    mTextCancelOrder!!.visibility = View.GONE
                }
            }
        }
    }

    private fun setHandler() {
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                // Each tick shows dotText[num], advances num and reschedules itself, so one full
                // dot cycle takes 1.5 s.
                if (msg?.what == 1) {
                    mTextState!!.text = "导游匹配中" + dotText[num]
                    num = if (num < 2) num + 1  else 0
                    if (mHandler != null) {
                        mHandler!!.sendEmptyMessageDelayed(1, 500L)
                    }
                }
            }
        }
        // The first tick fires 500 ms after the handler is created.
        if (mHandler != null) {
            mHandler!!.sendEmptyMessageDelayed(1, 500L)
        }
    }

    override fun onDestroy() {
        if (mHandler != null) {
            // Passing null removes every pending message, so no tick runs after the views are
            // destroyed.
            mHandler!!.removeCallbacksAndMessages(null)
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // HomeActivity is started before the default back handling finishes this screen.
        if (type == 1) {
            ActivityUtils.startActivity(HomeActivity::class.java)
        }
        super.onBackPressed()
    }
}
