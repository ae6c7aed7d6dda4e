/*
 * Builds a distribution screen with three lists: a horizontal row of category entries, a
 * horizontal list of hot products and a vertical list of new products. onViewCreated sets up the
 * views, then loads hot products. Whether that request succeeds or fails, it goes on to load new
 * products, and that second request ends the pull-to-refresh animation. A pull-to-refresh starts
 * the same two-step chain again. Taps on categories, products and the two "more" labels open other
 * activities, and product taps go through toProductDetail, which picks the destination from the
 * item's type and source.
 */
package com.zx.ymy.ui.mainFragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.TimeUtils
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zx.ymy.R
import com.zx.ymy.adapter.DistributionHotAdapter
import com.zx.ymy.adapter.DistributionNewAdapter
import com.zx.ymy.adapter.DistributionTitleAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.base.Constant
import com.zx.ymy.entity.DistributionHotData
import com.zx.ymy.entity.ManageData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.ui.mine.bClient.distribution.HotAndNewProductActivity
import com.zx.ymy.ui.mine.bClient.distribution.ResDetailActivity
import com.zx.ymy.ui.mine.bClient.distribution.SightResDetailActivity
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupActivity
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupDetailActivity
import com.zx.ymy.ui.mine.bClient.distribution.other.OtherTypeActivity
import com.zx.ymy.ui.mine.bClient.distribution.other.hotel.HotelBookingActivity
import com.zx.ymy.util.ListEmptyView

/**
 * Acts as its own click listener for the two "more" labels, which initView registers.
 */
class CustomFragment:BaseFragment(),View.OnClickListener{
    private lateinit var distributionTitleAdapter: DistributionTitleAdapter
    private lateinit var hotAdapter: DistributionHotAdapter
    private lateinit var newAdapter: DistributionNewAdapter
    /**
     * Set back to 1 on each pull-to-refresh.
     */
    private var page: Int = 1
    /**
     * Fixed entries for the category row. The click handler matches on each entry's name, so a
     * label here opens a screen only if it equals one of the names in that handler's when
     * branches.
     */
    private val titleType = arrayListOf<ManageData>(
        ManageData("商品",R.mipmap.distribution_type_specialty, false)
    )

    /**
     * Both labels open HotAndNewProductActivity and differ only in the productType extra.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            com.zx.zsh.R.id.mTextHotMore->{
                startActivity(Intent(mBaseContext, HotAndNewProductActivity::class.java).putExtra("productType", "explosive-products"))
            }
            com.zx.zsh.R.id.mTextNewMore->{
                startActivity(Intent(mBaseContext,HotAndNewProductActivity::class.java).putExtra("productType","new-products"))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.activity_distribution, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // ImmersionBar adjusts the toolbar for the status bar before initView hides it. initView
        // must run before the other two calls, because they use the lateinit adapters it creates.
        ImmersionBar.with(this).titleBar(requireView().findViewById<Toolbar>(R.id.toolbar)).init()
        initView()
        getHotProducts()
        initListener()
    }

    private fun initView() {
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        // The toolbar is hidden even though the line before configured it.
        toolbar.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.mTextHotMore).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mTextNewMore).setOnClickListener(this)
        val linearLayoutManagerTitle = LinearLayoutManager(mBaseContext)
        linearLayoutManagerTitle.orientation = LinearLayoutManager.HORIZONTAL
        val recyclerViewTitle = requireView().findViewById<RecyclerView>(R.id.mRecycleViewTitle)
        recyclerViewTitle.layoutManager = linearLayoutManagerTitle
        distributionTitleAdapter = DistributionTitleAdapter(R.layout.item_distribution_title_type)
        recyclerViewTitle.adapter = distributionTitleAdapter
        // The category row is filled at once from titleType. The hot and new lists stay empty
        // until their network responses arrive.
        distributionTitleAdapter.setNewData(titleType)

        val linearLayoutManagerHot = LinearLayoutManager(mBaseContext)
        linearLayoutManagerHot.orientation = LinearLayoutManager.HORIZONTAL
        val recyclerViewHot = requireView().findViewById<RecyclerView>(R.id.mRecycleViewHot)
        recyclerViewHot.layoutManager = linearLayoutManagerHot
        hotAdapter = DistributionHotAdapter(R.layout.item_distribution_hot)
        recyclerViewHot.adapter = hotAdapter

        // No orientation is set here, so the new-products list keeps the default vertical layout.
        val linearLayoutManagerNew = LinearLayoutManager(mBaseContext)
        val recyclerViewNew = requireView().findViewById<RecyclerView>(R.id.mRecycleViewNew)
        recyclerViewNew.layoutManager = linearLayoutManagerNew
        newAdapter = DistributionNewAdapter(R.layout.item_distribution_new)
        recyclerViewNew.adapter = newAdapter
       }

    private fun initListener() {
        // A refresh restarts the hot-then-new chain. The spinner is stopped in getNewProducts'
        // callbacks, not here.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            page = 1
            getHotProducts()
        }
        distributionTitleAdapter.setOnItemClickListener { adapter, _, pos ->
            val manageData = adapter.data[pos] as ManageData
            // "商品" passes the literal "specialty". The five names in the next branch pass their
            // value from Constant.resTypeMap. A name that matches no branch does nothing.
            when (manageData.name) {
                "商品" -> startActivity(
                    Intent(
                        mBaseContext,
                        OtherTypeActivity::class.java
                    ).putExtra("type", "specialty")
                )
                "景点","民宿","特产", "特色", "餐饮" -> startActivity(
                    Intent(
                        mBaseContext,
                        OtherTypeActivity::class.java
                    ).putExtra("type", Constant.resTypeMap[manageData.name])
                )
                "酒店" -> startActivity(
                    Intent(
                        mBaseContext,
                        HotelBookingActivity::class.java
                    )
                )
                "旅游" -> startActivity(
                    Intent(
                        mBaseContext,
                        WithTheGroupActivity::class.java
                    ).putExtra("travelType", 0)
                )
            }
        }
        hotAdapter.setOnItemClickListener { baseQuickAdapter, _, i ->
            val resData = baseQuickAdapter.data[i] as DistributionHotData
            // Hot items pass explosivable_id as the detail id, while new items pass newable_id.
            toProductDetail(resData.explosivable_id, resData)
        }
        newAdapter.setOnItemClickListener { baseQuickAdapter, _, i ->
            val resData = baseQuickAdapter.data[i] as DistributionHotData
            toProductDetail(resData.newable_id, resData)
        }
    }
    /**
     * Branches are checked in order. A type in Constant.tourArray opens the group detail with type
     * 4. A type of "sight" with source_type "tty" opens the sight detail with ticket, price and
     * full date-time strings. Any other type opens ResDetailActivity with date-only strings.
     */
    private fun toProductDetail(i: Int, resData: DistributionHotData) {
        if (Constant.tourArray.contains(resData.type)) startActivity(
            Intent(mBaseContext, WithTheGroupDetailActivity::class.java)
                .putExtra("travelType", resData.type).putExtra("id", i).putExtra(
                    "type",
                    4
                )
        )
        else if (resData.type == "sight" && resData.source_type == "tty") startActivity(
            Intent(mBaseContext, SightResDetailActivity::class.java)
                .putExtra("checkInDate", TimeUtils.getNowString()).putExtra(
                    "checkOutDate",
                    TimeUtils.millis2String(TimeUtils.getNowMills() + 24 * 60 * 60 * 1000)
                ).putExtra("night", 1)
                .putExtra("ticket_id", resData.ticket_id)
                .putExtra("is_distribute", 1)
                .putExtra("price", resData.price)
                .putExtra("id", i)
                .putExtra("type", resData.type).putExtra("fromWhere", 1)
                .putExtra("isFromPublicLibrary", true)
        )
        else startActivity(
            Intent(mBaseContext, ResDetailActivity::class.java)
                .putExtra(
                    "checkInDate",
                    TimeUtils.getNowString().split(" ")[0]
                )
                .putExtra(
                    "checkOutDate",
                    TimeUtils.millis2String(TimeUtils.getNowMills() + 24 * 60 * 60 * 1000)
                        .split(" ")[0]
                ).putExtra("night", 1).putExtra("id", i).putExtra(
                    "type",
                    resData.type
                ).putExtra("fromWhere", 1).putExtra("isFromPublicLibrary", true),
        )

    }

    private fun getHotProducts() {
        // Asks the API for 3 hot products.
        runRxLoading(
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .getHotProducts(3),
            {
                // A null or empty result clears the list and shows the "暂无数据" empty view.
                if (it == null || it.isEmpty()) {
                    hotAdapter.setNewData(null)
                    hotAdapter.setEmptyView(
                        ListEmptyView(
                            requireView().findViewById(R.id.mRecycleViewNew),
                            "暂无数据"
                        ).root
                    )

                } else hotAdapter.setNewData(it)
                // getNewProducts is called on both the success and error paths, so the new list
                // loads and the refresh spinner stops whatever the hot request returns.
                getNewProducts()
            },
            {
                getNewProducts()
            }
        )
    }
    private fun getNewProducts() {
        runRxLoading(
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .getNewProducts(3),
            {
                // The spinner is stopped before the data is handled, and on both paths.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                if (it == null || it.isEmpty()) {
                    newAdapter.setNewData(null)
                    newAdapter.setEmptyView(
                        ListEmptyView(
                            requireView().findViewById(R.id.mRecycleViewNew),
                            "暂无数据"
                        ).root
                    )

                } else {
                    // A non-empty result replaces the list's previous contents.
                    newAdapter.setNewData(it)
                }
            },
            {
                // On error, only the spinner is stopped, and the new list keeps whatever it showed
                // before.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            }
        )
    }


}
