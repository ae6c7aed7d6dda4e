/*
 * Shows the statistics for one guide's clock-in and the list of people who have clocked in, with a
 * toolbar action that shares the matching mini-program page. onContentCreate runs initView before
 * initData, so the ids and title are read from the intent and the adapter exists before the detail
 * request is sent. initData fetches the detail through CustomTGApi using guideId and clockId. It
 * then fills the three counters, a percentage on the circular progress view and the record list.
 * ClockingNumAdapter binds each Record to an avatar, name, phone and update time.
 */
package com.zx.ymy.ui.mine.bClient.vieForOrder.guide

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.ClockingDetailData
import com.zx.ymy.entity.Record
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.weixin.WXPay
import kotlinx.android.synthetic.main.activity_punching_card_detail.*

class PunchingCardDetailActivity : BaseActivity() {
    private var guideId = 0
    // Clock-in id from the "clockId" extra; together with guideId it keys both the detail request
    // and the shared path.
    private var clockId = 0
    private var title = ""
    // Created in initView; the callback in initData relies on it already being set.
    private lateinit var adapter: ClockingNumAdapter
    override fun getContentId(): Int {
        return R.layout.activity_punching_card_detail
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        // Order matters: initData uses guideId, clockId and adapter, which initView sets up.
        initView()
        initData()
    }

    private fun initView() {
        guideId = intent.getIntExtra("guideId",0)
        clockId = intent.getIntExtra("clockId",0)
        // Throws if the "title" extra is missing, because of the !!.
        title = intent.getStringExtra("title")!!
        ImmersionBar.with(this).titleBar(findViewById<View>(R.id.toolbar)).init()
        mTextTitle.text = "打卡统计"
        mTextTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
        toolbar.background = ContextCompat.getDrawable(this, R.color.transparent)
        toolbar.navigationIcon = ContextCompat.getDrawable(this,R.mipmap.back_white)

        mImageRight.visibility = View.VISIBLE
        mImageRight.setImageResource(R.mipmap.share_white)
        mImageRight.setOnClickListener {
            val instance = WXPay.getInstance(this@PunchingCardDetailActivity)
            // Same path shape as the one shared after a clock-in is created, but the clock-in id
            // comes from the intent, not from a server reply.
            val path = "pages/clockin/click/click?guideid=${guideId}&clickid=${clockId}"
            val summary = if (title.isEmpty()) "" else title
            val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_new, null)
            instance.shareMini(path, summary, "", bitmap, "MINI_PROGRAM_ORIGINAL_ID")
        }


        mRecycleViewClocking.layoutManager = LinearLayoutManager(this)
        mRecycleViewClocking.addItemDecoration(
            ItemDivider().setDividerWith(SizeUtils.dp2px(0.5f))
                .setDividerColor(ContextCompat.getColor(this,R.color.colorE1E1E1)))
        adapter = ClockingNumAdapter(R.layout.item_punching_card_detail)
        mRecycleViewClocking.adapter = adapter

    }

    private fun initData() {
        NetWorkHelper.instance().createApi(CustomTGApi::class.java)
            .getClockinsDetail(guideId,clockId)
            .runRxLoading {data : ClockingDetailData? ->
                data?.run {
                    mTextAllNum.text = "总打卡人数：${total_number}人"
                    mTextAlreadyNum.text = "已打卡人数：${signed_number}人"
                    mTextWaitNum.text = "待打卡人数：${remain_number}人"
                    // Integer percentage rounded down; e.g. 3 signed of 8 gives 300/8 = 37. A
                    // total of 0 yields 0 instead of dividing by zero.
                    val progress =  if (total_number == 0) 0 else signed_number*100/total_number
                    mCircularProgressView.setProgress(progress)
                    mTextProgress.text = progress.toString()
                    // Null and empty record lists are handled alike: the list is cleared and a "no
                    // clock-in people" placeholder view is shown.
                    if (records==null||records!!.isEmpty()){
                        adapter.setNewData(null)
                        adapter.emptyView = ListEmptyView(mRecycleViewClocking,"暂无打卡人员").root
                    }else{
                        adapter.setNewData(records)
                    }
                }
            }
    }

    // Binds one Record per row, using the layout passed in from initView.
    private inner class ClockingNumAdapter(layoutResId: Int) :
        BaseQuickAdapter<Record, BaseViewHolder>(
            layoutResId
        ) {
        override fun convert(helper: BaseViewHolder?, item: Record?) {
            // A null holder skips the row entirely; a null item leaves the row's views as they
            // were.
            if (helper == null) return
            item?.run {
                val mCircleImage = helper.getView<ImageView>(com.zx.zsh.R.id.mCircleImage)
                // The placeholder image shows while the avatar loads.
                Glide.with(mContext)
                    .load(avatar)
                    .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
                    .into(mCircleImage)
                // Name, mobile and updated_at are set as text unchanged, with no formatting.
                helper.setText(com.zx.zsh.R.id.mTextName,name)
                    .setText(com.zx.zsh.R.id.mTextPhone,mobile)
                    .setText(com.zx.zsh.R.id.mTextTime,updated_at)
            }

        }

    }

}
