/*
 * Shows the questions returned by getMyQuestions as a paged list, with pull-to-refresh, load-more,
 * and per-row praise, favourite, open-detail and delete actions. A refresh sets page to 1 and
 * calls getQuestions, and load-more increments page and calls the same method. getQuestions
 * replaces the rows for page 1 and appends them for any later page. The page counter is shared
 * state: a failed later page and onStop both roll it back by one, so the next load-more asks for
 * the same page again. A broadcast, a successful delete or a matching result from the ask screen
 * restarts the list from page 1.
 */
package com.zx.ymy.ui.mine.cClient.myQuestion

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.MyQuestionAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.QuestionsData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.AnswerApi
import com.zx.ymy.ui.question.AskQuestionActivity
import com.zx.ymy.ui.question.QuestionDetailActivity
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import kotlinx.android.synthetic.main.fragment_my_question.*

class MyQuestionFragment : BaseFragment() {

    private lateinit var adapter: MyQuestionAdapter

    private var per_page = 10
    // The 1-based page number sent to getMyQuestions. Refresh and the broadcast reset it to 1,
    // load-more raises it before the request, and a failure or onStop lowers it again.
    private var page = 1


    companion object {
        /**
         * The list reloads only when the ask screen, started with RequestCode, returns ResultCode.
         */
        const val RequestCode = 1001
        const val ResultCode = 1005
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerBroadcast()
        initView()
        initData()
        initListener()

        // This is called last so the refresh listener set in initListener already exists when the
        // refresh fires and loads page 1.
        mRefreshLayout.autoRefresh()
    }


    private fun initView() {
        mRecycleView.layoutManager = LinearLayoutManager(activity)
        // The divider width is 10dp, turned into pixels by SizeUtils.dp2px.
        mRecycleView.addItemDecoration(
            ItemDivider().setDividerWith(SizeUtils.dp2px(10f)).setDividerColor(
                ContextCompat.getColor(mBaseContext, R.color.colorF8F8F8)
            )
        )
        adapter = MyQuestionAdapter(R.layout.item_my_question)
        // Loading stops in getQuestions, which calls loadMoreEnd once page reaches lastPage.
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter

        mTextUpdate.setOnClickListener {
            startActivityForResult(Intent(mBaseContext, AskQuestionActivity::class.java), RequestCode)
        }
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener {
            page = 1
            getQuestions()
        }
        adapter.setOnLoadMoreListener({
            // page is raised before the request because getQuestions reads the field. If that page
            // fails, onFailure lowers it back.
            page++
            getQuestions()
        }, mRecycleView)

        adapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as QuestionsData
            // The item body and the comment area do the same thing: each opens the detail screen
            // with the question id under the "id" extra.
            when (view.id) {
                R.id.mLinearPraise -> {
                    questionsPraise(data, position)
                }

                R.id.mLinearThank -> {
                    questionsCollect(data, position)
                }

                R.id.mLinearItem -> {
                    ActivityUtils.startActivity(Intent(mBaseContext, QuestionDetailActivity::class.java).putExtra("id",data.id))
                }
                R.id.mLinearComment -> {
                    ActivityUtils.startActivity(Intent(mBaseContext, QuestionDetailActivity::class.java).putExtra("id",data.id))
                }

                R.id.delete -> {
                    // deleteQuestion runs only from the dialog callback, so nothing is sent unless
                    // the user confirms.
                    XPopup.Builder(mBaseContext)
                        .asCustom(
                            CenterSureDialog(
                                mBaseContext,
                                "确认要删除这条提问吗？",
                                "",
                                ""
                            ).callBack {
                                deleteQuestion(data.id)
                            }
                        ).show()
                }
            }
        }
    }


    private fun initData() {

    }

    private fun getQuestions() {
        val api = NetWorkHelper.instance().createApi(AnswerApi::class.java)
        runRx(api.getMyQuestions(page),
            onSuccess = {
                mRefreshLayout.finishRefresh()
                if (it != null) {
                    // lastPage is compared with page below. For example, with lastPage 3, the load
                    // of page 3 makes page >= total true and ends load-more.
                    val total = it.lastPage
                    if (page == 1) {
                        // An empty first page clears the rows and shows a ListEmptyView built on
                        // the RecyclerView.
                        if (it.data == null || it.data.isEmpty()) {
                            adapter.setNewData(null)
                            adapter.emptyView = ListEmptyView(mRecycleView, "暂无提问").root
                        } else {
                            adapter.setNewData(it.data)
                        }
                    } else {
                        // A later page appends its rows and releases the loading footer so the
                        // next load-more can fire.
                        adapter.addData(it.data)
                        adapter.loadMoreComplete()
                    }

                    // This also runs for page 1, so a one-page result, or an empty one with
                    // lastPage 0, ends load-more at once.
                    if (page >= total)
                        adapter.loadMoreEnd()
                }
            }, onFailure = {
                mRefreshLayout.finishRefresh()
                if (page == 1) {
                    // A failed first page empties the list. A failed later page leaves the rows as
                    // they are, rolls the page back and releases the load-more footer.
                    adapter.setNewData(null)
                } else {
                    page--
                    adapter.loadMoreComplete()
                }
            })
    }

    fun deleteQuestion(questionId: Int) {
        val api = NetWorkHelper.instance().createApi(AnswerApi::class.java)
        // On success, the row is not removed locally. Open items are closed and the list reloads
        // from page 1.
        runRxLoading(api.deleteQuestion(questionId), onSuccess = {
            adapter.closeAllItems()
            mRefreshLayout.autoRefresh()
        })
    }

    fun questionsPraise(data: QuestionsData, position: Int) {
        // Only the values 1 and 0 toggle the praise; any other value does nothing. The local
        // fields change only after the server call succeeds, and then the row at position is
        // redrawn. The count is kept at 0 or above: a count of 0 stays 0 on cancel.
        if (data.voted == 1) {
            val api = NetWorkHelper.instance().createApi(AnswerApi::class.java)
            runRxLoading(api.cancelPraiseQuestion(data.id),
                onSuccess = {
                    data.voted = 0
                    if (data.votes_count > 0)
                        data.votes_count -= 1
                    else
                        data.votes_count = 0
                    this.adapter.notifyItemChanged(position)
                })
        } else if (data.voted == 0) {
            val api = NetWorkHelper.instance().createApi(AnswerApi::class.java)
            runRxLoading(api.praiseQuestion(data.id),
                onSuccess = {
                    data.voted = 1
                    data.votes_count += 1
                    this.adapter.notifyItemChanged(position)
                })
        }
    }


    fun questionsCollect(data: QuestionsData, position: Int) {
        // This follows the same rules as questionsPraise, applied to favorited and
        // favorites_count. Values other than 1 or 0 are ignored.
        if (data.favorited == 1) {
            val api = NetWorkHelper.instance().createApi(AnswerApi::class.java)
            runRxLoading(api.cancelCollectQuestion(data.id),
                onSuccess = {
                    data.favorited = 0
                    if (data.favorites_count > 0)
                        data.favorites_count -= 1
                    else
                        data.favorites_count = 0
                    this.adapter.notifyItemChanged(position)
                })
        } else if (data.favorited == 0) {
            val api = NetWorkHelper.instance().createApi(AnswerApi::class.java)
            runRxLoading(api.collectQuestion(data.id),
                onSuccess = {
                    data.favorited = 1
                    data.favorites_count += 1
                    this.adapter.notifyItemChanged(position)
                })
        }
    }


    override fun onStop() {
        super.onStop()
        // 停止时结束刷新，或撤回未完成的加载更多页码
        if (mRefreshLayout?.state == RefreshState.Refreshing) {
            mRefreshLayout?.finishRefresh()
        } else {
            if (adapter.isLoading) {
                // For example, if page 3 was still in flight, page drops back to 2, and the next
                // load-more asks for 3 again.
                page--
                adapter.loadMoreComplete()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both codes must match. A cancelled or different result leaves the list as it is.
        if (requestCode == RequestCode && resultCode == ResultCode) {
            mRefreshLayout.autoRefresh()
        }
    }

    private var myBroadcastReceiver:MyBroadcastReceiver? = null

    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        // The receiver is registered on the hosting activity. Any intent with this action reloads
        // the list from page 1.
        activity?.registerReceiver(myBroadcastReceiver, IntentFilter("action.update.data"))
    }

    override fun onDestroy() {
        // The receiver is unregistered only when it was created and the fragment is still attached
        // to an activity.
        if(myBroadcastReceiver!=null && activity!=null){
            activity?.unregisterReceiver(myBroadcastReceiver)
        }
        super.onDestroy()
    }


    /**
     * 动态注册广播
     */
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                // This calls getQuestions directly instead of autoRefresh, so page is reset by
                // hand to load the first page.
                page = 1
                getQuestions()
            }
        }
    }
}
