/*
 * Searches for users by the phone number typed into the search box, shows them as a paged list,
 * and lets each row be added to the circle. A search, a pull-to-refresh or the first load sets
 * page to 1 and calls initData. Scrolling to the end increments page first, then calls initData.
 * Both paths share the page and phone fields, so failures and interrupted loads step page back. A
 * successful add sets isAddFriends, which becomes RESULT_OK when the screen is left with the back
 * key.
 */
package com.zx.ymy.ui.mine.bClient.circle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.MyCircleSearchAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.UserInfoData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.ManageLibApi
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.activity_my_circle_search.*

class MyCircleSearchActivity : BaseActivity() {
    private lateinit var adapter: MyCircleSearchAdapter
    private var page = 1
    private var q = ""
    private var phone = ""
    // Set to true after any successful add and read only in onBackPressed.
    private var isAddFriends = false
    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }


    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        ImmersionBar(R.color.white)

        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mTextTitle.text = resources.getString(R.string.my_circle)
        mRecycleView.layoutManager = LinearLayoutManager(this)
        adapter = MyCircleSearchAdapter(R.layout.item_circle_search_list)
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter
        mImageDelete.setOnClickListener {
            mEditContent.setText("")
        }
        // The search key stores the typed text as phone and starts a refresh, whose listener then
        // fetches page 1. Other editor actions return false, so the default handling still runs.
        mEditContent.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                page = 1
                phone = v.text.toString()
                mRefreshLayout.autoRefresh()
                MyUtils.closeActivityKeybord(this)
                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }

    }

    // Requests the current page using the page, q and phone fields. The response's lastPage
    // decides whether more pages can be loaded.
    private fun initData() {
        runRx(NetWorkHelper.instance().createApi(ManageLibApi::class.java).getCircleSearchNoAddUserList(page, q, phone),
            onSuccess = { model ->
                mRefreshLayout.finishRefresh()
                if (model != null) {
                    val lastPage = model.lastPage
                    if (page == 1) {
                        val data = model.data
                        if (data.isNullOrEmpty()) {
                            adapter.setNewData(null)
                            adapter.emptyView = ListEmptyView(mRecycleView, "暂无数据").root
                        } else if (phone.isNotEmpty()) {
                            adapter.setNewData(model.data)
                        } else if (MyCirclePersonalActivity.type == 1 && phone.isEmpty()) {
                            adapter.setNewData(null)
                            adapter.emptyView = ListEmptyView(mRecycleView, "暂无数据").root

                        }
                    } else {
                        adapter.addData(model.data)
                        adapter.loadMoreComplete()
                    }
                    // For example, with lastPage 3, finishing the load of page 3 turns off further
                    // load-more.
                    if (page >= lastPage) {
                        adapter.loadMoreEnd()
                    }
                }
            },
            onFailure = {
                mRefreshLayout.finishRefresh()
                if (page == 1) {
                    adapter.setNewData(null)
                } else {
                    // Undoes the increment made by the load-more listener, so the next scroll asks
                    // for the same page again.
                    page -= 1
                    adapter.loadMoreComplete()
                }
            }
        )
    }

    override fun getContentId(): Int {
        return R.layout.activity_my_circle_search
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener {
            page = 1
            initData()
        }
        // page is incremented before initData, so the request asks for the next page, e.g. page 2
        // after the first load.
        adapter.setOnLoadMoreListener({
            page += 1
            initData()
        }, mRecycleView)

        adapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as UserInfoData
            addCircle(data.id.toString(), data.username, data.mobile, position)
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as UserInfoData
            // Opens the screen that MyUtils.toActivityClass picks for the user's role, passing the
            // user id and an empty userName.
            startActivity(
                Intent(
                    this,
                    MyUtils.toActivityClass(data.role)
                ).putExtra("userId", data.id)
                    .putExtra("userName", "")
            )
        }
    }

    private fun addCircle(s: String, userName: String, phone: String, position: Int) {
        runRxLoading(NetWorkHelper.instance().createApi(ManageLibApi::class.java).addCircle(s, userName, phone),
            onSuccess = {
                // Reload when the last remaining item was added, otherwise drop it from the list
                if (adapter.data.size == 1) {
                    page = 1
                    initData()
                } else {
                    // position comes from the child click, so the row removed is the one whose
                    // button was tapped.
                    adapter.data.removeAt(position)
                    adapter.notifyDataSetChanged()
                }
                showSuccess("添加成功")
                isAddFriends = true
            }
        )
    }

    override fun onStop() {
        super.onStop()
        // Ends a pending refresh, or undoes the page increment of an unfinished load-more (e.g.
        // page 3 back to 2), so the list is not left stuck loading when the screen comes back.
        if (mRefreshLayout?.state == RefreshState.Refreshing) {
            mRefreshLayout?.finishRefresh()
        } else if (adapter.isLoading) {
            page -= 1
            adapter.loadMoreComplete()
        }
    }

    override fun onBackPressed() {
        // The caller gets RESULT_OK only when at least one user was added.
        if (isAddFriends) {
            setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }
}
