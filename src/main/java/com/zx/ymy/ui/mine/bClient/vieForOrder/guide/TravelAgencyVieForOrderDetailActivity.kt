/*
 * Shows one guide order's details and lets the user grab the order, call the client, start or end
 * the trip, and open punch-card records or statistics. The order comes in as JSON in the "data"
 * extra. initData parses it, and bindData fills the views and copies status, id, mobile and
 * can_open_travel into fields that the click handlers read. setTypeState then shows or hides
 * controls for the current type. A successful grab rebinds with the returned order, onNewIntent
 * swaps only the type, and onBackPressed turns the grab and refresh flags into a result for the
 * previous screen.
 */
package com.zx.ymy.ui.mine.bClient.vieForOrder.guide

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.GsonUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.BaseResponse
import com.zx.ymy.dialog.VieForOrderCenterDialog
import com.zx.ymy.entity.GuideCustomResultData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.RxSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * 待匹配(status1)：mTextVieForOrder
 * 待出行(status2)：mTextCustomPlan（可开启行程）
 * 出行中(status3)：mTextPunchStatistics 打卡统计，mTextCustomPlan 去结束
 * 出行结束(status4)
 */
class TravelAgencyVieForOrderDetailActivity : BaseActivity() {
    /**
     * Order stage (1 to 4) that drives setTypeState and the trip button; the "type" extra sets it
     * first, and bindData then replaces it with data.status when data is present.
     */
    private var type = 1
    /**
     * Sent with the grab request and passed to every opened screen; it stays 0 until bindData
     * runs.
     */
    private var id = 0
    /**
     * Filled from data.mobile by bindData; the call-client handler refuses to dial while it is
     * empty.
     */
    private var phone: String = ""
    /**
     * Set after a successful grab, or when the code-1003 dialog is dismissed; onBackPressed reads
     * it to pick the result code.
     */
    private var isVieForOrder: Boolean = false
    private var can_open_travel = 0 // 是否可以开启行程（0-否，1-是）
    private var status = 0 // 状态（1-待匹配，2-待出行，3-出行中，4-已结束）

    override fun getContentId(): Int {
        return R.layout.activity_travel_agency_vie_for_order_detail
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    /**
     * initView must come first: it reads the "type" extra and registers listeners, and initData
     * can then override type with the parsed status and apply visibility.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()

        initData()
    }


    private fun initView() {
        ImmersionBar(R.color.colorF8F8F8)
        findViewById<Toolbar>(R.id.toolbar).setBackground(
            ContextCompat.getDrawable(
                this,
                R.color.colorF8F8F8
            )
        )
        // This right-hand toolbar action is only made visible in the in-progress stage (type 3) by
        // setTypeState.
        findViewById<TextView>(R.id.mTextRight).setText("打卡记录")
        findViewById<TextView>(R.id.mTextRight).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.colorAccent
            )
        )
        // The title is read from the view when clicked, so it reflects whatever bindData last set.
        findViewById<TextView>(R.id.mTextRight).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(
                    Intent(
                        this@TravelAgencyVieForOrderDetailActivity,
                        PunchingCardRecordActivity::class.java
                    ).putExtra("id", id).putExtra(
                        "title", findViewById<TextView>(R.id.mTextTitle).getText().toString()
                    )
                )
            }
        })
        // Only a fallback: bindData overwrites type whenever the "data" extra parses.
        type = getIntent().getIntExtra("type", 1)


        findViewById<TextView>(R.id.mTextVieForOrder).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //抢单
                    toVieForOrder()
                }
            })

        findViewById<TextView>(R.id.mTextCustomPlan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                //开启或结束行程
                if (type == 2 && can_open_travel == 1) {
                    startActivity(
                        Intent(
                            this@TravelAgencyVieForOrderDetailActivity,
                            OpenAndCloseTravelActivity::class.java
                        ).putExtra("type", 1).putExtra("id", id)
                    )
                } else if (type == 3) {
                    startActivity(
                        Intent(
                            this@TravelAgencyVieForOrderDetailActivity,
                            OpenAndCloseTravelActivity::class.java
                        ).putExtra("type", 2).putExtra("id", id)
                    )
                }
            }
        })



        findViewById<TextView>(R.id.mTextLinkClient).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // phone is empty until bindData has run with an order.
                if (phone.isEmpty()) {
                    showError("未获取到对方的手机号")
                } else {
                    MyUtils.callPhone(phone)
                }
            }
        })

        findViewById<TextView>(R.id.mTextPunchStatistics).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                startActivity(
                    Intent(
                        this@TravelAgencyVieForOrderDetailActivity,
                        PunchCardStatisticsActivity::class.java
                    ).putExtra("id", id).putExtra(
                        "title", findViewById<TextView>(R.id.mTextTitle).getText().toString()
                    )
                )
            }
        })
    }

    /**
     * Only the type changes here; the texts, id and phone keep the earlier order's values. The
     * refresh flag makes back navigation return RESULT_OK.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            isRefreshOrderList = true
            type = intent.getIntExtra("type", 1)
            setTypeState()
        }
    }

    /**
     * Every branch sets the toolbar action, the grab button and the bottom bar. Only branches 3
     * and 4 touch the trip-state texts, so branches 1 and 2 leave them as the layout or an earlier
     * call left them. Types outside 1 to 4 change nothing.
     */
    private fun setTypeState() {
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.mTextRight).setVisibility(View.GONE)
                findViewById<TextView>(R.id.mTextVieForOrder).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.mLinearVieForOrderSucceedBottom).setVisibility(
                    View.GONE
                )
            }


            2,  //等待出行订单--待出行
            -> {
                findViewById<TextView>(R.id.mTextRight).setVisibility(View.GONE)
                findViewById<TextView>(R.id.mTextVieForOrder).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.mLinearVieForOrderSucceedBottom).setVisibility(
                    View.VISIBLE
                )
            }


            3,  //出行中订单--出行中
            -> {
                findViewById<TextView>(R.id.mTextRight).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.mTextVieForOrder).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.mLinearVieForOrderSucceedBottom).setVisibility(
                    View.VISIBLE
                )
                // Relabels the shared trip button; its click handler sends type 3 to the end-trip
                // mode.
                findViewById<TextView>(R.id.mTextCustomPlan).setText("去结束行程")
                findViewById<TextView>(R.id.mTextTraveling).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.mTextPunchStatistics).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.mTextHint).setVisibility(View.VISIBLE)
            }

            4 ->                 //--已结束
            {
                findViewById<TextView>(R.id.mTextRight).setVisibility(View.GONE)
                findViewById<TextView>(R.id.mTextTraveling).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.mTextTraveling).setText("行程结束")
                findViewById<TextView>(R.id.mTextVieForOrder).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.mLinearVieForOrderSucceedBottom).setVisibility(
                    View.GONE
                )
                findViewById<TextView>(R.id.mTextPunchStatistics).setVisibility(View.GONE)
                findViewById<TextView>(R.id.mTextHint).setVisibility(View.GONE)
            }
        }
    }

    /**
     * Runs the grab request on the io scheduler and handles the result on the UI scheduler,
     * disposed with this activity's lifecycle. Subscribing shows the progress indicator, and both
     * completion and error hide it.
     */
    private fun toVieForOrder() {
        NetWorkHelper.instance()
            .createApi(CustomTGApi::class.java)
            .guideToVieForOrder(id)
            .subscribeOn(RxSchedulers.io)
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : Consumer<BaseResponse<GuideCustomResultData>> {
                override fun accept(guideRequireData: BaseResponse<GuideCustomResultData>) {
                    // Code 0 rebinds with the returned order, so the new status normally moves the
                    // screen out of the grab stage.
                    if (guideRequireData.code == 0) {
                        isVieForOrder = true
                        showSuccess("抢单成功")

                        bindData(guideRequireData.data)
                    } else if (guideRequireData.code == 1003) {
                        // For code 1003, a dialog opens that cannot be closed by touching outside
                        // it, and the grab flag is set only when it is dismissed.
                        XPopup.Builder(this@TravelAgencyVieForOrderDetailActivity)
                            .dismissOnTouchOutside(false)
                            .asCustom(

                                VieForOrderCenterDialog(this@TravelAgencyVieForOrderDetailActivity)
                                    .setDismissCallBack { isVieForOrder = true } as BasePopupView?

                            )
                            .show()
                    } else {
                        showError(guideRequireData.msg)
                    }
                }
            }, object : Consumer<Throwable> {
                // Errors only hide the progress indicator and show no message.
                override fun accept(e: Throwable) {
                    hidProgress()
                }
            }, object : Action {
                override fun run() {
                    hidProgress()
                }
            }, object : Consumer<Disposable> {
                override fun accept(disposable: Disposable) {
                    showProgress()
                }
            })
    }

    /**
     * Without the "data" extra no fields are bound and setTypeState is not called, so the layout's
     * default visibility stays.
     */
    private fun initData() {
        val json = getIntent().getStringExtra("data")
        if (json != null) {
            val guideRequireData: GuideCustomResultData? =
                GsonUtils.fromJson(json, GuideCustomResultData::class.java)
            bindData(guideRequireData)
        }
    }

    /**
     * A null order is ignored. Otherwise the fields used by the click handlers are stored first,
     * then the texts are filled, and setTypeState runs last so visibility matches the new type.
     */
    fun bindData(data: GuideCustomResultData?) {
        if (data != null) {
            type = data.status
            id = data.id
            phone = data.mobile
            can_open_travel = data.can_open_travel

            findViewById<TextView>(R.id.mTextTitle).setText(data.title)
            // For example, price 300 and last_days 3 show "￥300/天*3".
            findViewById<TextView>(R.id.mTextGuidePrice).setText(
                "￥" + data.price + "/天*" + data.last_days
            )
            findViewById<TextView>(R.id.mTextTravelSex).setText(
                if (data.sex_zh.isNullOrEmpty()) "无" else data.sex_zh
            )
            // Combines label and free text: both present gives "label;desc", only desc gives desc,
            // and neither keeps "无".
            var goodAtType = "无"
            if (data.goodat_type_zh.isNullOrEmpty()) {
                if (!data.goodat_type_desc.isNullOrEmpty()) {
                    goodAtType = data.goodat_type_desc!!
                }
            } else {
                goodAtType = data.goodat_type_zh + (if (data.goodat_type_desc.isNullOrEmpty()) "" else ";" + data.goodat_type_desc)
            }
            findViewById<TextView>(R.id.mTextGoodAtType).setText(goodAtType)
            // Same combining rule as the specialty field, applied to languages.
            var language = "无"
            if (data.language_zh.isNullOrEmpty()) {
                if (!data.language_desc.isNullOrEmpty()) {
                    language = data.language_desc!!
                }
            } else {
                language =
                    data.language_zh + (if (data.language_desc.isNullOrEmpty()) "" else ";" + data.language_desc)
            }
            findViewById<TextView>(R.id.mTextLanguage).setText(language)

            findViewById<TextView>(R.id.mTextRequireOther).setText(
                if (data.supplement.isNullOrEmpty()) "无" else data.supplement
            )


            findViewById<TextView>(R.id.mTextLinkPhone).setText(
                MyUtils.PhoneNumberFourCenter(
                    data.mobile
                )
            )
            travelDate = data.travel_date
            endDate = data.end_date
            //计算出行日期与天数
            if (travelDate.isNotEmpty() && endDate.isNotEmpty()) {
                val travelDates =
                    travelDate.split("-")
                val travelEndDates =
                    endDate.split("-")
                findViewById<TextView>(R.id.mTextTravelDate).setText(travelDates[1] + "月" + travelDates[2] + "日-" +
                            travelEndDates[1] + "月" + travelEndDates[2] + "日" +
                            " " + data.last_days + "天")
            }
            findViewById<TextView>(R.id.mTextStartCity).setText(data.destination)
            findViewById<TextView>(R.id.mTextMeetAPersonAddress).setText(data.pickup_point)
            findViewById<TextView>(R.id.mTextSeeOffAddress).setText(data.delivery_point)
            run {
                //车牌号只显示前两位
                val carNum = data.license_plate
                val carResult: String
                // For example, "AB1234" shows "AB*****"; a plate of two or fewer characters is
                // shown as is, and an empty one stays empty.
                if (carNum.isEmpty()) {
                    carResult = ""
                } else if (carNum.length > 2) {
                    carResult = carNum.substring(0, 2) + "*****"
                } else {
                    carResult = carNum
                }
                findViewById<TextView>(R.id.mTextCarID).setText(carResult)
            }
            findViewById<TextView>(R.id.mTextDriverName).setText(data.driver_name)
            findViewById<TextView>(R.id.mTextDriverPhone).setText(
                MyUtils.PhoneNumberFourCenter(
                    data.driver_phone
                )
            )
            findViewById<TextView>(R.id.mTextAllAccompanyName).setText(data.full_name)
            findViewById<TextView>(R.id.mTextAllAccompanyPhone).setText(
                MyUtils.PhoneNumberFourCenter(
                    data.full_phone
                )
            )

            findViewById<TextView>(R.id.mTextTravelContent).setText(data.content)
            // Only the waiting stage styles the trip button: grey when can_open_travel is 0,
            // accent-on-white when it is 1, matching the click check.
            if (data.status == 2) {
                findViewById<TextView>(R.id.mTextCustomPlan).setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        if (can_open_travel == 0) R.color.colorE1E1E1 else R.color.white
                    )
                )
                findViewById<TextView>(R.id.mTextCustomPlan).setTextColor(
                    ContextCompat.getColor(
                        this,
                        if (can_open_travel == 0) R.color.color999999 else R.color.colorAccent
                    )
                )
            }
            setTypeState()
        }
    }

    /**
     * Set only by onNewIntent; onBackPressed uses it when no grab happened.
     */
    private var isRefreshOrderList = false //是否需要刷新上一页
    private var travelDate = ""
    private var endDate = ""

    override fun onBackPressed() {
        // A successful grab, or dismissing the dialog for code 1003, returns ResultCode, and that
        // wins over the plain refresh flag, which returns RESULT_OK. If neither is set, no result
        // is set at all.
        if (isVieForOrder) {
            setResult(GuideVieForOrderListFragment.ResultCode)
        } else {
            if (isRefreshOrderList) {
                setResult(RESULT_OK)
            }
        }
        // setResult must run before super finishes the activity, or the previous screen would not
        // receive it.
        super.onBackPressed()
    }
}
