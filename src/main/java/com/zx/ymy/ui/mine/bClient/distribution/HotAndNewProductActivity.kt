/*
 * Shows a paged product list whose kind comes from the "productType" extra, filtered by a category
 * tab row, a search box and a picked city. Every reload goes through initData, which requests the
 * current page with productType, page, type, cityCode and q, replacing the list on page 1 and
 * appending otherwise. Pull-to-refresh, tab changes, search and city changes reset page to 1,
 * while load-more raises it and a failed load lowers it again. The city lives in the companion
 * object, so it is shared across instances until onDestroy resets it.
 */
package com.zx.ymy.ui.mine.bClient.distribution

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.gyf.immersionbar.ImmersionBar
import com.zx.ymy.R
import com.zx.ymy.adapter.HotNewProductAdapter
import com.zx.ymy.adapter.ResTitleTypeAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.entity.DistributionHotData
import com.zx.ymy.entity.TitleType
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.ui.CityPickerActivity
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupDetailActivity
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.MyUtils

import kotlinx.android.synthetic.main.activity_hot_and_new_product.*

/**
 * 爆款产品，新品速递
 */
class HotAndNewProductActivity : BaseActivity(), View.OnClickListener {
    private lateinit var typeAdapter: ResTitleTypeAdapter
    private lateinit var productAdapter: HotNewProductAdapter
    // Pages count from 1, and page 1 means the list is replaced rather than appended.
    private var page: Int = 1
    private var q: String = ""   //搜索关键词
    private var type: String = ""
    // Holds the title of the selected tab so that tapping it again is ignored, and starts at the
    // tab preselected below.
    private var selectTitle: String = "全部"
    private var productType: String = ""    //产品
    // A select value of 1 marks the highlighted tab, and exactly one entry carries it after any
    // tab click.
    private val titleTypeList = arrayListOf(
            TitleType("全部", 1),
            TitleType("跟团游", 0),
            TitleType("周边游", 0),
            TitleType("特色游", 0),
            TitleType("特产", 0),
            TitleType("酒店", 0),
            TitleType("景点", 0),
            TitleType("餐饮", 0))
    // initView must run first because it creates the lateinit adapters that initData and
    // initListener use.
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        // productType is read before the first request, and it decides both the list requested and
        // which id field the item click sends.
        productType = intent.getStringExtra("productType")
        mImageBack.setOnClickListener(this)
        mTextCity.setOnClickListener(this)
        // Shows the shared city name, which is "全部" unless another instance changed it and has not
        // yet been destroyed.
        mTextCity.text = cityName
        var manager1 = LinearLayoutManager(this)
        manager1.orientation = LinearLayoutManager.HORIZONTAL
        mRecycleViewType.layoutManager = manager1
        typeAdapter = ResTitleTypeAdapter(R.layout.item_play_recommend_title)
        mRecycleViewType.adapter = typeAdapter
        typeAdapter.setNewData(titleTypeList)
        //产品列表
        var manager = LinearLayoutManager(this)
        mRecycleView.layoutManager = manager
        mRecycleView.addItemDecoration(ItemDivider()
                .setDividerWith(SizeUtils.dp2px(0.5f))
                .setDividerColor(ContextCompat.getColor(this@HotAndNewProductActivity, R.color.colorE1E1E1))
                .dividerMargin(SizeUtils.dp2px(15f))
                .setNoDividerNum(2))
        productAdapter = HotNewProductAdapter(R.layout.item_hot_new_product)
        productAdapter.setEnableLoadMore(true)
        mRecycleView.adapter = productAdapter

    }

    private fun initData() {
        runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .getProductList(productType, page, type, cityCode, q),
                {
                    mRefreshLayout.finishRefresh()
                    // A null body still ends the refresh animation on the line above, but the list
                    // is left unchanged.
                    it ?: return@runRxLoading
                    var lastPage = it.lastPage
                    if (page == 1) {
                        if (it.data.isNullOrEmpty()) {
                            productAdapter.setNewData(null)
                            productAdapter.emptyView = ListEmptyView(mRecycleView, "暂无数据").root
                        } else {
                            // Scrolls back to the top so a new filter or search result is not
                            // shown part-way down the previous list.
                            mRecycleView.scrollToPosition(0)
                            productAdapter.setNewData(it.data)
                        }
                    } else {
                        productAdapter.addData(it.data)
                        productAdapter.loadMoreComplete()
                    }
                    // Stops further load-more once the server's last page is reached, for example
                    // when page 3 has loaded and lastPage is 3.
                    if (page >= lastPage) productAdapter.loadMoreEnd()
                },
                {
                    mRefreshLayout.finishRefresh()
                    if (page == 1) {
                        productAdapter.setNewData(null)
                    } else {
                        // Reverses the increment made by the load-more listener, so the next
                        // attempt asks for the same page again.
                        page--
                        productAdapter.loadMoreComplete()
                    }
                })
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener {
            page = 1
            initData()
        }
        //加载更多
        productAdapter.setOnLoadMoreListener({
            page++
            initData()
        }, mRecycleView)
        //tab
        typeAdapter.setOnItemClickListener { adapter, view, position ->
            var data = adapter.data
            var title = (data[position] as TitleType).title
            // A tap on the already selected tab returns early, so no request is repeated.
            if (title == selectTitle) return@setOnItemClickListener
            selectTitle = title
            // Clears the select flags in the adapter's own list and then sets only the tapped one,
            // which notifyDataSetChanged below redraws.
            var typeList: MutableList<TitleType> = data as MutableList<TitleType>
            typeList.forEach {
                it.select = 0
            }
            typeList[position].select = 1
            // The tab title is looked up in the resource map first and then in the tour map, and a
            // title found in neither sends an empty type.
            type = if (Constant.resTypeMap.containsKey(title)) {
                Constant.resTypeMap[title].toString()
            } else {
                if (Constant.tourTypeMap.containsKey(title)) {
                    Constant.tourTypeMap[title].toString()
                } else {
                    ""
                }
            }
            typeAdapter.notifyDataSetChanged()
            page = 1
            initData()
        }
        //跳转详情
        productAdapter.setOnItemClickListener { adapter, view, position ->
            var data = adapter.data[position] as DistributionHotData
            var resId: Int
            // The id sent to the detail screen comes from explosivable_id for "explosive-products"
            // and from newable_id for any other product type.
            if (productType == "explosive-products") {
                resId = data.explosivable_id
            } else {
                resId = data.newable_id
            }
            //旅游类型
            if (Constant.tourArray.contains(data.type)) {
                startActivity(Intent(this, WithTheGroupDetailActivity::class.java)
                        .putExtra("travelType", data.type)
                        .putExtra("id", resId)
                        .putExtra("type", 4)
                )
            } else if (data.type == "sight" && data.source_type == "tty") {
                // Sight items with source_type "tty" get full timestamp strings, with check-out
                // set 24 hours (86,400,000 ms) after now, and also receive ticket_id and price.
                startActivity(Intent(this, SightResDetailActivity::class.java)
                        .putExtra("checkInDate", TimeUtils.getNowString())
                        .putExtra("checkOutDate", TimeUtils.millis2String(TimeUtils.getNowMills() + 24 * 60 * 60 * 1000))
                        .putExtra("night", 1)
                        .putExtra("ticket_id", data.ticket_id)
                        .putExtra("is_distribute", 1)
                        .putExtra("price", data.price)
                        .putExtra("id", resId)
                        .putExtra("type", data.type)
                        .putExtra("fromWhere", 1)
                        .putExtra("isFromPublicLibrary", true)
                )
            } else {
                // The other resources get dates only, keeping the text before the first space of
                // each timestamp, with the same one-night span.
                var intent = Intent(this, ResDetailActivity::class.java)
                        .putExtra("checkInDate", "${TimeUtils.getNowString().split(" ")[0]}")
                        .putExtra("checkOutDate", "${TimeUtils.millis2String(TimeUtils.getNowMills() + 24 * 60 * 60 * 1000).split(" ")[0]}")
                        .putExtra("night", 1)
                        .putExtra("id", resId)
                        .putExtra("type", data.type)
                        .putExtra("fromWhere", 1)
                        .putExtra("isFromPublicLibrary", true)
                startActivity(intent)
            }
        }



        //搜索当前资源
        mTextSearch.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Stores the keyword for initData, and an empty box clears the search filter.
                q = v.text.toString()
                MyUtils.closeActivityKeybord(this)
                // Triggers the refresh listener, which resets page to 1 and reloads with the new
                // keyword.
                mRefreshLayout.autoRefresh()
                return@OnEditorActionListener true
            }
            return@OnEditorActionListener false
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mImageBack -> {
                onBackPressed()
            }
            //选择城市
            com.zx.zsh.R.id.mTextCity -> {
                // Request code 100 ties the picker's result to the check in onActivityResult.
                startActivityForResult(Intent(this, CityPickerActivity::class.java), 100)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The picked code and name overwrite the companion values, so they are used by
                // later requests and by other instances of this screen.
                cityCode = data.getStringExtra("code")
                cityName = data.getStringExtra("name")
                // Names longer than three characters are cut to two plus "...", so a
                // four-character name "乌鲁木齐" shows as "乌鲁..." and a three-character one is shown
                // whole.
                if (cityName.isNotEmpty() && cityName.length > 3) {
                    mTextCity.text = "${cityName.substring(0, 2)}..."
                } else {
                    mTextCity.text = cityName
                }
                // Reloads from page 1 with the new cityCode through the refresh listener.
                mRefreshLayout.autoRefresh()
            }
        }
    }

    override fun getToolbar(): Toolbar? {
        return null
    }

    override fun getContentId(): Int {
        return R.layout.activity_hot_and_new_product
    }

    override fun onDestroy() {
        super.onDestroy()
        // Restores the shared city to its defaults, so the next opening of this screen starts
        // unfiltered by city.
        cityCode = ""
        cityName = "全部"
    }
    companion object {
        var cityCode = ""
        var cityName = "全部"
    }
}
