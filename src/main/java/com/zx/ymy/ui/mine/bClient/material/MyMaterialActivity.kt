/*
 * Shows a paged list of the user's own resource materials, filtered by a category tab, a search
 * term and a city, with actions to add, edit, open or delete an item. The fields page, type, q and
 * cityCode hold the current query, and every trigger updates them and then calls initData. These
 * triggers are pull-to-refresh, load-more, a tab click, a search, a city pick and a successful
 * return from the add screen. initData sends all of these values to getMyResList. A result for
 * page 1 replaces the list, and a later page is appended to it. Deleting an item removes its row
 * locally and does not reload the list.
 */
package com.zx.ymy.ui.mine.bClient.material

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.gyf.immersionbar.ImmersionBar
import com.zx.ymy.R
import com.zx.ymy.adapter.MaterialAdapter
import com.zx.ymy.adapter.ResTitleTypeAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.entity.ResData
import com.zx.ymy.entity.TitleType
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.ResourceApi
import com.zx.ymy.ui.CityPickerActivity
import com.zx.ymy.ui.mine.bClient.distribution.other.AddResourceActivity
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.activity_my_material.*

/**
 * 我的资源素材
 */
class MyMaterialActivity : BaseActivity(), View.OnClickListener {
    private lateinit var materialAdapter: MaterialAdapter
    private lateinit var typeAdapter: ResTitleTypeAdapter
    // The page number starts at 1. Load-more raises it before the request, and a failed load-more
    // lowers it again, so it points back at the last page that loaded.
    private var page = 1
    private var size = 10
    // This initial type goes with the first tab, which titleTypeList marks as selected (flag 1).
    private var type = "hotel"
    private var q = ""
    private var cityCode = ""
    // Each entry pairs a tab title with a select flag, 1 for the selected tab and 0 for the
    // others.
    private val titleTypeList = arrayListOf(
        TitleType("酒店", 1),
        TitleType("特色", 0),
        TitleType("景点", 0),
        TitleType("餐饮", 0)
    )

    override fun getContentId(): Int {
        return R.layout.activity_my_material
    }

    companion object {
        /**
         * This code tags the add screen's result. The city picker uses 100, and onActivityResult
         * tells the two apart by these values.
         */
        const val RequestCode = 1010
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageBack -> {
                onBackPressed()
            }
            R.id.mTextCity -> {
                startActivityForResult(
                    Intent(
                        this,
                        CityPickerActivity::class.java
                    ), 100
                )
            }
            R.id.mTextAddRes -> {
                startActivityForResult(
                    Intent(
                        this,
                        AddResourceActivity::class.java
                    ).putExtra("isAdd", 0).putExtra("resType", type),
                    RequestCode
                )
            }
        }
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        // The order matters: initView creates both adapters before initData fills materialAdapter
        // and before initListener attaches listeners to both.
        initView()
        initData()
        initListener()
    }

    override fun getToolbar(): Toolbar? {
        return null
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        mImageBack.setOnClickListener(this)
        mTextCity.setOnClickListener(this)
        mTextAddRes.setOnClickListener(this)

        mRecycleViewType.layoutManager = GridLayoutManager(this, 4)
        typeAdapter = ResTitleTypeAdapter(R.layout.item_play_recommend_title)
        mRecycleViewType.adapter = typeAdapter
        typeAdapter.setNewData(titleTypeList)

        mRecycleView.layoutManager = LinearLayoutManager(this)
        mRecycleView.addItemDecoration(
            ItemDivider()
                .setDividerWith(SizeUtils.dp2px(0.5f))
                .setDividerColor(ContextCompat.getColor(this, R.color.colorE1E1E1))
                .dividerMargin(SizeUtils.dp2px(15f))
                .setNoDividerNum(2)
        )
        materialAdapter = MaterialAdapter(R.layout.item_material)
        mRecycleView.adapter = materialAdapter
    }

    private fun initData() {
        runRxLoading(
            NetWorkHelper.instance().createApi(ResourceApi::class.java)
                .getMyResList(page, size, type, q, cityCode, ""), {
            // finishRefresh is called in both the success and failure callbacks, so the refresh
            // spinner stops either way.
            mRefreshLayout.finishRefresh()
            it?.let { page ->
                val lastPage = page.lastPage
                // Example with lastPage 3: page 1 replaces the data, page 2 is appended, and page
                // 3 is appended and then triggers loadMoreEnd.
                if (this.page == 1) {
                    if (page.data.isNullOrEmpty()) {
                        materialAdapter.setNewData(null)
                        materialAdapter.emptyView = ListEmptyView(mRecycleView, "暂无数据").root
                    } else {
                        materialAdapter.setNewData(page.data)
                    }
                } else {
                    materialAdapter.addData(page.data)
                    materialAdapter.loadMoreComplete()
                }
                // Using >= also ends load-more right after the first load when lastPage is 0 or 1.
                if (this.page >= lastPage) {
                    materialAdapter.loadMoreEnd()
                }
            }
        }, {
            // On failure, page 1 clears the list, and a failed load-more steps the page counter
            // back and releases the load-more footer.
            mRefreshLayout.finishRefresh()
            if (page == 1) {
                materialAdapter.setNewData(null)
            } else {
                page--
                materialAdapter.loadMoreComplete()
            }
        })
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener {
            page = 1
            initData()
        }
        materialAdapter.setOnLoadMoreListener({
            // The page is raised before the request, and the failure callback in initData undoes
            // this.
            page++
            initData()
        }, mRecycleView)


        typeAdapter.setOnItemClickListener { adapter, view, position ->
            val list = adapter.data as List<TitleType>
            val title = list[position].title
            // All flags are cleared and then only the clicked tab is set, so exactly one tab shows
            // as selected.
            list.forEach {
                it.select = 0
            }
            list[position].select = 1
            // The request type is found from the tab title through Constant.resTypeMap, and the
            // page resets so the new category loads from its start.
            type = Constant.resTypeMap[title].toString()
            typeAdapter.notifyDataSetChanged()
            page = 1
            initData()
        }
        materialAdapter.setOnItemChildClickListener { adapter, view, position ->
            val model = adapter.data[position] as ResData
            when (view?.id) {
                R.id.mLinearItem -> {
                    startActivity(
                        Intent(this, MaterialDetailActivity::class.java)
                            .putExtra("id", model.id).putExtra("type", model.type)
                    )
                }
                R.id.mTextEdit -> {
                    // Edit opens the same screen as add but with isAdd 1. It uses startActivity,
                    // so coming back from it does not reload this list.
                    startActivity(
                        Intent(this, AddResourceActivity::class.java)
                            .putExtra("isAdd", 1).putExtra("id", model.id).putExtra("resType", model.type)
                    )
                }
                R.id.delete -> {
                    // The position is passed so the success callback can remove that row without
                    // fetching the list again.
                    deleteMaterials(model.id, position)
                }
            }
        }

        //搜索
        mTextSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                q = v.text.toString()
                MyUtils.closeActivityKeybord(this)
                page = 1
                initData()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    private fun deleteMaterials(id: Int, position: Int) {
        runRxLoading(
            NetWorkHelper.instance().createApi(ResourceApi::class.java)
                .deleteMaterials(id, type), {
            materialAdapter.remove(position)
            // Once the last row is deleted, the same empty view as an empty first page is shown.
            if (materialAdapter.data.size == 0) {
                materialAdapter.emptyView = ListEmptyView(mRecycleView, "暂无数据").root
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                cityCode = data.getStringExtra("code")
                val city = data.getStringExtra("name")
                // A name of four or more characters shows its first two characters followed by
                // "...". A name of three or fewer characters is shown whole.
                if (city.isNotEmpty() && city.length > 3) {
                    mTextCity.text = city.substring(0, 2) + "..."
                } else {
                    mTextCity.text = city
                }
                // A new city code restarts the list at page 1. This runs only when the picker
                // returns data.
                page = 1
                initData()
            }
        } else if (requestCode == RequestCode && resultCode == Activity.RESULT_OK) {
            // A successful return from the add screen reloads from page 1 so the new item appears.
            page = 1
            initData()
        }
    }
}
