/*
 * Shows a paged message list in which page and size drive each getMsgList request. Pull-to-refresh
 * resets to page 1, and the adapter's load-more listener advances the page before requesting
 * again. A first-page result replaces the list or shows an empty view, later pages are appended,
 * and reaching lastPage ends loading. When a later page fails, page is stepped back so the next
 * load-more asks for it again.
 */
package com.zx.ymy.ui.mine.msg

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.zx.ymy.R
import com.zx.ymy.adapter.MessageCenterAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.HomeApi
import com.zx.ymy.util.ListEmptyView
import kotlinx.android.synthetic.main.activity_message_center.*

/**
 * 消息中心
 */
class MessageCenterActivity : BaseActivity() {

    private lateinit var adapter: MessageCenterAdapter
    // Refresh and load-more both change this before calling initData, which reads it when building
    // the request.
    private var page: Int = 1//页码
    private var size: Int = 10//每页数量

    override fun getContentId(): Int {
        return R.layout.activity_message_center
    }

    override fun getToolbar(): Toolbar ?= findViewById(R.id.toolbar)

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView(){
        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this,R.color.white)
        mTextTitle.text = resources.getString(R.string.message_center)
        mRecycleView.layoutManager = LinearLayoutManager(this)
        adapter = MessageCenterAdapter(R.layout.item_msg_center)
        // Load-more only triggers after the listener is set in initListener.
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter
    }

    private fun initData(){
        // The refresh indicator is finished on both the success and error paths, whether or not
        // this request came from a refresh.
        runRx(NetWorkHelper.instance().createApi(HomeApi::class.java).getMsgList(page, size), {
            mRefreshLayout.finishRefresh()
            if (null != it) {
                val lastPage: Int = it.lastPage
                if(page == 1){
                    // An empty first page clears old rows and installs the empty view, so a
                    // refresh that returns nothing does not keep stale messages.
                    if(it.data.isNullOrEmpty()){
                        adapter.setNewData(null)
                        adapter.emptyView = ListEmptyView(mRecycleView,"暂无数据").root
                    }else{
                        adapter.setNewData(it.data)
                    }
                }else{
                    // Later pages are appended, and loadMoreComplete lets the adapter request the
                    // next page.
                    adapter.addData(it.data)
                    adapter.loadMoreComplete()
                }
                // With lastPage = 3, loading page 3 calls loadMoreEnd, so no page 4 is requested;
                // a response whose lastPage is 0 ends loading on page 1.
                if (page >= lastPage) {
                    adapter.loadMoreEnd()
                }
            }
        }, {
            mRefreshLayout.finishRefresh()
            // A failed first page clears the list; a failed later page undoes the increment from
            // the load-more listener.
            if(page == 1){adapter.setNewData(null)}else{
                page -= 1
                adapter.loadMoreComplete()
            }
        })
    }

    private fun initListener(){
        mRefreshLayout.setOnRefreshListener {
            // Resetting to 1 makes the success handler replace the list instead of appending.
            page = 1
            initData()
        }
        adapter.setOnLoadMoreListener({
            page += 1
            initData()
        }, mRecycleView)
    }
}
