/*
 * Lets the user pick one resource from a paged, filterable list and returns its id and title to
 * the caller as the activity result. initView builds the horizontal category strip and the list.
 * initData fetches the current page using filters held in fields. initListener wires refresh,
 * load-more, row picks and category switches. The chosen category sets `type`, which decides the
 * API call and the location filter: tour types use the province/city/area dialog, while other
 * types open CityPickerActivity and set cityCode.
 */
package com.zx.ymy.ui.mine.bClient.addShop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.AddShopAdapter
import com.zx.ymy.adapter.ResTitleTypeAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.CitySelectPickerDialog
import com.zx.ymy.entity.ResData
import com.zx.ymy.entity.TitleType
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.ui.CityPickerActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView

import kotlinx.android.synthetic.main.activity_add_shop.*

class AddShopActivity : BaseActivity(), View.OnClickListener {

    // Each row's isSelect flag is kept in step with selectId by the item click listener, so at
    // most one row shows as picked.
    private lateinit var addShopAdapter: AddShopAdapter
    private var citySelectPickerDialog: CitySelectPickerDialog? = null
    // Index into Constant.priceArray; nothing shown changes it, so every request sends the first
    // entry.
    private var priceType = 0
    // Id of the picked row; 0 means nothing is picked, and the confirm button then refuses to
    // finish.
    private var selectId = 0
    private lateinit var typeAdapter: ResTitleTypeAdapter
    private var userId = 0
    // Resource type sent with each request; initView starts it at tourArray[0], which matches the
    // strip's first entry being preselected.
    private var type = ""
    // Pages are 1-based, with size rows per page.
    private var page = 1
    private var size = 10
    // These three codes come only from the city dialog and are sent only on tour-type requests.
    private var mProvinceCode = ""
    private var mCityCode = ""
    private var mAreaCode = ""
    private var mAreaName = "全部"
    // The second field is the select flag; only the first entry starts at 1.
    private var titleTypeList = arrayListOf<TitleType>(
        TitleType("跟团游", 1),
        TitleType("周边游", 0),
        TitleType("特色游", 0),
        TitleType("特产", 0),
        TitleType("酒店", 0),
        TitleType("景点", 0),
        TitleType("餐饮", 0),
        TitleType("民宿", 0),
        TitleType("特色", 0)
    )
    private var q = ""
    // Set from CityPickerActivity's result and sent on both request kinds.
    var cityCode: String = ""
    private var bizdistrictCode = ""
    private var destination_ids = ""
    private var selectTitle = ""
    // initView must run first because initData and initListener use the lateinit adapters it
    // creates.
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    override fun getToolbar(): Toolbar? {
        return null
    }

    override fun getContentId(): Int {
        return R.layout.activity_add_shop
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        type = Constant.tourArray[0]
        // If no user is stored, userId stays 0 and is still sent with requests.
        DataStoreUtil.getUserInfo()?.let {
            userId = it.id
        }
        mImageBack.setOnClickListener(this)
        mTextCity.setOnClickListener(this)
        mTextSureAdd.setOnClickListener(this)
        mRecycleViewType.layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        typeAdapter = ResTitleTypeAdapter(R.layout.item_play_recommend_title).also {
            mRecycleViewType.adapter = it
        }
        typeAdapter.setNewData(titleTypeList)

        mRecycleView.layoutManager = LinearLayoutManager(this)
        mRecycleView.addItemDecoration(
            ItemDivider()
                .setDividerWith(SizeUtils.dp2px(0.5f))
                .setDividerColor(ContextCompat.getColor(this, R.color.colorE1E1E1))
                .dividerMargin(SizeUtils.dp2px(15f))
                .setNoDividerNum(2)
        )
        // Load-more only works once initListener attaches its listener.
        addShopAdapter = AddShopAdapter(R.layout.item_add_shop).apply {
            setEnableLoadMore(true)
            mRecycleView.adapter = this
        }

    }


    private fun initData() {
        // Every reload from the first page drops the current pick, because the chosen row may no
        // longer be in the new list. Confirming then asks for a selection again.
        if (page == 1) {
            selectId = 0
            selectTitle = ""
        }
        // Tour types go to the boutique endpoint with the province, city and area codes. Other
        // types go to getUserResList without them.
        val listCall = if (Constant.tourArray.contains(type)) {
            if (this.type == "tour-special") {
                NetWorkHelper.instance().createApi(DistributionApi::class.java)
                    .getUserResListBoutique(
                        userId,
                        page,
                        size,
                        type,
                        q,
                        cityCode,
                        Constant.priceArray[priceType],
                        mProvinceCode,
                        mCityCode,
                        mAreaCode,
                        bizdistrictCode,
                        "",
                        "",
                        this.destination_ids
                    )
            } else {
                NetWorkHelper.instance().createApi(DistributionApi::class.java)
                    .getUserResListBoutique(
                        userId,
                        page,
                        size,
                        type,
                        q,
                        cityCode,
                        Constant.priceArray[priceType],
                        mProvinceCode,
                        mCityCode,
                        mAreaCode,
                        bizdistrictCode,
                        "",
                        "",
                        this.destination_ids
                    )
            }
        } else {
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .getUserResList(
                    userId,
                    page,
                    size,
                    type,
                    q,
                    cityCode,
                    Constant.priceArray[priceType],
                    if (this.type == Constant.resTypeMap["酒店"] || this.type == Constant.resTypeMap["民宿"] || this.type == Constant.resTypeMap["景点"] || this.type == Constant.resTypeMap["餐饮"]) {
                        bizdistrictCode
                    } else "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""
                )
        }
        // Both callbacks end the refresh spinner first, whether the response has data or not.
        listCall?.runRxLoading({
            mRefreshLayout.finishRefresh()
            it?.apply {
                val last = lastPage
                if (page == 1) {
                    if (this.data.isNullOrEmpty()) {
                        addShopAdapter.setNewData(null)
                        addShopAdapter.setEmptyView(ListEmptyView(mRecycleView,"暂无数据").root)
                    } else addShopAdapter.setNewData(this.data)
                } else {
                    addShopAdapter.addData(this.data)
                    addShopAdapter.loadMoreComplete()
                }
                // Example: with lastPage 3, the load of page 3 calls loadMoreEnd and no further
                // page is asked for; with lastPage 1, loading ends after the first page.
                if (page >= last) {
                    addShopAdapter.loadMoreEnd()
                }
            }
        }, {
            // A failed first page clears the list without the empty view.
            mRefreshLayout.finishRefresh()
            if (page == 1) {
                addShopAdapter.setNewData(null)
            } else {
                page--
                addShopAdapter.loadMoreComplete()
            }
        })
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener {
            page = 1
            initData()
        }
        addShopAdapter.setOnLoadMoreListener({
            // page is raised before the request; a failed load-more lowers it again, so the next
            // attempt asks for the same page.
            page++
            initData()
        }, mRecycleView)
        // Single selection: all flags are cleared, then the tapped row is set. Tapping the already
        // picked row does nothing, so a pick cannot be undone, only moved.
        addShopAdapter.setOnItemClickListener { adapter, _, position ->
            val addShopList = adapter.data as List<ResData>
            val addShop = addShopList[position]
            if (!addShop.isSelect) {
                addShopList.forEach {
                    it.isSelect = false
                }
                addShop.isSelect = true
                selectId = addShop.id
                selectTitle = addShop.title
                adapter.notifyDataSetChanged()
            }
        }

        // Switching category marks only the tapped entry, maps its title to a type, and reloads
        // from page 1.
        typeAdapter.setOnItemClickListener { adapter, view, position ->
            val inviteTopList = adapter.data as List<TitleType>
            val typeTitle = inviteTopList[position]
            val data = typeTitle.title
            inviteTopList.forEach {
                it.select = 0
            }
            typeTitle.select = 1
            typeAdapter.notifyDataSetChanged()
            // resTypeMap is checked first, so a title found there wins over the tour titles; any
            // unknown title falls back to tourArray[1].
            type = when {
                Constant.resTypeMap.containsKey(data) -> Constant.resTypeMap[data].toString()
                data == "跟团游" -> Constant.tourArray[0]
                data == "周边游" -> Constant.tourArray[1]
                data == "特色游" -> Constant.tourArray[2]
                else -> Constant.tourArray[1]
            }
            page = 1
            initData()
        }
    }

    /**
     * 城市选择器
     */
    private fun setCityDataPicker() {
        // The dialog is built once and then reused, so its callback keeps writing the same fields
        // on later opens.
        if (citySelectPickerDialog == null) {
            citySelectPickerDialog = CitySelectPickerDialog(this).setCityCallBack { province, city, area, areaName ->
                    mProvinceCode = province
                    mCityCode = city
                    mAreaCode = area
                    mAreaName = areaName
                    // Labels longer than three characters are cut to their first two plus "...": a
                    // four-character name shows as two characters and "..."; three or fewer show
                    // in full.
                    if (areaName.isNotEmpty() && areaName.length > 3) {
                        mTextCity.text = (areaName.substring(0, 2) + "...")
                    } else {
                        mTextCity.text = areaName
                    }
                    // autoRefresh runs the refresh listener, which resets page to 1 and calls
                    // initData.
                    mRefreshLayout.autoRefresh()
                }
            XPopup.Builder(this)
                .asCustom(citySelectPickerDialog)
                .show()
        } else citySelectPickerDialog?.show()
    }

    companion object {
        /**
         * Passed as the resultCode to setResult in place of RESULT_OK, so callers must match this
         * value.
         */
        const val ResultCodeAddShop = 1003
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mImageBack -> onBackPressed()
            com.zx.zsh.R.id.mTextCity -> {
                // Tour types filter by the province/city/area dialog; every other type opens
                // CityPickerActivity with request code 100, handled in onActivityResult.
                if (Constant.tourArray.contains(type)) setCityDataPicker()
                else startActivityForResult(Intent(this, CityPickerActivity::class.java), 100)
            }
            com.zx.zsh.R.id.mTextSureAdd -> {
                if (selectId == 0) showError("请选择商品") else {
                    // The extras are put on the activity's own launch intent, which is then
                    // returned as the result data.
                    setResult(ResultCodeAddShop, intent.putExtra("id", selectId).putExtra("title", selectTitle))
                    finish()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The city picked in CityPickerActivity (request code 100) filters the plain list, named
        // with the same cut as the dialog's names.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            // Missing extras become empty strings, which sends an empty city code.
            cityCode = data.getStringExtra("code") ?: ""
            val cityName = data.getStringExtra("name") ?: ""
            mTextCity.text = if (cityName.length > 3) cityName.substring(0, 2) + "..." else cityName
            mRefreshLayout.autoRefresh()
        }
    }
}
