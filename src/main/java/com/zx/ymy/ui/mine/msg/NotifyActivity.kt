/*
 * Shows a paged list of notices from HomeApi.getNewList, ten per request, with pull-to-refresh and
 * load-more. Tapping a row opens NotifyDetailActivity and passes the row's title, update time and
 * body as extras. The page field is the state these paths share. Refresh resets it to 1, load-more
 * increments it before initData runs, and a failed load-more decrements it so the same page is
 * requested again.
 */
package com.zx.ymy.ui.mine.msg

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.NotifyData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.HomeApi
import com.zx.ymy.util.ListEmptyView

import kotlinx.android.synthetic.main.activity_notify.*

class NotifyActivity : BaseActivity() {

    // Page that initData requests next; a value of 1 selects the branch that replaces the list
    // rather than appending to it.
    private var page: Int = 1
    private val size:Int = 10
    private lateinit var adapter: NotifyAdapter

    override fun getContentId(): Int = R.layout.activity_notify

    override fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)

    override fun onContentCreate(state: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mTextTitle.text = "通知"
        mRecycleView.layoutManager = LinearLayoutManager(this)
        // The adapter must exist before initListener attaches its load-more and click listeners,
        // which is why onContentCreate calls initView first.
        adapter = NotifyAdapter(R.layout.item_notify)
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter
    }

    private fun initData() {
        runRx(
            NetWorkHelper.instance().createApi(HomeApi::class.java)
                .getNewList(page,size),
            {
                mRefreshLayout.finishRefresh()
                // On a null response only the refresh indicator is stopped; the list and load-more
                // state stay as they were.
                if (it == null) return@runRx
                val lastPage: Int = it.lastPage
                if(page==1){
                    // The first page replaces the whole list, and a missing or empty data list
                    // clears it and shows the empty placeholder view.
                    if (it.data==null||it.data.isEmpty()) {
                        adapter.setNewData(null)
                        adapter.emptyView = ListEmptyView(mRecycleView as ViewGroup, "暂无数据").root
                    } else {
                        adapter.setNewData(it.data)
                    }
                } else {
                    // Later pages are appended, and the load-more indicator is ended.
                    adapter.addData(it.data)
                    adapter.loadMoreComplete()
                }
                // For example, with lastPage 3 the adapter stops offering further loads once page
                // 3 arrives; a lastPage of 0 or 1 ends it after the first page.
                if(page>=lastPage){
                    adapter.loadMoreEnd()
                }
            },
            {
                mRefreshLayout.finishRefresh()
                if(page==1)adapter.setNewData(null)
                else {
                    // Undoes the increment made by the load-more listener, so the failed page is
                    // fetched again on the next attempt.
                    page--
                    adapter.loadMoreComplete()
                }
            }
        )
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener {
            // Going back to page 1 makes the response replace the list instead of appending to it.
            page=1
            initData()
        }
        adapter.setOnLoadMoreListener({
            page++
            initData()
        }, mRecycleView)
        // The lambda's adapter parameter shadows the field, and its data list is indexed by the
        // tapped position.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item: NotifyData = adapter.data[position] as NotifyData
            startActivity(
                Intent(
                    this,
                    NotifyDetailActivity::class.java
                )
                    .putExtra("title",item.title)
                    .putExtra("time",item.updated_at)
                    .putExtra("body",item.body)
            )
        }
    }

    private inner class NotifyAdapter(layoutId:Int): BaseQuickAdapter<NotifyData,BaseViewHolder>(layoutId) {
        override fun convert(helper: BaseViewHolder?, item: NotifyData?) {
            // Nothing is bound when either the holder or the item is null.
            helper?:return
            item?:return
            helper.setText(R.id.mTextMsgContent,item.title)
                .setText(com.zx.zsh.R.id.mTextTimeDate,item.updated_at)
        }
    }

}
