/*
 * Shows a paged list of questions for the city code held in QuestionFragment, fetched through
 * AnswerApi by pull-to-refresh and load-more, and lets each row be liked, favorited, opened in
 * detail, or used to open its author's page. The page field drives paging: a refresh resets it to
 * 1, load-more raises it, and a failure or a stop during load-more lowers it again. clickPosition
 * remembers the row opened in detail, so that a later QuestionListData event on EventBus can copy
 * fresh counts into that row. The list also refreshes on an "action.update.data" broadcast, on an
 * activity result carrying both companion codes, and on the companion action string posted to
 * EventBus while the list is empty.
 */
package com.zx.ymy.ui.question

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.QuestionAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.entity.QuestionListData
import com.zx.ymy.entity.QuestionsData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.AnswerApi
import com.zx.ymy.ui.mainFragment.QuestionFragment
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.fragment_local_questions.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LocalQuestionsFragment : BaseFragment() {

    /**
     * Assigned in initView. The listeners, the EventBus handlers and onStop all read it, so
     * initView has to run before any of them.
     */
    private lateinit var adapter: QuestionAdapter
    /**
     * Page size sent with every getQuestions request.
     */
    private var per_page = 5
    /**
     * 1-based number of the page last requested. For example, a refresh followed by two load-mores
     * leaves it at 3.
     */
    private var page = 1
    /**
     * Adapter index of the row opened in detail, or -1 when no row is waiting for an update.
     */
    private var clickPosition = -1
    private var myBroadcastReceiver: MyBroadcastReceiver? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered with the host activity here and unregistered in onDestroy.
        registerBroadcast()
        return inflater.inflate(R.layout.fragment_local_questions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is registered in onViewCreated but released only in onDestroy. A second
        // onViewCreated before onDestroy keeps the existing registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // initView must come before initListener, because the listeners attach to the adapter it
        // creates.
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        mRecycleView.layoutManager = LinearLayoutManager(activity)
        adapter = QuestionAdapter(R.layout.item_question)
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener {
            // Back to the first page, so the success branch replaces the list instead of appending
            // to it.
            page = 1
            getQuestions()
        }

        adapter.setOnLoadMoreListener({
            // Raised before the request. On failure the error branch lowers it again.
            page++
            getQuestions()
        }, mRecycleView)
        adapter.setOnItemClickListener { adapter, view, position ->
            clickPosition = position
            // The cast expects every adapter item to be a QuestionsData.
            val data = adapter.data[position] as QuestionsData
            startActivity(
                Intent(activity, QuestionDetailActivity::class.java).putExtra("id", data.id)
            )
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            val data = adapter.data[position] as QuestionsData
            when (view.id) {
                R.id.mLinearPraise -> {
                    // 点赞
                    questionsPraise(data, position)
                }
                R.id.mLinearThank -> {
                    // 收藏
                    questionsCollect(data, position)
                }
                R.id.mLinearComment, R.id.mCircleImage, R.id.mTextNickName -> {
                    //问题评论列表 . 回答列表
                    if (view.id == R.id.mLinearComment) {
                        clickPosition = position
                        startActivity(
                            Intent(activity, QuestionDetailActivity::class.java).putExtra(
                                "id",
                                data.id
                            )
                        )
                    } else {
                        // A row with no author does nothing on an avatar or nickname tap.
                        data.author?.let {
                            val activityClass = MyUtils.toActivityClass(it.role)
                            val intent = Intent(mBaseContext, activityClass)
                            // Uses the username when the nickname is null or empty.
                            val userName =
                                if (it.nickname.isNullOrEmpty()) it.username else it.nickname
                            startActivity(intent.putExtra("userName", userName).putExtra("userId", it.id))
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取问题
     */
    private fun getQuestions() {
        runRx(NetWorkHelper.instance().createApi(AnswerApi::class.java).getQuestions(QuestionFragment.cityCode, per_page, page), {
            // Called on every successful response, including load-more ones.
            mRefreshLayout.finishRefresh()
            // A null body leaves the rows and page as they are.
            if (it != null) {
                val lastPage = it.lastPage
                // The first page replaces the whole list. An empty first page shows the empty view
                // instead of rows.
                if (page == 1) {
                    if (it.data.isNullOrEmpty()) {
                        adapter.setNewData(null)
                        adapter.emptyView = ListEmptyView(mRecycleView, "暂无数据").root
                    } else {
                        adapter.setNewData(it.data)
                    }
                } else {
                    // Later pages are appended after the rows already shown.
                    adapter.addData(it.data)
                    adapter.loadMoreComplete()
                }
                // For example, with lastPage 3, loading page 3 ends load-more. A single-page
                // result ends it right after the first page.
                if (page >= lastPage) {
                    adapter.loadMoreEnd()
                }
            }
        }, {
            mRefreshLayout.finishRefresh()
            // A failed first page clears the list. A failed later page keeps the rows already
            // shown, and page steps back so the retry asks for the same page.
            if (page == 1) {
                adapter.setNewData(null)
            } else {
                page--
                adapter.loadMoreComplete()
            }
        })
    }

    /**
     * 问题点赞
     */
    private fun questionsPraise(questionsData: QuestionsData,position:Int) {
        // voted is read as 1 for liked and 0 for not liked. Any other value sends no request.
        if (questionsData.voted == 1) {
            // The row changes only in the success callback, so a failed request leaves it as it
            // was.
            runRxLoading(NetWorkHelper.instance().createApi(AnswerApi::class.java).cancelPraiseQuestion(questionsData.id), {
                questionsData.voted = 0
                // Keeps the count from going below zero. A count of 0 stays 0 after an unlike.
                if (questionsData.votes_count > 0) {
                    questionsData.votes_count -= 1
                } else {
                    questionsData.votes_count = 0
                }
                adapter.notifyItemChanged(position)
            })
        } else {
            if (questionsData.voted == 0) {
                runRxLoading(NetWorkHelper.instance().createApi(AnswerApi::class.java).praiseQuestion(questionsData.id), {
                    questionsData.voted = 1
                    // Counted locally without reloading, then only this row is rebound.
                    questionsData.votes_count += 1
                    adapter.notifyItemChanged(position)
                })
            }
        }
    }

    /**
     * 问题收藏
     */
    private fun questionsCollect(questionsData: QuestionsData,position:Int) {
        // favorited follows the same 1 and 0 rule as voted, and its count is clamped the same way.
        if (questionsData.favorited == 1) {
            runRxLoading(
                NetWorkHelper.instance().createApi(AnswerApi::class.java).cancelCollectQuestion(questionsData.id),
                {
                    questionsData.favorited = 0
                    if (questionsData.favorites_count > 0) {
                        questionsData.favorites_count -= 1
                    } else {
                        questionsData.favorites_count = 0
                    }
                    adapter.notifyItemChanged(position)
                })
        } else {
            if (questionsData.favorited == 0) {
                runRxLoading(NetWorkHelper.instance().createApi(AnswerApi::class.java).collectQuestion(questionsData.id), {
                    questionsData.favorited = 1
                    questionsData.favorites_count += 1
                    adapter.notifyItemChanged(position)
                })
            }
        }
    }


    private fun initData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refreshes only when the request code is 1001 and the result code is 1005.
        if (requestCode == RequestCode && resultCode == ResultCode) {
            mRefreshLayout.autoRefresh()
        }
    }

    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        activity?.registerReceiver(myBroadcastReceiver, IntentFilter("action.update.data"))
    }

    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any non-null intent starts a refresh. Its extras are not read.
            intent?.let {
                mRefreshLayout.autoRefresh()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateListData(data: QuestionListData) {
        // The type string picks out events meant for this list. A negative clickPosition means no
        // row was opened, so the event is ignored.
        if (data.type == "LocalQuestionsFragment" && clickPosition >= 0) {
            // Uses the index saved at click time, so it expects the list not to have been reshaped
            // since then.
            val data1 = adapter.data[clickPosition] as QuestionsData
            data1.apply {
                votes_count = data.votes_count
                favorites_count = data.favorites_count
                answers_count = data.answers_count
                voted = data.voted
                favorited = data.favorited
            }
            adapter.notifyItemChanged(clickPosition)
            // Cleared so that a repeated event cannot overwrite the row again.
            clickPosition = -1
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun requestData(actionMsg: String) {
        // Reloads only an empty list. A list that already has rows is left alone.
        if (actionMsg == action) {
            if (adapter.data.isNullOrEmpty()) {
                mRefreshLayout.autoRefresh()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Ends an in-flight refresh when the fragment stops, so the header does not stay in the
        // refreshing state.
        if (mRefreshLayout?.state == RefreshState.Refreshing) {
            mRefreshLayout?.finishRefresh()
        } else {
            // An unfinished load-more is undone like a failed one: page steps back, so the next
            // load-more asks for the same page again.
            if (adapter.isLoading) {
                page--
                adapter.loadMoreComplete()
            }
        }
    }

    override fun onDestroy() {
        // Pairs with the guarded register in onViewCreated.
        EventBus.getDefault().unregister(this)
        myBroadcastReceiver?.let {
            activity?.unregisterReceiver(it)
        }
        super.onDestroy()
    }


    companion object {
        /**
         * String posted to EventBus to ask this list to load when it is empty. It is matched in
         * requestData.
         */
        const val action = "action.request.LocalQuestionsFragment"
        const val RequestCode = 1001
        const val ResultCode = 1005
    }
}
