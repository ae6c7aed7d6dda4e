/*
 * Shows the clocking records for one guide and opens a record's detail screen when it is tapped.
 * The guide id and title come from the launching Intent. onContentCreate runs initView, initData
 * and initListener in that order, because the last two use the adapter that initView creates.
 * initData fetches the list once through runRxLoading. The inner adapter binds each record's
 * update time and its signed and total counts.
 */
package com.zx.ymy.ui.mine.bClient.vieForOrder.guide

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.ClockingData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.util.ListEmptyView

/**
 * 打卡记录
 */
class PunchingCardRecordActivity : BaseActivity() {
    /**
     * Declared lateinit and assigned in initView, so any use before initView runs throws.
     */
    private lateinit var adapter: PunchingCardRecordAdapter
    /**
     * Read from the "id" extra, defaulting to 0 when it is absent. It is used for the fetch and is
     * also passed on as "guideId" to the detail screen.
     */
    private var guideId: Int = 0
    /**
     * Not shown here; it is only forwarded to the detail screen as "title".
     */
    private var title: String = ""
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        guideId = intent.getIntExtra("id", 0)
        title = intent.getStringExtra("title")
        ImmersionBar(R.color.colorF8F8F8)
        findViewById<Toolbar>(R.id.toolbar).background =
            ContextCompat.getDrawable(this, R.color.colorF8F8F8)
        findViewById<TextView>(R.id.mTextTitle).text = "打卡记录"

        findViewById<RecyclerView>(R.id.mRecycleCard).layoutManager = LinearLayoutManager(this)
        adapter =
            PunchingCardRecordAdapter(R.layout.item_punching_card_record)
        findViewById<RecyclerView>(R.id.mRecycleCard).adapter = adapter
    }

    /**
     * A non-empty result replaces the adapter's rows. A null or empty result, or a failed request,
     * clears the rows and shows an empty-state view built over the same RecyclerView.
     */
    private fun initData() {
        runRxLoading(
            NetWorkHelper.instance().createApi(CustomTGApi::class.java).getClockingList(guideId),
            {
                if (!it.isNullOrEmpty()) {
                    adapter.setNewData(it)
                }else {
                    adapter.setNewData(null)
                    adapter.setEmptyView(
                        ListEmptyView(
                            findViewById(R.id.mRecycleCard),
                            "暂无数据"
                        ).root
                    )
                }
            },
            {
                // The failure path ends the same way as an empty result, so an error looks like an
                // empty list.
                adapter.setNewData(null)
                adapter.setEmptyView(ListEmptyView(findViewById(R.id.mRecycleCard), "暂无数据").root)
            }
        )
    }

    private fun initListener() {
        // Each tap forwards the guide id, the tapped record's id as "clockId", and this screen's
        // title.
        adapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as ClockingData
            startActivity(
                Intent(
                    this, PunchingCardDetailActivity::class.java
                ).putExtra("guideId", guideId).putExtra("clockId", data.id).putExtra("title", title)
            )
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_punching_card_rcord
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    private inner class PunchingCardRecordAdapter(
        layoutResId: Int
    ) : BaseQuickAdapter<ClockingData, BaseViewHolder>(layoutResId) {

        /**
         * Binding is skipped when the holder or the item is null. For a record with signed_number
         * 3 and total_number 5, the counts show as "3" and "/5".
         */
        override fun convert(helper: BaseViewHolder?, item: ClockingData?) {
            if (helper != null && item != null) {
                helper.setText(com.zx.zsh.R.id.mTextTime, item.updated_at)
                    .setText(R.id.mTextAlreadyPunchingCard, item.signed_number.toString())
                    .setText(R.id.mTextAllPunchingCardNum, "/" + item.total_number)
            }
        }
    }
}
