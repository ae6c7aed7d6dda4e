/*
 * Shows the user's own answers as a paged list with pull-to-refresh, delete and edit actions.
 * Refresh and load-more both go through getAnswer, which replaces or appends adapter data and ends
 * load-more at the server's last page. The shared page counter is rolled back when a later page
 * fails or when onStop interrupts a load-more, so that page is requested again. A matching result
 * from the edit screen reloads the list from page 1.
 */
package com.zx.ymy.ui.mine.cClient.myQuestion

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.MyAnswerAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.MyAnswerData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.AnswerApi
import com.zx.ymy.ui.question.ReleaseQuestionActivity
import com.zx.ymy.util.ListEmptyView

/**
 *@Description 说明：C端-我的页面——我的回答子页面
 */
class MyAnswerFragment : BaseFragment() {
    /**
     * Request code for the edit screen, and the result code that screen must return for
     * onActivityResult to reload the list.
     */
    companion object {
        const val RequestCode = 1002 // 编辑
        const val ResultCode = 1006 // 编辑回答结果返回
    }

    private lateinit var adapter: MyAnswerAdapter
    private var per_page = 10
    /**
     * The 1-based page to fetch next; getAnswer reads it, while the listeners, the failure path
     * and onStop change it.
     */
    private var page = 1
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_answer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).layoutManager =
            LinearLayoutManager(activity)
        adapter = MyAnswerAdapter(R.layout.item_my_answer).apply {
            setEnableLoadMore(true)
        }
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter
        // Starts a refresh; the first page is requested by the refresh listener registered in
        // initListener.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
    }

    private fun initListener() {
        // Pull-to-refresh resets paging to the first page, so getAnswer replaces the list instead
        // of appending to it.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener {
            page = 1
            getAnswer()
        }
        // Load-more advances the page before fetching; getAnswer undoes this if the request fails.
        adapter.setOnLoadMoreListener(
            { page += 1; getAnswer() },
            requireView().findViewById(R.id.mRecycleView)
        )
        adapter.setOnItemClickListener { adapter, view, position -> }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val answer = adapter.data[position] as MyAnswerData
            when (view.id) {
                // 删除
                R.id.mTextDelete -> {
                    XPopup.Builder(mBaseContext).asCustom(
                        CenterSureDialog(mBaseContext, "确认要删除此回答吗？", "", "").callBack {
                            // Runs only after the user confirms, and sends both the question id
                            // and the answer id for the deletion.
                            runRxLoading(
                                NetWorkHelper.instance().createApi(AnswerApi::class.java)
                                    .deleteQuestionAnswer(
                                        answer.question_id,
                                        answer.id
                                    ), {
                                    mBaseContext.showSuccess("删除成功")
                                    adapter.remove(position)
                                }
                            )
                        }
                    ).show()
                }
                // 编辑
                R.id.mTextEdit -> {
                    answer?.let {
                        // Editing needs the parent question because its title is passed to the
                        // editor.
                        if (it.question == null) return@let
                        startActivityForResult(
                            Intent(
                                mBaseContext,
                                ReleaseQuestionActivity::class.java
                            ).putExtra(
                                "id", it.question_id
                            ).putExtra("answerId", it.id).putExtra("title", it.question.title)
                                .putExtra("body", it.body), RequestCode
                        )
                    }
                }
            }
        }
    }
    private fun getAnswer() {
        runRx(
            NetWorkHelper.instance().createApi(AnswerApi::class.java).getMyAnswer(page),
            {
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
                    .finishRefresh()
                it?.let {
                    val totalPage = it.lastPage
                    if (page == 1) {
                        // An empty first page clears the list and shows the empty view with its
                        // placeholder text.
                        if (it.data.isNullOrEmpty()) {
                            adapter?.setNewData(null)
                            adapter?.setEmptyView(
                                ListEmptyView(
                                    requireView().findViewById<RecyclerView>(R.id.mRecycleView),
                                    "暂无我的回答"
                                ).root
                            )
                        } else {
                            adapter?.setNewData(it.data)
                        }
                    } else {
                        // Later pages are appended, and the load-more footer is reset for the next
                        // request.
                        adapter?.addData(it.data)
                        adapter?.loadMoreComplete()
                    }
                    // For example, with lastPage 3 the check passes after page 3 loads, so
                    // load-more ends and page 4 is never requested; the same check also runs for
                    // page 1.
                    if (page >= totalPage) adapter?.loadMoreEnd()
                }
            },
            {
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
                    .finishRefresh()
                // On failure the first page clears the list, while a later page decrements page so
                // the next load-more retries it; a failed page 2 goes back to 1 and page 2 is
                // requested again.
                if (page == 1) adapter?.setNewData(null)
                else { page--; adapter?.loadMoreComplete() }
            })
    }
    /**
     * If the fragment stops mid-request, a visible refresh is finished; otherwise an in-progress
     * load-more is rolled back one page and reset so it can be retried.
     */
    override fun onStop() {
        super.onStop()
        if (requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.state == RefreshState.Refreshing) {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishRefresh()
        } else if (adapter.isLoading) {
            page--
            adapter.loadMoreComplete()
        }
    }

    private fun initData() {
    }

    /**
     * Only a result from the edit screen that carries ResultCode reloads from the first page; any
     * other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RequestCode && resultCode == ResultCode) {
            page = 1
            getAnswer()
        }
    }
}
