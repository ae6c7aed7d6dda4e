/*
 * Shows the distribution home screen: a horizontal row of category entries, a horizontal
 * hot-product list and a vertical new-product list. Each tap opens a listing or detail screen.
 * Data loads as a chain: getHotProducts fills the hot list, and whichever of its callbacks runs
 * then calls getNewProducts, the only place the pull-to-refresh spinner is stopped.
 * onContentCreate runs initView first because the adapters it creates are used by the network
 * callbacks and by the click handlers attached in initListener.
 */
package com.zx.ymy.ui.mine.bClient.distribution

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.TimeUtils
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zx.ymy.R
import com.zx.ymy.adapter.DistributionHotAdapter
import com.zx.ymy.adapter.DistributionNewAdapter
import com.zx.ymy.adapter.DistributionTitleAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.entity.DistributionHotData
import com.zx.ymy.entity.ManageData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupActivity
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupDetailActivity
import com.zx.ymy.ui.mine.bClient.distribution.other.OtherTypeActivity
import com.zx.ymy.ui.mine.bClient.distribution.other.hotel.HotelBookingActivity
import com.zx.ymy.util.ListEmptyView

class DistributionActivity : BaseActivity(), View.OnClickListener {

    private lateinit var distributionTitleAdapter: DistributionTitleAdapter
    private lateinit var hotAdapter: DistributionHotAdapter
    private lateinit var newAdapter: DistributionNewAdapter
    private var page = 1
    /**
     * Category entries for the title row; the click handler in initListener matches on these exact
     * name strings, so an entry whose name has no branch there does nothing when tapped.
     */
    private val titleType = arrayListOf(
        ManageData("商品", R.mipmap.distribution_type_specialty),
        ManageData("酒店", R.mipmap.distribution_type_hotel),
        ManageData("景点", R.mipmap.distribution_tyep_scenicspot),
        ManageData("餐饮", R.mipmap.distribution_tyep_catering)
    )



    override fun getContentId(): Int {
        return R.layout.activity_distribution
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    /**
     * initView must come before getHotProducts and initListener, since both touch the lateinit
     * adapters it assigns.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        getHotProducts()
        initListener()
    }

    private fun initView() {
        ImmersionBar.with(this).init()

        findViewById<TextView>(R.id.mTextTitle).text = resources.getString(R.string.distribution)
        findViewById<Toolbar>(R.id.toolbar).navigationIcon = ContextCompat.getDrawable(this, R.mipmap.back_white)
        findViewById<TextView>(R.id.mTextTitle).setTextColor(ContextCompat.getColor(this, R.color.white))

        //查看更多点击事件
        findViewById<TextView>(R.id.mTextHotMore).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextNewMore).setOnClickListener(this)


        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.mRecycleViewTitle).layoutManager = linearLayoutManager
        distributionTitleAdapter = DistributionTitleAdapter(R.layout.item_distribution_title_type)
        findViewById<RecyclerView>(R.id.mRecycleViewTitle).adapter = distributionTitleAdapter
        // The title row is filled once from the local list and is not reloaded on refresh.
        distributionTitleAdapter.setNewData(titleType)

        //爆款与新品
        val linearLayoutManagerHot = LinearLayoutManager(this)
        linearLayoutManagerHot.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.mRecycleViewHot).layoutManager = linearLayoutManagerHot
        hotAdapter = DistributionHotAdapter(R.layout.item_distribution_hot)
        findViewById<RecyclerView>(R.id.mRecycleViewHot).adapter = hotAdapter

        findViewById<RecyclerView>(R.id.mRecycleViewNew).layoutManager = LinearLayoutManager(this)
        newAdapter = DistributionNewAdapter(R.layout.item_distribution_new)
        findViewById<RecyclerView>(R.id.mRecycleViewNew).adapter = newAdapter



    }


    private fun initListener() {
        // A pull-to-refresh restarts the whole hot-then-new chain, and the spinner keeps turning
        // until getNewProducts reports back.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            page = 1
            getHotProducts()
        }

        distributionTitleAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as ManageData
            // The branches open WithTheGroupActivity with travelType 1, 2 or 0, OtherTypeActivity
            // with a type string, or HotelBookingActivity; an unmatched name falls through
            // silently.
            when(item.name){

                "周边游"->{
                    startActivity(Intent(this,WithTheGroupActivity::class.java).putExtra("travelType", 1))
                }

                "特色游"->{
                    startActivity(Intent(this,WithTheGroupActivity::class.java).putExtra("travelType", 2))
                }

                "旅游"->{
                    startActivity(Intent(this,WithTheGroupActivity::class.java).putExtra("travelType", 0))
                }

                "商品"->{
                    startActivity(Intent(this, OtherTypeActivity::class.java).putExtra("type", "specialty"))
                }

                "景点","民宿","特产","特色","餐饮"->{
                    // The type extra is whatever Constant.resTypeMap holds for the displayed name,
                    // so each name listed here needs a matching key in that map.
                    startActivity(Intent(this, OtherTypeActivity::class.java).putExtra("type", Constant.resTypeMap[item.name]))
                }

                "酒店"->{
                    startActivity(Intent(this, HotelBookingActivity::class.java))
                }



            }

        }

        hotAdapter.setOnItemClickListener { adapter, _, position -> //爆品商品跳详情
            val resData = adapter.data[position] as DistributionHotData
            // Hot items carry their product id in explosivable_id, while new items use newable_id;
            // both then share the same routing in toProductDetail.
            toProductDetail(resData.explosivable_id, resData)
        }

        newAdapter.setOnItemClickListener { adapter, _, position -> //新品跳详情
            val resData = adapter.data[position] as DistributionHotData
            toProductDetail(resData.newable_id, resData)
        }

    }

    /**
     * Picks the detail screen by resData.type. Types in Constant.tourArray open the group detail
     * screen with type 4. A "sight" item whose source_type is "tty" opens SightResDetailActivity.
     * Every other item opens ResDetailActivity. Both non-tour branches pass a one-night stay
     * running from now to now plus 86,400,000 ms (24 × 60 × 60 × 1000, one day).
     */
    private fun toProductDetail(id: Int, resData: DistributionHotData) {
        if (Constant.tourArray.contains(resData.type)) { //跳转产品详情页面
            startActivity(
                Intent(
                    this,
                    WithTheGroupDetailActivity::class.java
                ).putExtra("travelType", resData.type)
                    .putExtra("id", id)
                    .putExtra("type", 4)
            )
        } else if (resData.type == "sight" && resData.source_type == "tty") { //分销景点产品
            startActivity(
                Intent(this, SightResDetailActivity::class.java)
                    .putExtra("checkInDate", TimeUtils.getNowString())
                    .putExtra("checkOutDate", TimeUtils.millis2String(TimeUtils.getNowMills() + 24 * 60 * 60 * 1000))
                    .putExtra("night", 1)
                    .putExtra("ticket_id", resData.ticket_id)
                    .putExtra("is_distribute", 1)
                    .putExtra("price", resData.price)
                    .putExtra("id", id)
                    .putExtra("type", resData.type)
                    .putExtra("fromWhere", 1)
                    .putExtra("isFromPublicLibrary", true)
            )

        } else { //跳转其他商品详情页面
            startActivity(
                Intent(this, ResDetailActivity::class.java)
                    .putExtra("checkInDate", TimeUtils.getNowString().split(" ")[0])
                    .putExtra("checkOutDate", TimeUtils.millis2String(TimeUtils.getNowMills() + 24 * 60 * 60 * 1000).split(" ")[0])
                    .putExtra("night", 1)
                    .putExtra("id", id)
                    .putExtra("type", resData.type)
                    .putExtra("fromWhere", 1)
                    .putExtra("isFromPublicLibrary", true)
            )
        }

    }

    /**
     * Both runRxLoading callbacks go on to getNewProducts. The new list therefore loads whether or
     * not the hot request produced data.
     */
    private fun getHotProducts() {
        NetWorkHelper.instance()
            .createApi(DistributionApi::class.java)
            .getHotProducts(3)
            .runRxLoading({
                if (it.isNullOrEmpty()) {
                    // Clearing with null removes items left over from an earlier load, so a
                    // refresh that returns nothing does not keep showing stale products.
                    hotAdapter.setNewData(null)
                    hotAdapter.emptyView = ListEmptyView(findViewById<RecyclerView>(R.id.mRecycleViewNew), "暂无数据").root
                } else {
                    hotAdapter.setNewData(it)
                }
                getNewProducts()
            }, {
                getNewProducts()
            })
    }

    private fun getNewProducts() {
        NetWorkHelper.instance()
            .createApi(DistributionApi::class.java)
            .getNewProducts(3)
            .runRxLoading({
                // The spinner is stopped in both callbacks, so a failed request cannot leave the
                // refresh indicator running.
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                if (it.isNullOrEmpty()) {

                    // An empty or null response clears the list and shows the "no data" empty view
                    // instead of keeping the previous items.
                    newAdapter.setNewData(null)
                    newAdapter.emptyView = ListEmptyView(findViewById<RecyclerView>(R.id.mRecycleViewNew), "暂无数据").root
                } else {
                    newAdapter.setNewData(it)
                }

            }, {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            })
    }

    override fun onClick(v: View?) {
        // The id is read through a safe call, so a null view or any other clicked id matches no
        // branch and is ignored.
        when(v?.id){
            R.id.mTextHotMore->{//爆款
                // The productType string tells HotAndNewProductActivity which list to show:
                // "explosive-products" for hot items and "new-products" for new ones.
                startActivity(Intent(this,HotAndNewProductActivity::class.java).putExtra("productType","explosive-products"))
            }

            R.id.mTextNewMore->{//新品
                startActivity(Intent(this,HotAndNewProductActivity::class.java).putExtra("productType","new-products"))
            }
        }
    }

}
