/*
 * Shows one travel plan's detail page and lets the user favorite, share, reuse, confirm or hand
 * over the plan, depending on the intent extras. onContentCreate reads the extras and sets button
 * visibility first, then requests the detail, builds the section tabs and banner, and links
 * scrolling to the tab indicator. The loaded detail fills planData, author, firstImageUrl,
 * isCollect and the companion type, which the click handlers and sharing read later. Every server
 * call goes through runRxLoading, and its block updates the views.
 */
package com.zx.ymy.ui.mine.bClient.plan.transfer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lxj.xpopup.XPopup
import com.youth.banner.BannerConfig
import com.zx.ymy.R
import com.zx.ymy.adapter.PlanQuoteDetailAdapter
import com.zx.ymy.adapter.PlanTravelReViewAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.AuthorDetail
import com.zx.ymy.entity.PlanData
import com.zx.ymy.entity.ResourceData
import com.zx.ymy.entity.ResourceX
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.PlanApi
import com.zx.ymy.ui.mine.bClient.plan.make.MakePlanActivity
import com.zx.ymy.ui.mine.bClient.plan.make.PlanShareActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.GlideImageLoader
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.TextColorTabNavigatorUtils
import com.zx.ymy.util.weixin.WXPay

import kotlinx.android.synthetic.main.activity_plan_detail.*

import org.greenrobot.eventbus.EventBus

/**
 * All clicks from the share icon, favorite button, the two bottom buttons and the workshop link
 * are routed through onClick, registered in initView.
 */
class PlanDetailActivity : BaseActivity(), View.OnClickListener {


    /**
     * Null until the detail request returns, so usePlan does nothing before then.
     */
    private var planData: PlanData? = null

    private var from = 0
    /**
     * 1 means favorited; it is kept in step with mImageButton.isSelected by initData and collect.
     */
    private var isCollect = 0
    private var planId = 0
    private var author: AuthorDetail? = null

    /**
     * Zero means the page was not opened with a grab id; any other value switches the bottom
     * button to confirming or handing over the plan and hides the share and favorite icons.
     */
    private var grab_id = 0
    private var isConfirmPlan = false
    private lateinit var planTravelAdapter: PlanTravelReViewAdapter
    private val tabTitle = arrayOf("基础信息", "行程概览", "报价列表")
    /**
     * Stays empty until the detail loads, in which case sharePlan falls back to the bundled icon.
     */
    private var firstImageUrl = ""

    companion object {
        /**
         * Being in the companion object, this value is shared by every instance and is readable
         * from other code without a reference to the activity; initView sets it from the intent
         * and initData overwrites it once the detail arrives.
         */
        var type = 0 //0：正常型行程 1：询价型行程
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageRight -> {   //分享行程
                sharePlan()
            }
            R.id.mImageButton -> { //收藏
                collect()
            }
            R.id.mTextUsePlan -> { //使用本方案
                // With grab_id 0 the plan is reused; otherwise isConfirmPlan chooses between
                // confirming it and handing it over with callingScheme.
                if (grab_id == 0) {
                    usePlan()
                } else {
                    if (isConfirmPlan) {
                        confirmPlan()
                    } else {
                        callingScheme()
                    }
                }
            }
            R.id.mTextEditBack -> {

                // If PlanShareActivity is still in the stack, both it and this page are closed;
                // otherwise the edit button starts reusing the plan like mTextUsePlan.
                if (ActivityUtils.isActivityExistsInStack(PlanShareActivity::class.java)) {
                    ActivityUtils.finishActivity(PlanShareActivity::class.java)
                    finish()
                } else {
                    usePlan()
                }

            }
            R.id.mTextIntoWorkShop -> {//进入工作室
                // author is only set once initData has run, so a tap before the detail loads does
                // nothing.
                author?.let {
                    // A role that is null or empty is replaced by role_zh before it is passed to
                    // MyUtils.toActivityClass.
                    val role = if (it.role.isNullOrEmpty()) it.role_zh else it.role
                    startActivity(
                        Intent(this, MyUtils.toActivityClass(role))
                            .putExtra("userId", it.id)
                            .putExtra("userName", it.username)
                    )
                }
            }
        }
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun getContentId(): Int {
        return R.layout.activity_plan_detail
    }

    /**
     * The order matters: initView must read planId and the other extras before initData sends the
     * request, and the views that initListener measures must already be laid out from the content.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {

        initView()
        initData()
        initTab()
        initBanner()
        initListener()
    }

    private fun initView() {

        // Every extra defaults to 0 or false, so a missing id requests plan 0.
        grab_id = intent.getIntExtra("grab_id", 0)
        type = intent.getIntExtra("type", 0)
        planId = intent.getIntExtra("id", 0)
        from = intent.getIntExtra("from", 0)
        isConfirmPlan = intent.getBooleanExtra("isConfirmPlan", false)

        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        // A non-zero grab_id hides sharing here, and hides favoriting further down.
        if (grab_id == 0) {
            mImageRight.visibility = View.VISIBLE
        } else {
            mImageRight.visibility = View.GONE
        }
        mImageRight.setImageResource(R.mipmap.share_travel)
        mImageRight.setOnClickListener(this)
        mTextEditBack.setOnClickListener(this)
        mTextUsePlan.setOnClickListener(this)
        mImageButton.setOnClickListener(this)
        mTextIntoWorkShop.setOnClickListener(this)
        mRecycleViewPlanRoute.layoutManager = LinearLayoutManager(this)
        planTravelAdapter = PlanTravelReViewAdapter(R.layout.layout_plan_day_section_head)
        mRecycleViewPlanRoute.adapter = planTravelAdapter
        // For a grab id, isConfirmPlan wins over from; from values 1 and 3 both show the edit
        // button and the submit label, which callingScheme checks later, while 4 shows an
        // accent-styled edit button and hides the use button.
        if (grab_id != 0) {
            mImageButton.visibility = View.GONE
            when {
                isConfirmPlan -> {
                    mTextUsePlan.text = "确认方案"
                    mTextUsePlan.visibility = View.VISIBLE
                }
                from == 1 -> {
                    mTextEditBack.visibility = View.VISIBLE
                    mTextUsePlan.text = "提交给客户"
                    mTextUsePlan.visibility = View.VISIBLE
                }
                from == 3 -> {
                    mTextEditBack.visibility = View.VISIBLE
                    mTextUsePlan.visibility = View.VISIBLE
                    mTextUsePlan.text = "提交给客户"
                }
                from == 4 -> {
                    mTextEditBack.visibility = View.VISIBLE
                    mTextEditBack.setBackgroundResource(R.color.colorAccent)
                    mTextEditBack.setTextColor(ContextCompat.getColor(this, R.color.white))
                    mTextUsePlan.visibility = View.GONE
                }
            }

        } else {
            // Without a grab id, from 4 always shows the use button; when type is 0 and from is
            // not 2, from 1 hides it and from 3 also hides favorite and share; any other from
            // keeps the layout's defaults; every remaining case hides it.
            if (from == 4) {
                mTextUsePlan.visibility = View.VISIBLE
            } else {
                if (type == 0 && from != 2) {
                    if (from == 1) {
                        mTextUsePlan.visibility = View.GONE
                    } else if (from == 3) {
                        mImageButton.visibility = View.GONE
                        mTextUsePlan.visibility = View.GONE
                        mImageRight.visibility = View.GONE
                    }
                } else {
                    mTextUsePlan.visibility = View.GONE
                }
            }
        }
    }

    private fun initData() {
        NetWorkHelper.instance().createApi(PlanApi::class.java).getPlanDetail(planId).runRxLoading {
            if (it == null) return@runRxLoading
            // Prices are hidden unless from is 1 or the plan marks them visible; for example from
            // 0 with is_price_visible 0 sets type to 1 and hides the fee title, list, divider and
            // total.
            if (from != 1 && it.is_price_visible != 1) {
                type = 1
                mLinearFeeTitle.visibility = View.GONE
                mRecycleViewFee.visibility = View.GONE
                mViewLine.visibility = View.GONE
                mLinearTotal.visibility = View.GONE
            } else {
                type = 0
            }
            planData = it
            mTextTitle.text = it.title
            mTextPlanTitleName.text = it.title
            mTextTravelDays.text = "${it.last_days}天行程"
            mTextStartCity.text = it.departure
            // An empty midway clears the text rather than leaving the layout's placeholder.
            if (it.midway.isNullOrEmpty().not()) {
                mTextDestCity.text = it.midway
            } else {
                mTextDestCity.text = ""
            }
            firstImageUrl = it.cover_image
            mTextReturnCity.text = it.destination
            mTextTravelTip.text = it.tip_info
            isCollect = it.favorited
            mImageButton.isSelected = isCollect == 1

            // The banner is started only when there are images, and its autoplay is handled
            // separately in onStart and onStop.
            if (it.images.isNullOrEmpty().not()) {
                banner.setImages(it.images)
                banner.start()
            }

            if (it.travels.isNullOrEmpty().not()) {
                planTravelAdapter.setNewData(it.travels)
            }

            // A missing quotation only sets the total to zero and leaves the fee list without an
            // adapter.
            it.quotation?.let {
                mTextTotal.text = "￥${MyUtils.doubleTrans(it.total_fee)}"
                val other = it.other
                val resource = it.resource
                mRecycleViewFee.layoutManager = LinearLayoutManager(this@PlanDetailActivity)
                val adapter = PlanQuoteDetailAdapter(R.layout.item_plan_quote_res)
                mRecycleViewFee.adapter = adapter
                if (resource.isNullOrEmpty().not()) {
                    adapter.setNewData(resource)
                }
                // All "other" items are merged into one extra group of type "other" whose total is
                // other_fee; each item's fee and quantity strings are parsed, and empty values
                // become 0, so fee "12.5" with no quantity becomes price 12.5 and quantity 0.
                if (!other.isNullOrEmpty()) {
                    adapter.addData(ResourceData().apply {
                        resource_type_zh = "其他费用"
                        resource_type = "other"
                        is_up = false
                        total_fee = it.other_fee
                        this.resource = other.map {
                            ResourceX().apply {
                                title = it.name
                                price = if (it.fee.isNullOrEmpty().not()) it.fee!!.toDouble() else 0.0
                                quantity1 = if (it.quantity.isNullOrEmpty().not()) it.quantity!!.toInt() else 0
                            }
                        }
                    })
                }
                // The not-included section is shown only when the quotation gives text for it.
                if (it.not_included.isNullOrEmpty().not()) {
                    mLinearNoIncludeFee.visibility = View.VISIBLE
                    mTextNoIncludeFee.text = it.not_included
                } else {
                    mLinearNoIncludeFee.visibility = View.GONE
                }
            } ?: run {
                mTextTotal.text = "￥0"
            }

            it.author?.let {
                Glide.with(this).load(it.avatar)
                    .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
                    .into(mCircleImage)

                mTextCircleName.text = if (it.nickname.isNullOrEmpty()) it.truename else it.nickname
            }
            // Stored after binding so the workshop link opens this author's page.
            author = it.author
        }
    }

    /**
     * Tapping a tab scrolls to its section and then moves the indicator at once, rather than
     * waiting for the scroll listener to update it.
     */
    private fun initTab() {
        mMagicIndicator.navigator = TextColorTabNavigatorUtils(
            this,
            tabTitle,
            true,
            15f,
            ContextCompat.getColor(this, R.color.colorAccent),
            ContextCompat.getColor(this, R.color.color7a7a7a),
            ContextCompat.getColor(this, R.color.colorAccent),
            ContextCompat.getColor(this, R.color.white),
            SizeUtils.dp2px(50f).toFloat()
        ) { nav, index ->
            scrollToPosition(index)
            nav.onPageSelected(index)
            nav.onPageScrolled(index, 0f, 0)
        }
    }

    /**
     * The parameter is a tab index, not the companion type: the view first jumps to the indicator,
     * which leaves index 0 at the basic info, and indexes 1 and 2 then scroll to their section's
     * top minus 40dp.
     */
    private fun scrollToPosition(type: Int) {
        mStickyScroll.scrollTo(0, mMagicIndicator.top)
        when (type) {
            1 -> {
                mStickyScroll.scrollTo(0, mLinearTravelReView.top - SizeUtils.dp2px(40f))
            }
            2 -> {
                mStickyScroll.scrollTo(0, RelativeQuoteList.top - SizeUtils.dp2px(40f))
            }
        }
    }

    /**
     * The highlighted tab follows the scroll position against section bottoms minus 40dp; for
     * example, with a bottom of 800px and 40dp equal to 120px, a scrollY up to 680 selects tab 0,
     * and past the travel section's bottom minus 120 selects tab 2.
     */
    private fun initListener() {
        val height = SizeUtils.dp2px(40f)
        mStickyScroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            when {
                scrollY <= mLinearBaseInfo.bottom - height -> {
                    mMagicIndicator.onPageSelected(0)
                    mMagicIndicator.onPageScrolled(0, 0f, 0)
                }
                scrollY <= mLinearTravelReView.bottom - height && scrollY > mLinearBaseInfo.bottom - height -> {
                    mMagicIndicator.onPageSelected(1)
                    mMagicIndicator.onPageScrolled(1, 0f, 0)
                }
                else -> {
                    mMagicIndicator.onPageSelected(2)
                    mMagicIndicator.onPageScrolled(2, 0f, 0)
                }
            }
        })

    }

    /**
     * Toggles the favorite on the server and changes the local flag and button state only inside
     * the block given to runRxLoading.
     */
    private fun collect() {
        if (isCollect == 1) {
            NetWorkHelper.instance().createApi(PlanApi::class.java).cancelCollectPlan(planId).runRxLoading {
                isCollect = 0
                mImageButton.isSelected = false
            }
        } else {
            NetWorkHelper.instance().createApi(PlanApi::class.java).collectPlan(planId).runRxLoading {
                isCollect = 1
                mImageButton.isSelected = true
            }
        }
    }

    /**
     * After the dialog's callback, the editor is opened with this plan's id, isAdd 2 and the grab
     * id, and this page closes.
     */
    private fun usePlan() {
        XPopup.Builder(this).asCustom(CenterSureDialog(this, "确认要使用此方案吗?", "", "").callBack {
            planData?.let {
                startActivity(
                    Intent(this, MakePlanActivity::class.java)
                        .putExtra("id", it.id)
                        .putExtra("isAdd", 2)
                        .putExtra("grab_id", grab_id)
                )
                finish()
            }
        }).show()
    }

    /**
     * Hands the plan over for grab_id, then shares it, returns RESULT_OK and closes; the finish
     * event is posted only when the button shows the submit label set in initView for from 1 or 3.
     */
    private fun callingScheme() {
        NetWorkHelper.instance().createApi(PlanApi::class.java).travelTransferPlan(grab_id, planId).runRxLoading {
            sharePlan()
            setResult(Activity.RESULT_OK)
            if (mTextUsePlan.text == "提交给客户") {
                EventBus.getDefault().post("planActivityFinish")
            }
            finish()

        }
    }

    /**
     * After the server confirms, the success message stays for 2000 ms before the result is set
     * and the page backs out.
     */
    private fun confirmPlan() {
        XPopup.Builder(this).asCustom(
            CenterSureDialog(
                this, "确定该定制师的行程报价内容后，该定制师将为您确认报价资源，并且将不再接收其他定制师的行程和报价。", "", ""
            ).callBack {
                NetWorkHelper.instance().createApi(PlanApi::class.java).confirmPlan(grab_id).runRxLoading {
                    showSuccess("确认方案成功")
                    Handler().postDelayed({
                        setResult(Activity.RESULT_OK)
                        onBackPressed()
                    }, 2000)
                }
            }).show()

    }


    /**
     * 分享行程
     */
    private fun sharePlan() {
        // Glide is bound to the application context, so the load is not cancelled when
        // callingScheme finishes this activity right after calling sharePlan.
        showProgress()
        Glide.with(applicationContext).asBitmap()
            .load(if (firstImageUrl.isNullOrEmpty()) R.mipmap.icon_new else firstImageUrl)
            .apply(
                RequestOptions()
                    .placeholder(R.mipmap.icon_new)
                    .override(196, 196)
                    .skipMemoryCache(true)
            )
            .into(object : SimpleTarget<Bitmap>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    hidProgress()
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The progress indicator is hidden here, or in onLoadFailed if the load fails.
                    hidProgress()
                    val userID = DataStoreUtil.getUserInfo()?.id
                    val pay = WXPay.getInstance(this@PlanDetailActivity)
                    // Built from the "plan" mini program base; for example planId 12 gives
                    // "?id=12" with grab_id 0, and "?id=12&gid=5" with grab_id 5.
                    val path =
                        "${Constant.resTypeToMiniUrl["plan"]}?id=$planId${if (grab_id == 0) "" else "&gid=$grab_id"}"
                    pay.shareMini(path, mTextTitle.text.toString(),"", resource, "gh_000000000000")
                }
            })


    }


    /**
     * Sets the banner's style only; initData supplies the images once the detail loads, and
     * playback follows onStart and onStop.
     */
    private fun initBanner() {
        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6)
        //设置图片加载器
        banner.setImageLoader(GlideImageLoader())
        //设置轮播间隔时间
        banner.setDelayTime(3000)
    }

    /**
     * Autoplay runs only while the page is visible and is paired with the stop in onStop.
     */
    override fun onStart() {
        super.onStart()
        banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
    }

}
