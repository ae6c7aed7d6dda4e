/*
 * Shows the user's collected questions as a paged list with pull-to-refresh and load-more. The
 * view is inflated once and kept in mView, and setup runs only on the first onViewCreated.
 * initView starts a refresh, and initListener binds the refresh and load-more listeners, which
 * both call getQuestions. The shared page field drives paging: a refresh resets it to 1, load-more
 * raises it, and a failure lowers it again. Tapping a row opens the question's detail screen,
 * while the praise and uncollect buttons call the API and then update the adapter's rows in place.
 */
package com.zx.ymy.ui.mine.collect

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.MyQuestionCollectAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.CollectQuestionData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.AnswerApi
import com.zx.ymy.ui.question.QuestionDetailActivity
import com.zx.ymy.util.ListEmptyView
import kotlinx.android.synthetic.main.fragment_question_answer_collect.*

/**
 * @Des 问题收藏列表
 */
class QuestionAnswerCollectFragment : BaseFragment() {
    // Assigned in initView; the listeners and onStop rely on it being set before they run.
    lateinit var adapter: MyQuestionCollectAdapter

    // Kept so that a later onCreateView returns the same inflated view instead of building a new
    // one.
    private var mView: View? = null

    // One-based page number passed to getCollectQuestion.
    private var page = 1

    // Views are only initialised the first time the fragment's view is created
    private var flag = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_question_answer_collect, container, false)
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because the cached view comes back through onViewCreated each time, flag limits setup to
        // the first call, so listeners are not bound twice.
        if (mView != null && flag) {
            flag = false
            initView()
            initData()
            initListener()
        }
    }

    private fun initView() {
        mRecycleView.layoutManager = LinearLayoutManager(activity)
        adapter = MyQuestionCollectAdapter(R.layout.item_question).apply {
            setEnableLoadMore(true)
        }
        mRecycleView.adapter = adapter
        // Shows the refresh header and starts a refresh, which the listener bound in initListener
        // turns into a page 1 request.
        mRefreshLayout.autoRefresh()
    }

    private fun initData() {
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener {
            // A refresh always starts over from the first page.
            page = 1
            getQuestions()
        }

        adapter.setOnLoadMoreListener({
            // If this request fails, the error branch of getQuestions lowers page again.
            page += 1
            getQuestions()
        }, mRecycleView)

        adapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as CollectQuestionData
            ActivityUtils.startActivity(
                Intent(mBaseContext, QuestionDetailActivity::class.java)
                    .putExtra("id", data.id)
            )
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as CollectQuestionData
            // Dispatches on the id of the child view that was tapped inside the row.
            when (view.id) {
                R.id.mLinearPraise -> {
                    questionsPraise(data, position)
                }
                R.id.mLinearThank -> {
                    questionsCollect(data, position)
                }
                com.zx.zsh.R.id.mLinearComment -> {//问题详情
                    ActivityUtils.startActivity(
                        Intent(mBaseContext, QuestionDetailActivity::class.java)
                            .putExtra("id", data.id)
                    )
                }
            }
        }
    }

    private fun getQuestions() {
        runRx(
            NetWorkHelper.instance().createApi(AnswerApi::class.java).getCollectQuestion(page),{
                mRefreshLayout.finishRefresh()
                // A null result only ends the refresh and leaves the list unchanged.
                it?.let { questionsListModel ->
                    val lastPage = questionsListModel.lastPage
                // Page 1 replaces the whole list, and any later page is appended.
                if (page == 1) {
                    if (questionsListModel.data.isNullOrEmpty()) {
                        adapter.setNewData(null)
                        adapter.setEmptyView(
                            ListEmptyView(
                                mRecycleView,
                                "暂无收藏问答",
                                R.mipmap.collect_default
                            ).root
                        )
                    } else {
                        adapter.setNewData(questionsListModel.data)
                    }
                } else {
                    adapter.addData(questionsListModel.data)
                    adapter.loadMoreComplete()
                }

                // For example, with lastPage 3 the load of page 3 calls loadMoreEnd, so the
                // adapter stops asking for more.
                if (page >= lastPage) {
                    adapter.loadMoreEnd()
                }
                }
            },
            {
                mRefreshLayout.finishRefresh()
                // On failure, page 1 clears the list. A later page rolls back instead: a failed
                // page 3 sets page to 2, so the next load-more asks for page 3 again.
                if (page == 1) {
                    adapter.setNewData(null)
                } else {
                    page -= 1
                    adapter.loadMoreComplete()
                }
            })
    }

    private fun questionsPraise(questionsData: CollectQuestionData, position: Int) {
        when {
            // voted 1 cancels an existing praise and voted 0 adds one. Any other value makes no
            // request.
            questionsData.voted == 1 -> {
                runRxLoading(
                    NetWorkHelper.instance().createApi(AnswerApi::class.java)
                        .cancelPraiseQuestion(questionsData.id),
                    {
                        questionsData.voted = 0
                        // Keeps the local count from going below zero.
                        if (questionsData.votes_count > 0) {
                            questionsData.votes_count = questionsData.votes_count - 1
                        } else {
                            questionsData.votes_count = 0
                        }
                        adapter.notifyItemChanged(position)
                    }
                )
            }
            questionsData.voted == 0 -> {
                runRxLoading(
                    NetWorkHelper.instance().createApi(AnswerApi::class.java)
                        .praiseQuestion(questionsData.id),
                    {
                        questionsData.voted = 1
                        questionsData.votes_count = questionsData.votes_count + 1
                        adapter.notifyItemChanged(position)
                    }
                )
            }
        }
    }

    private fun questionsCollect(questionsData: CollectQuestionData, position: Int) {
        // The cancel request is sent only from the dialog's confirm callback.
        XPopup.Builder(mBaseContext)
            .asCustom(
                CenterSureDialog(
                    mBaseContext, "确认取消收藏？",
                    "", ""
                ).callBack {
                    runRxLoading(
                        NetWorkHelper.instance().createApi(AnswerApi::class.java)
                            .cancelCollectQuestion(questionsData.id),
                        {
                            // Removes the row at the position captured when the button was tapped,
                            // then redraws the whole list.
                            val list = adapter.data as MutableList<CollectQuestionData>
                            list.removeAt(position)
                            adapter.notifyDataSetChanged()
                            // When the last item is removed, the empty placeholder is shown.
                            if (list.size == 0) {
                                adapter.setEmptyView(
                                    ListEmptyView(
                                        mRecycleView,
                                        "暂无收藏问题"
                                    ).root
                                )
                            }
                        }
                    )
                }
            ).show()
    }

    override fun onStop() {
        super.onStop()
        // If a refresh is still running, it is finished. Otherwise page is lowered by one and the
        // load-more state is reset.
        if (mRefreshLayout?.state == RefreshState.Refreshing) {
            mRefreshLayout?.finishRefresh()
        } else {
            page--
            adapter.loadMoreComplete()
        }
    }
}
