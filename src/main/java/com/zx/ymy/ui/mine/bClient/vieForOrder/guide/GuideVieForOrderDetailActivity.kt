/*
 * Shows one custom-guide order that a guide can grab, start or end, filled from a JSON string
 * passed in the "data" extra. The parsed record is stored by bindData, which sets the fields id,
 * phone, can_open_travel and type, then calls setTypeState so the visible controls match the order
 * status. The grab request reuses bindData with the server's returned record, and onNewIntent
 * changes only the type. The click listeners read these fields when tapped, so they always act on
 * the latest bound record. On back press, two flags decide which result goes back to the calling
 * list.
 */
package com.zx.ymy.ui.mine.bClient.vieForOrder.guide

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.GsonUtils
import com.lxj.xpopup.XPopup
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.VieForOrderCenterDialog
import com.zx.ymy.entity.GuideCustomResultData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.RxSchedulers

import kotlinx.android.synthetic.main.activity_guide_vie_for_order_detail.*

class GuideVieForOrderDetailActivity : BaseActivity() {

    override fun getToolbar(): Toolbar? = toolbar

    override fun getContentId() = R.layout.activity_guide_vie_for_order_detail

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    // Listeners are registered before initData binds anything, which works because each lambda
    // reads id, type, phone and the title text only when tapped.
    private fun initView() {
        ImmersionBar(R.color.colorF8F8F8)
        toolbar.background = ContextCompat.getDrawable(this@GuideVieForOrderDetailActivity, R.color.colorF8F8F8)
        mTextRight.text = "打卡记录"
        mTextRight.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        mTextRight.setOnClickListener {
            startActivity(Intent(this@GuideVieForOrderDetailActivity, PunchingCardRecordActivity::class.java)
                    .putExtra("id", id)
                    .putExtra("title", mTextTitle.text.toString()))
        }
        // Defaults to 1 when the extra is missing; a successful bindData later replaces this value
        // with the record's status.
        type = intent.getIntExtra("type", 1)
        mTextVieForOrder.setOnClickListener { toVieForOrder() }
        mTextCustomPlan.setOnClickListener {
            // Type 2 with can_open_travel 0 does nothing here; bindData greys the button for that
            // case. Types 1 and 4 also do nothing. The OpenAndCloseTravelActivity "type" extra is
            // 1 to start a trip and 2 to end one.
            if (type == 2 && can_open_travel == 1) { //去开始行程
                startActivity(Intent(this@GuideVieForOrderDetailActivity, OpenAndCloseTravelActivity::class.java)
                        .putExtra("type", 1).putExtra("id", id))
            } else if (type == 3) { //去结束行程
                startActivity(Intent(this@GuideVieForOrderDetailActivity, OpenAndCloseTravelActivity::class.java)
                        .putExtra("type", 2).putExtra("id", id))
            }
        }
        mTextLinkClient.setOnClickListener {
            // phone stays empty until bindData copies the record's mobile into it, so the error
            // shows if no data was bound.
            if (phone.isEmpty()) {
                showError("未获取到对方的手机号")
            }else{
                MyUtils.callPhone(phone)
            }
        }
        mTextPunchStatistics.setOnClickListener {
            startActivity(Intent(this@GuideVieForOrderDetailActivity, PunchCardStatisticsActivity::class.java)
                    .putExtra("id", id)
                    .putExtra("title", mTextTitle.text.toString()))
        }
    }

    // Only the status is taken from the new intent; id, phone and the displayed texts keep their
    // earlier values. Setting isRefreshOrderList makes back press return RESULT_OK.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            isRefreshOrderList=true
            type = it.getIntExtra("type", 1)
            setTypeState()
        }
    }

    private var type = 1
    // Changes only the views named in the matching branch, so views from an earlier state keep
    // their visibility. A type outside 1 to 4 changes nothing.
    private fun setTypeState() {
        when (type) {
            1 -> {
                mTextRight.visibility = View.GONE
                mTextVieForOrder.visibility = View.VISIBLE
                mLinearVieForOrderSucceedBottom.visibility = View.GONE
            }
            2 -> {
                mTextRight.visibility = View.GONE
                mTextVieForOrder.visibility = View.GONE
                mLinearVieForOrderSucceedBottom.visibility = View.VISIBLE
            }
            3 -> {
                mTextRight.visibility = View.VISIBLE
                mTextVieForOrder.visibility = View.GONE
                mLinearVieForOrderSucceedBottom.visibility = View.VISIBLE
                //去结束行程
                mTextCustomPlan.text = "去结束行程"
                //显示行程中标识
                mTextTraveling.visibility = View.VISIBLE
                //显示统计入口
                mTextPunchStatistics.visibility = View.VISIBLE
                //显示提醒
                mTextHint.visibility = View.VISIBLE
            }
            4 -> {
                mTextRight.visibility = View.GONE
                mTextTraveling.visibility = View.VISIBLE
                mTextTraveling.text = "行程结束"
                mTextVieForOrder.visibility = View.GONE
                mLinearVieForOrderSucceedBottom.visibility = View.GONE
                mTextPunchStatistics.visibility = View.GONE
                mTextHint.visibility = View.GONE
            }
        }
    }

    //抢单
    private var isVieForOrder = false
    // On code 0 the returned record is bound, which also moves type to the new status. On code
    // 1003 a dialog opens that cannot be closed by tapping outside, and isVieForOrder is set only
    // when it is dismissed. Any other code shows the server message.
    private fun toVieForOrder() {
        NetWorkHelper.instance().createApi(CustomTGApi::class.java)
                .guideToVieForOrder(id)
                .subscribeOn(RxSchedulers.io)
                .observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe({
                    if (it.code == 0) {
                        isVieForOrder = true
                        showSuccess("抢单成功")
                        it.data?.run { bindData(this) }
                    } else if (it.code == 1003) {
                        XPopup.Builder(this@GuideVieForOrderDetailActivity)
                                .dismissOnTouchOutside(false)
                                .asCustom(VieForOrderCenterDialog(this@GuideVieForOrderDetailActivity).setDismissCallBack {
                                    isVieForOrder = true
                                })
                                .show()
                    } else {
                        showError(it.msg)
                    }
                }, {
                    // The error and completion callbacks both hide the progress shown at
                    // subscription, so it closes on either outcome.
                    hidProgress()
                }, {
                    hidProgress()
                }, {
                    // This fourth callback runs at subscription, before the request returns.
                    showProgress()
                })
    }

    //获取抢单详情
    private fun vieForOrderDetail() {
        runRx(NetWorkHelper.instance().createApi(CustomTGApi::class.java).getGuideVieForOrderInfo(id)) {
            it?.run { bindData(this) }
        }
    }

    //更新数据
    private fun initData() {
        // Without a "data" extra nothing is bound, so id stays 0 and setTypeState is never called.
        intent.getStringExtra("data")?.run { bindData(GsonUtils.fromJson(this, GuideCustomResultData::class.java)) }
    }

    private var can_open_travel = 0
    private var phone: String = ""
    private var id = 0
    private var travelDate: String = ""
    private var endDate: String = ""
    // A null record is ignored. Inside apply the record has properties with the same names, so the
    // activity fields are written through the qualified this.
    private fun bindData(guideData: GuideCustomResultData?) {
        guideData?.apply {
            this@GuideVieForOrderDetailActivity.type = guideData.status
            this@GuideVieForOrderDetailActivity.id = guideData.id
            this@GuideVieForOrderDetailActivity.phone = guideData.mobile
            this@GuideVieForOrderDetailActivity.can_open_travel = guideData.can_open_travel

            mTextTitle.text = title
            // Fills the phone view with the mobile number passed through
            // MyUtils.PhoneNumberFourCenter.
            mTextPhone.text = MyUtils.PhoneNumberFourCenter(mobile)

            travelDate = guideData.travel_date
            endDate = guideData.end_date
            // Both dates are split on "-", and parts 1 and 2 are used as month and day. Each date
            // needs at least three parts, or the indexing below throws.
            val strTravel = travelDate.split("-")
            val strEnd = endDate.split("-")

            // Produces text shaped like "M月D日-M月D日 N天", with N taken from last_days.
            mTextTravelDate.text = strTravel[1] + "月" + strTravel[2] + "日" + "-" + strEnd[1] + "月" + strEnd[2] + "日" + " " + "${guideData.last_days}天"
            mTextStartCity.text = destination
            // Price per day times the number of days. For example, price 300 and last_days 3
            // display as "￥300/天*3".
            mTextPriceNum.text = "￥$price/天*$last_days"

            mTextSex.text = if (guideData.sex_zh.isNullOrEmpty()) "无" else guideData.sex_zh
            // Combines the two fields: a zh value alone is shown as is, and a desc value alone is
            // shown as is. With both, for example "A" and "B", it shows "A;B". With neither it
            // shows "无".
            mTextGoodAt.text = if (guideData.goodat_type_zh.isNullOrEmpty())
                if (guideData.goodat_type_desc.isNullOrEmpty())
                    "无"
                else guideData.goodat_type_desc
            else guideData.goodat_type_zh + "${if (guideData.goodat_type_desc.isNullOrEmpty()) "" else ";" + guideData.goodat_type_desc}"

            // Uses the same combining rule as the good-at text, applied to language_zh and
            // language_desc.
            mTextLanguage.text = if (guideData.language_zh.isNullOrEmpty())
                if (guideData.language_desc.isNullOrEmpty()) "无"
                else guideData.language_desc
            else guideData.language_zh + "${if (guideData.language_desc.isNullOrEmpty()) "" else ";" + guideData.language_desc}"

            mTextRequireOther.text = if (guideData.supplement.isNullOrEmpty()) "无" else guideData.supplement
            // Button colours are set only for status 2; other statuses keep whatever colours the
            // button already has.
            if (guideData.status == 2) {
                if (this@GuideVieForOrderDetailActivity.can_open_travel == 0) {
                    //暂不能开始行程
                    mTextCustomPlan.setBackgroundColor(ContextCompat.getColor(this@GuideVieForOrderDetailActivity, R.color.colorE1E1E1))
                    mTextCustomPlan.setTextColor(ContextCompat.getColor(this@GuideVieForOrderDetailActivity, R.color.color999999))
                } else {
                    mTextCustomPlan.setBackgroundColor(ContextCompat.getColor(this@GuideVieForOrderDetailActivity, R.color.white))
                    mTextCustomPlan.setTextColor(ContextCompat.getColor(this@GuideVieForOrderDetailActivity, R.color.colorAccent))
                }
            }
            // This runs last so the visibility reflects the status just stored in type.
            setTypeState()
        }
    }

    private var isRefreshOrderList = false
    // Result GuideVieForOrderListFragment.ResultCode after a grab takes priority over RESULT_OK.
    // With neither flag set, no result is set before finishing.
    override fun onBackPressed() {
        if (isVieForOrder)
            setResult(GuideVieForOrderListFragment.ResultCode)
        else {
            if (isRefreshOrderList) {
                setResult(Activity.RESULT_OK)
            }
        }
        super.onBackPressed()
    }
}
