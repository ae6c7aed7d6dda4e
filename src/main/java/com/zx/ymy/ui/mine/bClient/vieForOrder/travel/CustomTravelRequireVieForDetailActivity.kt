/*
 * Shows one custom travel requirement so the user can grab it, then create, edit or transfer a
 * plan and call the client. When the screen opens it reads the id from the intent, wires the
 * buttons and loads the detail. The detail goes through initData, which fills the text fields and
 * sets the shared phone, myGrabId and editPlanId. statusChange or the no-grab branch then decides
 * which of the three bottom views are visible. A grab request reloads the detail once it succeeds,
 * and isVieForOrder later decides the result that onBackPressed sends back.
 */
package com.zx.ymy.ui.mine.bClient.vieForOrder.travel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.lxj.xpopup.XPopup
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.BaseResponse
import com.zx.ymy.dialog.VieForOrderCenterDialog
import com.zx.ymy.entity.TravelCustomResultData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.ui.mine.bClient.plan.make.MakePlanActivity
import com.zx.ymy.ui.mine.bClient.plan.transfer.PlanActivity
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.RxSchedulers

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class CustomTravelRequireVieForDetailActivity : BaseActivity() {
    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun getContentId(): Int {
        return R.layout.activity_custom_travel_require_vie_for_detail
    }
    private var phone = ""//定制客的手机号
    /**
     * Stays 0 until the loaded grab carries a non-zero plan_id. It picks between creating a plan
     * (0) and editing plan editPlanId.
     */
    private var editPlanId = 0
    /**
     * Stays 0 until the detail includes my_grab. It is sent as grab_id to both plan screens.
     */
    private var myGrabId = 0
    companion object{
        /**
         * Marks the create-plan launch, so onActivityResult reloads only for that screen.
         */
        const val RequestCode = 1030
    }
    private var travelId = 0
    private var type = 0

    /**
     * Becomes true after a successful grab or when the code 1003 dialog closes. onBackPressed
     * reads it.
     */
    var isVieForOrder = false
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        getTravelDetail()
    }

    private fun initView() {
        ImmersionBar(R.color.colorF8F8F8)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setBackground(ContextCompat.getDrawable(this, R.color.colorF8F8F8))
        // Falls back to 0 when the extra is missing. The same id is used for both the grab request
        // and the detail request.
        travelId = intent.getIntExtra("id",0)
        type = intent.getIntExtra("type",1)
        findViewById<TextView>(R.id.mTextVieForOrder).setOnClickListener {
            toVieForOrder()
        }


        findViewById<TextView>(R.id.mTextCustomPlan).setOnClickListener {
            // Creating a plan waits for a result so the detail can reload and pick up the new
            // plan_id. Editing uses a plain start, so nothing reloads when that screen returns.
            if(editPlanId ==0){
                startActivityForResult(
                    Intent(
                        this@CustomTravelRequireVieForDetailActivity,
                        MakePlanActivity::class.java
                    ).putExtra("grab_id",myGrabId),
                    RequestCode
                )
            }else{
                startActivity(Intent(this@CustomTravelRequireVieForDetailActivity, MakePlanActivity::class.java)
                    .putExtra("grab_id",myGrabId).putExtra("isAdd",1).putExtra("id",editPlanId))
            }
        }
        findViewById<TextView>(R.id.mTextTransferPlan).setOnClickListener {
            startActivity(
                Intent(
                    this@CustomTravelRequireVieForDetailActivity,
                    PlanActivity::class.java
                ).putExtra("isTransferPlan",1).putExtra("grab_id",myGrabId).putExtra("page",1)
            )
        }



        findViewById<TextView>(R.id.mTextLinkClient).setOnClickListener {
            // phone is empty until initData has run, or when the server sent an empty mobile.
            if (phone.isEmpty()){
                showError("未获取到对方的手机号")
            }else{
                MyUtils.callPhone(phone)
            }
        }
    }
    /**
     * 去抢单
     */
    private fun toVieForOrder() {
        // The request runs on a new thread and its result is handled on the UI thread. AutoDispose
        // ties the subscription to this activity's lifecycle. The four handlers are, in order:
        // result, error, completion and subscribe.
        NetWorkHelper.instance().createApi(CustomTGApi::class.java).customTravelToVieForOrder(travelId).subscribeOn(
            RxSchedulers.newThread
        )
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable<BaseResponse<TravelCustomResultData>>(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(Consumer {

                // On code 0 the views switch right away to the same state as status 1 or 2. The
                // reload then brings in my_grab, which supplies the grab id and plan id.
                if(it.code == 0){
                    isVieForOrder = true
                    showSuccess("抢单成功")
                    findViewById<TextView>(R.id.mTextLinkClient).visibility = VISIBLE
                    findViewById<TextView>(R.id.mTextVieForOrder).visibility = GONE
                    findViewById<LinearLayout>(R.id.mLinearVieForOrderSucceedBottom).visibility = VISIBLE
                    getTravelDetail()
                }else if(it.code == 1003){
                    // Clicking outside does not close this dialog. isVieForOrder is set only in
                    // the callback passed to setDismissCallBack.
                    XPopup.Builder(this)
                        .dismissOnTouchOutside(false).asCustom(VieForOrderCenterDialog(this).setDismissCallBack {
                            isVieForOrder = true
                        })
                        .show()
                }else{
                    // Any other code shows the server's msg text.
                    showError(it.msg)
                }
            }, Consumer {
                // An error only hides the progress indicator and shows no message.
                hidProgress()
            }, Action {
                hidProgress()
            }, Consumer {
                // The progress indicator appears on subscribe and is hidden on either error or
                // completion.
                showProgress()
            })

    }

    /**
     *定制游需求详情
     */
    private fun initData(t: TravelCustomResultData?) {
        t?.let {
            // phone keeps the unmasked number for the call button, while the field shows the
            // masked form.
            phone = it.mobile

            findViewById<TextView>(R.id.mTextTitle).text = it.title
            findViewById<TextView>(R.id.mTextPhone).text = MyUtils.PhoneNumberFourCenter(it.mobile)
            findViewById<TextView>(R.id.mTextCustomNum).text = "${it.number_of_customizers}位"
            findViewById<TextView>(R.id.mTextTravelPersonal).text = "${it.number_of_travelers}人"
            // If both values split on "-" into at least three parts, parts 1 and 2 become month
            // and day. For example, A-05-01 and A-05-06 give 05月01日-05月06日. Otherwise both raw
            // strings are joined with "~".
            val str1 = t.travel_date.split("-")
            val str2 = t.end_date.split("-")
            if(str1.size >= 3 && str2.size >= 3){
                findViewById<TextView>(R.id.mTextTravelDate).text ="${str1[1]}月${str1[2]}日-${str2[1]}月${str2[2]}日"
            }else{
                findViewById<TextView>(R.id.mTextTravelDate).text = "${t.travel_date}~${t.end_date}"
            }
            findViewById<TextView>(R.id.mTextStartCity).text = "${it.departure}"
            findViewById<TextView>(R.id.mTextPrice).text = "￥${it.price}"
            // The Chinese label comes first, and the description is appended after ";" when it is
            // present. With no label, the description shows alone, and "无" shows when both are
            // empty. For example, label X and description Y give "X;Y".
            findViewById<TextView>(R.id.mTextTravelCrowd).text = if(it.crowd_zh.isNullOrEmpty()){if(it.crowd_desc.isNullOrEmpty()) "无" else "${it.crowd_desc}"}else{it.crowd_zh+(if(it.crowd_desc.isNullOrEmpty()) "" else ";"+t.crowd_desc)}
            // Same label-plus-description rule as the crowd field.
            findViewById<TextView>(R.id.mTextService).text = if(it.service_zh.isNullOrEmpty()){if(it.service_desc.isNullOrEmpty()) "无" else "${it.service_desc}"}else{it.service_zh+(if(it.service_desc.isNullOrEmpty()) "" else ";"+t.service_desc)}
            // Same label-plus-description rule as the crowd field.
            findViewById<TextView>(R.id.mTextTravelExpectation).text = if(t.expectation_zh.isNullOrEmpty()){if(t.expectation_desc.isNullOrEmpty()) "无" else "${t.expectation_desc}"}else{t.expectation_zh+(if(t.expectation_desc.isNullOrEmpty()) "" else ";"+t.expectation_desc)}
            // A my_grab means this user has already grabbed the requirement. Its status then
            // drives the bottom views.
            it.my_grab?.let {my_grab->
                myGrabId = my_grab.id
                // A non-zero plan_id switches the plan button to edit mode and renames it.
                if(my_grab.plan_id != 0){
                    editPlanId = my_grab.plan_id
                    findViewById<TextView>(R.id.mTextCustomPlan).text = "去编辑方案"
                }
                statusChange(my_grab.status)
            }
            // With no grab, only the grab button is shown.
            if(it.my_grab == null){
                findViewById<TextView>(R.id.mTextLinkClient).visibility = GONE
                findViewById<TextView>(R.id.mTextVieForOrder).visibility = VISIBLE
                findViewById<LinearLayout>(R.id.mLinearVieForOrderSucceedBottom).visibility = GONE
            }
        }
    }

    /**
     * Statuses 1 and 2 show the call button and the plan bar. Status 3 keeps only the call button,
     * and 99 hides all three views. Any other value leaves the current visibility unchanged.
     */
    private fun statusChange(status: Int) {
        when (status) {
            1 -> {
                findViewById<TextView>(R.id.mTextLinkClient).visibility = VISIBLE
                findViewById<TextView>(R.id.mTextVieForOrder).visibility = GONE
                findViewById<LinearLayout>(R.id.mLinearVieForOrderSucceedBottom).visibility = VISIBLE
            }
            2 -> {
                findViewById<TextView>(R.id.mTextLinkClient).visibility = VISIBLE
                findViewById<TextView>(R.id.mTextVieForOrder).visibility = GONE
                findViewById<LinearLayout>(R.id.mLinearVieForOrderSucceedBottom).visibility = VISIBLE
            }
            3 -> {
                findViewById<TextView>(R.id.mTextLinkClient).visibility = VISIBLE
                findViewById<TextView>(R.id.mTextVieForOrder).visibility = GONE
                findViewById<LinearLayout>(R.id.mLinearVieForOrderSucceedBottom).visibility = GONE
            }
            99->{
                findViewById<TextView>(R.id.mTextLinkClient).visibility = GONE
                findViewById<TextView>(R.id.mTextVieForOrder).visibility = GONE
                findViewById<LinearLayout>(R.id.mLinearVieForOrderSucceedBottom).visibility = GONE
            }
        }
    }

    /**
     * 定制游详情
     */
    private fun getTravelDetail() {
        // The loaded data is handed to initData, which does nothing when it is null.
        runRxLoading(
            NetWorkHelper.instance().createApi(CustomTGApi::class.java).getTravelDetail(travelId)
        ) {
            initData(it)
        }
    }

    override fun onBackPressed() {
        // VieForOrderListFragment.ResultCode is returned only once a grab succeeded on this screen
        // or the code 1003 dialog was dismissed, so the previous screen can tell that its list may
        // have changed. Leaving by the toolbar or finish() does not go through here.
        if(isVieForOrder){
            setResult(VieForOrderListFragment.ResultCode)
        }
        super.onBackPressed()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a create-plan screen that returns RESULT_OK triggers a reload. This reload is what
        // switches the button to edit mode.
        if(requestCode == RequestCode && resultCode == Activity.RESULT_OK){
            getTravelDetail()
        }
    }
}
