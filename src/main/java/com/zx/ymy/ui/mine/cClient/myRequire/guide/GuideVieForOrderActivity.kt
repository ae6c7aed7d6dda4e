/*
 * Shows the detail screen for one guide order, fetched by the `orderId` passed in the intent. The
 * bottom bar and the label of its main button depend on `myOrderType` and the fetched order
 * status. Tapping that button uses the stored status: 1 opens payment, 3 opens a new evaluation,
 * and 9 opens the stored evaluation. A payment countdown, a successful cancel and the
 * `"action.pay.succeed"` broadcast each set `isRefreshOrderList`; the countdown and the broadcast
 * also refetch the order. When that flag is set, going back returns `RESULT_OK`. The receiver is
 * registered on create, and both the receiver and the timer are released in `onDestroy`.
 */
package com.zx.ymy.ui.mine.cClient.myRequire.guide

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.EvaluateData
import com.zx.ymy.entity.OrderGuideCustomData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.ui.custom.guide.PayTypeActivity
import com.zx.ymy.ui.mine.bClient.order.CustomGuideEvaluationActivity
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.activity_guide_vie_for_order.*
import kotlin.text.split

class GuideVieForOrderActivity : BaseActivity(), View.OnClickListener {
    /**
     * Order key taken from the `"orderId"` extra. It is used for the detail fetch, cancelling,
     * payment and evaluation.
     */
    private var orderId: Int = 0
    private var id: Int = 0
    /**
     * Only the values 1 and 2 have branches in `getOrderDetail`. For any other value the bottom
     * bar keeps its layout default.
     */
    private var myOrderType: Int = 0
    /**
     * Filled from the single grabbing guide's author. While it is empty, tapping the phone icon
     * does nothing.
     */
    private var phone: String = ""
    private var avatar = ""
    /**
     * First entry of the order's evaluation list, set only for status 9. While it is null, the
     * "view evaluation" tap does nothing.
     */
    private var evaluations: EvaluateData? = null
    /**
     * Set after a cancel, when the countdown finishes, or on a payment broadcast. `onBackPressed`
     * reads it to decide whether to report `RESULT_OK`.
     */
    private var isRefreshOrderList = false
    /**
     * Status from the latest fetch. `onClick` switches on it, so a tap before the first response
     * matches no branch.
     */
    private var status = 0
    private var myBroadcastReceiver: MyBroadcastReceiver? = null
    /**
     * Order total from the latest fetch, passed to `PayTypeActivity` as `"price"`.
     */
    private var amount: Double = 0.0
    override fun getContentId(): Int {
        return R.layout.activity_guide_vie_for_order
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    /**
     * The receiver is registered before the first fetch. `onDestroy` unregisters it.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        registerBroadcast()
        initView()
    }

    /**
     * Missing extras default to 0.
     */
    private fun initView() {
        id = intent.getIntExtra("id", 0)
        orderId = intent.getIntExtra("orderId", 0)
        myOrderType = intent.getIntExtra("myOrderType", 0)
        ImmersionBar(R.color.colorF8F8F8)
        toolbar.background = ContextCompat.getDrawable(this, R.color.colorF8F8F8)
        mImagePhone.setOnClickListener(this)
        mTextCancelOrder.setOnClickListener(this)
        mTextToPay.setOnClickListener(this)
        getOrderDetail()
    }

    /**
     * Fetches the order by `orderId` and fills every view from the response. It runs on create, at
     * the end of the countdown and on each payment broadcast. Views this method sets to `GONE`
     * (the bottom bar excepted, since some branches set it `VISIBLE`) are not made visible again
     * on a later call.
     */
    private fun getOrderDetail() {
        runRxLoading(
            NetWorkHelper.instance().createApi(OrderApi::class.java)
                .getOrderDetail(orderId)
        ) {
            if (it != null) {
                mTextTitle.text = it.title
                mTextGuideTitle.text = it.title
                mTextPayState.text = it.status_zh
                mTextOrderNumber.text = "订单号：${it.number}"
                mTextTotal.text = MyUtils.doubleTrans(it.amount).toString()
                amount = it.amount
                status = it.status
                // Hidden on every call. It is shown again only for an unpaid order whose close
                // time is still ahead.
                mTextPayTime.visibility = View.GONE
                if (myOrderType == 1) {
                    when (it.status) {
                        1 -> {
                            mLinearBottom.visibility = View.VISIBLE
                            // Example: if the close time is 600000 ms ahead, the timer runs for
                            // 600000 ms and ticks each second. If the close time has already
                            // passed, no timer starts and the label stays hidden.
                            if (it.auto_close_time.isNotEmpty()) {
                                val stamp = TimeUtils.string2Millis(it.auto_close_time)
                                val currentTime = TimeUtils.getNowMills()
                                if (stamp > currentTime) {
                                    mTextPayTime.visibility = View.VISIBLE
                                    // Kept in `mSmsTimer` so that `onDestroy` can cancel it.
                                    mSmsTimer = SmsCountDown(stamp - currentTime)
                                    mSmsTimer?.start()
                                }
                            }
                        }
                        // Statuses 2 and 99 show no actions.
                        2, 99 -> {
                            mLinearBottom.visibility = View.GONE
                        }
                        // Only the main button remains, labelled for writing an evaluation.
                        // `onClick` then opens `CustomGuideEvaluationActivity` with type 1.
                        3 -> {
                            mLinearBottom.visibility = View.VISIBLE
                            mTextCancelOrder.visibility = View.GONE
                            mTextToPay.text = "去评价"
                        }
                        // The cancel button is hidden and the main button opens the stored
                        // evaluation, provided the list has at least one entry.
                        9 -> {
                            mLinearBottom.visibility = View.VISIBLE
                            mTextCancelOrder.visibility = View.GONE
                            mTextToPay.text = "去查看评价"
                            val evaluation = it.evaluation
                            if (evaluation != null && evaluation.isNotEmpty()) {
                                evaluations = evaluation[0]
                            }

                        }
                    }
                } else if (myOrderType == 2) {
                    // For `myOrderType` 2, only status 9 shows the bar. Every other status hides
                    // it.
                    when (it.status) {
                        9 -> {
                            mLinearBottom.visibility = View.VISIBLE
                            mTextCancelOrder.visibility = View.GONE
                            mTextToPay.text = "去查看评价"
                            val evaluation = it.evaluation
                            if (evaluation != null && evaluation.isNotEmpty()) {
                                evaluations = evaluation[0]
                            }
                        }
                        else -> {
                            mLinearBottom.visibility = View.GONE
                        }
                    }
                }
                // `product` is serialized to JSON and parsed back as `OrderGuideCustomData`, which
                // turns whatever shape the response gave it into that typed class.
                val product = it.product
                if (product != null) {
                    val orderGuideCustomData = GsonUtils.fromJson(
                        GsonUtils.toJson(product),
                        OrderGuideCustomData::class.java
                    )
                    mTextPhone.text = MyUtils.PhoneNumberFourCenter(orderGuideCustomData.mobile)
                    mTextStartCity.text = orderGuideCustomData.destination
                    // Dates are split on `"-"` and indexes 1 and 2 are read, so each value needs
                    // at least two separators. Example: `"Y-M-D"` gives `"M月D日"`, followed by
                    // `last_days` and `天`.
                    if (orderGuideCustomData.travel_date.isNotEmpty() && orderGuideCustomData.end_date.isNotEmpty()) {
                        val traveList = orderGuideCustomData.travel_date.split("-")
                        val traveEndList = orderGuideCustomData.end_date.split("-")
                        mTextTravelDate.text =
                            "${traveList[1]}月${traveList[2]}日-${traveEndList[1]}月${traveEndList[2]}日 ${orderGuideCustomData.last_days}天"
                    }
                    // Example: price 300 and `last_days` 2 give `"￥300/天*2"`.
                    mTextPriceNum.text =
                        "￥${orderGuideCustomData.price}/天*${orderGuideCustomData.last_days}"
                    mTextSex.text = if (orderGuideCustomData.sex_zh.isNullOrEmpty()) "无"
                    else orderGuideCustomData.sex_zh
                    // Combination rule: the `zh` value alone, `"zh;desc"` when both are present,
                    // the desc alone when `zh` is empty, and `"无"` when both are empty. The
                    // language line below follows the same rule.
                    mTextGoodAt.text =
                        if (orderGuideCustomData.goodat_type_zh.isNullOrEmpty()) (if (orderGuideCustomData.goodat_type_desc.isNullOrEmpty()) "无" else orderGuideCustomData.goodat_type_desc)
                        else orderGuideCustomData.goodat_type_zh + (if (orderGuideCustomData.goodat_type_desc.isNullOrEmpty()) "" else ";${orderGuideCustomData.goodat_type_desc}")
                    mTextLanguageType.text =
                        if (orderGuideCustomData.language_zh.isNullOrEmpty()) (if (orderGuideCustomData.language_desc.isNullOrEmpty()) "无" else orderGuideCustomData.language_desc)
                        else orderGuideCustomData.language_zh + (if (orderGuideCustomData.language_desc.isNullOrEmpty()) "" else ";${orderGuideCustomData.language_desc}")
                    mTextRequireOther.text =
                        if (orderGuideCustomData.supplement.isNullOrEmpty()) "无" else orderGuideCustomData.supplement
                    val grap = orderGuideCustomData.grap
                    // The guide card is filled only when exactly one guide grabbed the order.
                    // Otherwise the card keeps its layout defaults and `phone` stays empty.
                    if (grap != null && grap.isNotEmpty() && grap.size == 1) {
                        val guideData = grap[0]
                        if (guideData != null) {
                            val avatar = guideData.author
                            if (avatar != null) {
                                this.avatar = MyUtils.NoEmptyString(avatar.avatar)
                                phone = MyUtils.NoEmptyString(avatar.mobile)
                                mTextName.text = MyUtils.NoEmptyString(avatar.nickname)
                                // Any `sex_zh` other than the two matched values shows the plain
                                // white colour resource instead of an icon.
                                if (avatar.sex_zh == "男") mImageSex.setImageResource(R.mipmap.male)
                                else if (avatar.sex_zh == "女") mImageSex.setImageResource(R.mipmap.female)
                                else mImageSex.setImageResource(R.color.white)
                                // These separators are hidden when a neighbouring field is empty.
                                if (avatar.service_area.isNullOrEmpty()) mView1.visibility =
                                    View.GONE
                                if (avatar.guide_years_zh.isNullOrEmpty()) mView2.visibility =
                                    View.GONE
                                if (avatar.role_zh.isNullOrEmpty() || avatar.language_zh.isNullOrEmpty()) mView3.visibility =
                                    View.GONE
                                mTextPosition.text = MyUtils.NoEmptyString(avatar.service_area)
                                mTextYears.text = MyUtils.NoEmptyString(avatar.guide_years_zh)
                                mTextType.text = MyUtils.NoEmptyString(avatar.role_zh)
                                mTextLanguage.text = MyUtils.NoEmptyString(avatar.language_zh)
                                mTextServiceNum.text = avatar.service_people.toString()
                                mTextPoint.text = avatar.rating.toString()
                                mTextTravelerPoint.text = avatar.rating_user.toString()
                                mTextTravelAgency.text = avatar.rating_agency.toString()
                                mTextPractice.text = avatar.rating_platform.toString()
                                // The star bar is set only from a non-empty `rating` string,
                                // parsed with `toFloat`.
                                if (!avatar.rating.isNullOrEmpty()) {
                                    mRatingBar.rating = avatar.rating.toFloat()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the payment countdown so `onDestroy` can cancel it.
     */
    private var mSmsTimer: CountDownTimer? = null

    /**
     * Counts down the remaining payment time in 1000 ms steps. When it finishes, it refetches the
     * order to get its new status and marks the list for refresh.
     */
    private inner class SmsCountDown(time: Long) : CountDownTimer(time, 1000) {
        override fun onFinish() {
            getOrderDetail()
            isRefreshOrderList = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // `formatMillis` renders the remaining time into the "finish payment within" message.
            mTextPayTime.text = "请在${MyUtils.formatMillis(millisUntilFinished)}内完成支付"
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mImagePhone -> {
                // A call is placed only once a guide phone number has been loaded.
                if (phone.isNotEmpty()) MyUtils.callPhone(phone)
            }
            com.zx.zsh.R.id.mTextCancelOrder -> cancelOrder()
            com.zx.zsh.R.id.mTextToPay -> {
                // Branches on the status from the last fetch. Statuses other than 1, 3 and 9 do
                // nothing.
                when (status) {
                    // Unpaid: opens payment with the stored amount, `fromType` 5 and the order
                    // key. Success comes back through the `"action.pay.succeed"` broadcast.
                    1 -> startActivity(
                        Intent(
                            this,
                            PayTypeActivity::class.java
                        ).putExtra("price", amount)
                            .putExtra("fromType", 5)
                            .putExtra("orderId", orderId)
                    )
                    // Type 1 opens a new evaluation for this order, passing the displayed title
                    // and the guide avatar.
                    3 -> startActivity(
                        Intent(
                            this,
                            CustomGuideEvaluationActivity::class.java
                        ).putExtra("type", 1).putExtra("id", orderId)
                            .putExtra("title", mTextTitle.text.toString())
                            .putExtra("avatar", MyUtils.NoEmptyString(avatar))
                    )
                    // Type 2 shows the stored evaluation: its three scores and its tags, cast to
                    // `ArrayList`. Nothing opens if no evaluation was loaded.
                    9 -> {
                        if (evaluations != null) {
                            startActivity(
                                Intent(
                                    this,
                                    CustomGuideEvaluationActivity::class.java
                                ).putExtra("type", 2)
                                    .putExtra("service_attitude", evaluations?.service_attitude)
                                    .putExtra("title", mTextTitle.text.toString())
                                    .putExtra("avatar", MyUtils.NoEmptyString(avatar))
                                    .putExtra("sight_explain", evaluations?.sight_explain)
                                    .putExtra("travel_execution", evaluations?.travel_execution)
                                    .putStringArrayListExtra(
                                        "tags",
                                        evaluations?.tags as ArrayList<String>
                                    )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks for confirmation first. Only the dialog callback sends the cancel request. On success
     * it marks the list for refresh and goes back, which sets `RESULT_OK`.
     */
    private fun cancelOrder() {
        XPopup.Builder(this).asCustom(
            CenterSureDialog(
                this, "取消后，将无法享受该服务，是否确认取消订单？",
                "我再想想", "确定取消"
            ).callBack {
                runRxLoading(
                    NetWorkHelper.instance().createApi(OrderApi::class.java)
                        .cancelOrder(orderId)
                ) {
                    isRefreshOrderList = true
                    onBackPressed()
                }
            }
        ).show()
    }

    /**
     * When `isRefreshOrderList` is set, `RESULT_OK` tells the caller that the order changed on
     * this screen.
     */
    override fun onBackPressed() {
        if (isRefreshOrderList) {
            setResult(Activity.RESULT_OK)
            finish()
        }
        super.onBackPressed()
    }

    // 注册广播接收器
    private fun registerBroadcast() {
        // Listens for the payment-success action sent after payment completes.
        myBroadcastReceiver = MyBroadcastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("action.pay.succeed")
        registerReceiver(myBroadcastReceiver, intentFilter)
    }

    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        /**
         * Any delivered intent for that action refetches the order, which updates the status and
         * the bottom buttons.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                isRefreshOrderList = true
                getOrderDetail()
            }
        }

    }

    /**
     * Unregisters the receiver and cancels the timer, so neither calls `getOrderDetail` after the
     * activity is destroyed.
     */
    override fun onDestroy() {
        if (myBroadcastReceiver != null) unregisterReceiver(myBroadcastReceiver)
        mSmsTimer?.cancel()
        super.onDestroy()
    }
}
