/*
 * Shows the user's travelers as a paged, pull-to-refresh list and returns the ones the user ticks
 * as a JSON list in the result intent. onContentCreate sets up the views and listeners, then
 * auto-refreshes, which resets page to 1 and calls initData. Scrolling to the end raises page and
 * loads the next page. The add, edit and delete actions either reload the list or change rows in
 * place. The shared fields page, ids and editPosition tie the loading, selection and result
 * handling together.
 */
package com.zx.ymy.ui.mine.bClient.order.traveler

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.GsonUtils
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.TravelerListAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.TravelerInfoData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.TravelerApi
import com.zx.ymy.util.ListEmptyView
import kotlinx.android.synthetic.main.activity_select_traveler.*

class SelectTravelerActivity : BaseActivity(), View.OnClickListener {
    private lateinit var adapter: TravelerListAdapter

    // Index of the row whose edit screen is open, read back in onActivityResult to patch that same
    // row.
    var editPosition = 0
    // One-based number of the most recently requested page, raised before a load-more request and
    // lowered again if that request fails.
    private var page = 1

    // RequestCode launches both the add and edit screens, and the result code tells them apart:
    // ResultCode reloads the list, while EditResultCode patches one row in place.
    companion object {
        const val RequestCode = 1300
        const val ResultCode = 1311
        const val EditResultCode = 1312

        const val SelectResultCode = 2001
    }

    // Ids of travelers marked as selected when page 1 loads, filled from the launching intent's
    // "ids" extra.
    private var ids = arrayListOf<Int>()
    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mTextRight -> {
                startActivityForResult(
                    Intent(this, AddTravelerActivity::class.java),
                    RequestCode
                )
            }
            com.zx.zsh.R.id.mTextFinish -> {
                // Only rows already loaded into the adapter can be collected, so selected
                // travelers on unloaded pages are not returned.
                val traveler = arrayListOf<TravelerInfoData>()
                adapter.data?.forEach {
                    if (it.isSelect) {
                        traveler.add(it)
                    }
                }

                if (traveler.isEmpty()) {
                    showError("请先选择出行人")
                } else {
                    // The selection is serialized with Gson under "data" on this activity's own
                    // launch intent, which is then sent back as the result data.
                    setResult(SelectResultCode, intent.putExtra("data", GsonUtils.toJson(traveler)))
                    finish()
                }
            }
        }
    }

    override fun getToolbar(): Toolbar? {return findViewById(R.id.toolbar)}

    override fun getContentId(): Int {
        return R.layout.activity_select_traveler
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initListener()
        // This triggers the refresh listener, so initListener must run first or the first page is
        // never requested.
        mRefreshLayout.autoRefresh()
    }

    private fun initView() {
        ImmersionBar(R.color.white)

        toolbar.background = ContextCompat.getDrawable(this, R.color.white)

        mTextTitle.text = intent.getStringExtra("title")

        mTextRight.visibility = View.VISIBLE
        mTextRight.text = "新增"
        mTextRight.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        mTextRight.setOnClickListener(this)

        mTextFinish.setOnClickListener(this)

        mRecycleTravelerInfo.layoutManager = LinearLayoutManager(this)
        adapter = TravelerListAdapter(R.layout.item_select_traveler)
        adapter.setEnableLoadMore(true)
        mRecycleTravelerInfo.adapter = adapter

        ids = intent.getIntegerArrayListExtra("ids")
    }

    // Requests the current page; page 1 replaces the list and later pages are appended. Once page
    // reaches lastPage, load-more is ended; for example, with lastPage 3, appending page 3 stops
    // further requests.
    private fun initData() {
        runRxLoading(
            NetWorkHelper.instance().createApi(TravelerApi::class.java)
                .getTraveler(page),
            {
                mRefreshLayout.finishRefresh()

                // A null body ends the refresh spinner but leaves the list unchanged.
                if (it == null) return@runRxLoading

                val lastPage = it.lastPage
                if (page == 1) {
                    if (it.data.isNullOrEmpty()) {
                        adapter.setNewData(null)
                        adapter.setEmptyView(ListEmptyView(mRecycleTravelerInfo, "暂无数据").root)
                    } else {

                        // Preselection from ids is applied only to page 1 rows, so rows appended
                        // later keep the isSelect value they arrived with.
                        it.data?.forEach {
                            it.isSelect = ids.contains(it.id)
                        }

                        adapter.setNewData(it.data)
                    }
                } else {
                    adapter.addData(it.data)
                    adapter.loadMoreComplete()
                }

                if (page >= lastPage) {
                    adapter.loadMoreEnd()
                }
            },
            {
                mRefreshLayout.finishRefresh()
                if (page == 1) { //首次加载失败时清空列表
                    adapter.setNewData(null)
                } else {
                    // Rolling back lets the next scroll retry the same page: if page 2 fails, page
                    // returns to 1 and the next load-more asks for 2 again.
                    page -= 1
                    adapter.loadMoreComplete()
                }
            })
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener { refreshLayout ->
            page = 1
            initData()
        }

        adapter.setOnLoadMoreListener({
            page += 1
            initData()
        }, mRecycleTravelerInfo)

        adapter.setOnItemChildClickListener { adapter, view, position ->
            val map = adapter.data[position] as TravelerInfoData
            val id = map.id
            val name = map.name
            val identity_num = map.identity_num

            when (view?.id) {
                com.zx.zsh.R.id.mImageEdit -> {
                    editPosition = position
                    startActivityForResult(
                        Intent(this, AddTravelerActivity::class.java)
                            .putExtra("id", id)
                            .putExtra("name", name)
                            .putExtra("identityNum", identity_num),
                        RequestCode
                    )
                }
                com.zx.zsh.R.id.mImageDelete -> {
                    XPopup.Builder(this)
                        .asCustom(CenterSureDialog(this, "确认删除此出行人？", "", "").callBack {
                            deleteTraveler(id, position)
                        }).show()
                }
                R.id.mRadioButton -> {
                    // Toggles the flag in place; this flag is what the finish button collects.
                    map.isSelect = !map.isSelect
                    adapter.notifyItemChanged(position)
                }
            }
        }
    }

    // On success, removes the row at the given position. If that empties the list, page 1 is
    // reloaded so the next page or the empty view appears.
    fun deleteTraveler(id: Int, position: Int) {
        runRxLoading(
            NetWorkHelper.instance().createApi(TravelerApi::class.java)
                .deleteTraveler(id),
            {
                adapter.remove(position)
                adapter.notifyDataSetChanged()
                if (adapter.data.isEmpty()) {
                    page = 1
                    initData()
                }

                if (ids.contains(id)) {
                    // Dropping the id keeps a later page-1 reload from marking this traveler as
                    // selected again.
                    ids.remove(id)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == RequestCode && resultCode == ResultCode -> {
                // A new traveler was added, so the whole list is reloaded from page 1.
                page = 1
                mRefreshLayout.autoRefresh()
            }

            requestCode == RequestCode && resultCode == EditResultCode -> {
                data?.let {
                    // An edit returns only the name and identity number, which are copied onto the
                    // row at editPosition without a reload.
                    val map = adapter.data[editPosition] as TravelerInfoData
                    map.name = it.getStringExtra("name")
                    map.identity_num = it.getStringExtra("identityNum")
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
