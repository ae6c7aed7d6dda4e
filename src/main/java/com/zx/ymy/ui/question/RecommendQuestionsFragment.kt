/*
 * Shows a paged list of recommended questions, where pull-to-refresh reloads from page 1 and
 * load-more appends the next page, both through getQuestions and the shared page counter. Tapping
 * a row or its comment area opens the question detail and remembers the row's position and id. A
 * QuestionListData event of type "RecommendQuestionsFragment" then copies the updated counters
 * into that row. Like and favorite taps call the API and adjust the row's flags and counts locally
 * on success. The "action.update.data" broadcast and a matching activity result both reload the
 * list.
 */
package com.zx.ymy.ui.question

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.QuestionAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.entity.QuestionListData
import com.zx.ymy.entity.QuestionsData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.AnswerApi
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.fragment_recommend_questions.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecommendQuestionsFragment : BaseFragment() {

    /**
     * Rows requested per page.
     */
    private var per_page = 5
    /**
     * 1-based page of the last request; incremented before a load-more request and decremented
     * again when that request fails or is abandoned in onStop.
     */
    private var page = 1

    private lateinit var adapter: QuestionAdapter

    private var myBroadcastReceiver: MyBroadcastReceiver? = null

    /**
     * Adapter position of the last tapped row, or -1 when no detail update is pending;
     * updateListData clears it after applying an update.
     */
    private var clickPosition = -1

    /**
     * Id of the last tapped question, used to find its row again when the detail update arrives.
     */
    private var clickId: Any? = null

    /**
     * onActivityResult reloads the list only when both of these codes match.
     */
    companion object {
        const val RequestCode = 1001
        const val ResultCode = 1005
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recommend_questions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroy. If the view is created a second time
        // without onDestroy, the existing registration is kept.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        registerBroadcast()
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        mRecycleView.layoutManager = LinearLayoutManager(activity)
        adapter = QuestionAdapter(R.layout.item_question)
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter
        // The first load goes through the refresh layout rather than a direct getQuestions call,
        // so it runs through the refresh listener and shows the refresh header.
        mRefreshLayout.autoRefresh()
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener {
            // Resetting to 1 makes the response replace the list instead of appending to it.
            page = 1
            getQuestions()
        }
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // The page is advanced before the request, so a failed request has to undo it.
            page++
            getQuestions()
        }, mRecycleView)

        adapter.setOnItemClickListener { adapter, view, position ->
            clickPosition = position
            val questionsData: QuestionsData = adapter.data[position] as QuestionsData
            clickId = questionsData.id
            ActivityUtils.startActivity(
                Intent(activity, QuestionDetailActivity::class.java).putExtra(
                    "id",
                    questionsData.id
                )
            )
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val questionsData: QuestionsData = adapter.data[position] as QuestionsData
            when (view.id) {
                //头像、昵称
                com.zx.zsh.R.id.mCircleImage, com.zx.zsh.R.id.mTextNickName -> {
                    val author = questionsData.author
                    if (null != author) {
                        // Falls back to username when the nickname is empty; the screen to open is
                        // chosen from the author's role.
                        val userName =
                            if (TextUtils.isEmpty(author.nickname)) author.username else author.nickname
                        startActivity(
                            Intent(
                                mBaseContext,
                                MyUtils.toActivityClass(author.role)
                            )
                                .putExtra("userName", userName)
                                .putExtra("userId", author.id)
                        )
                    }
                }
                //评论
                com.zx.zsh.R.id.mLinearComment -> {
                    // A comment tap records the row the same way as a row tap, so detail changes
                    // flow back to it.
                    clickPosition = position
                    clickId = questionsData.id
                    ActivityUtils.startActivity(
                        Intent(activity, QuestionDetailActivity::class.java).putExtra(
                            "id",
                            questionsData.id
                        )
                    )

                }
                //赞
                R.id.mLinearPraise -> questionsPraise(questionsData, position)
                //收藏
                R.id.mLinearThank -> questionsCollect(questionsData, position)
            }
        }
    }

    /**
     * Requests the current page with per_page rows. On success, page 1 replaces the list and later
     * pages append and release the footer. When page reaches lastPage the footer is set to its end
     * state; for example, with lastPage 3, loading page 3 stops further load-more calls, and a
     * lastPage of 1 ends paging right after the first refresh.
     */
    private fun getQuestions() {
        runRx(
            NetWorkHelper.instance().createApi(AnswerApi::class.java).getQuestionsRecommended(
                "", per_page, 1, page
            ),
            { listModel ->
                mRefreshLayout.finishRefresh()
                // A null response only ends the refresh; the list and page are left unchanged.
                listModel?.let {
                    val lastPage: Int = it.lastPage
                    if (page == 1) {
                        // Each successful first page posts this string on the EventBus for any
                        // subscriber of String events.
                        EventBus.getDefault().post(
                            "action.request.LocalQuestionsFragment"
                        )
                        // A null or empty first page clears the rows and shows the "暂无数据"
                        // placeholder instead.
                        if (it.data.isNullOrEmpty()) {
                            if (null != adapter) {
                                adapter!!.setNewData(null)
                            }
                            if (null != adapter) {
                                adapter!!.setEmptyView(ListEmptyView(mRecycleView, "暂无数据").root)
                            }
                        } else
                        {
                            if (null != adapter) {
                                adapter!!.setNewData(it.data)
                            }
                        }
                    } else {
                        if (null != adapter) {
                            adapter!!.addData(it.data)
                        }
                        if (null != adapter) {
                            adapter!!.loadMoreComplete()
                        }
                    }
                    // Checked for first and later pages alike, so a single-page result also ends
                    // load-more.
                    if (page >= lastPage) {
                        if (null != adapter) {
                            adapter!!.loadMoreEnd()
                        }
                    }
                }
            }, {
                mRefreshLayout.finishRefresh()
                // Only a failed first page clears the list. A failed later page leaves the loaded
                // rows as they are, gives back its page increment and releases the load-more footer.
                if (page == 1) {
                    if (null != adapter) {
                        adapter!!.setNewData(null)
                    }
                } else {
                    page--
                    adapter.loadMoreComplete()
                }
            })
    }

    //提问点赞
    private fun questionsPraise(questionsData: QuestionsData, position: Int) {
        // voted 1 cancels the like and 0 adds one; any other value does nothing. The row changes
        // only in the success callback, without reloading the list.
        if (questionsData.voted == 1) {
            //取消点赞
            runRxLoading(
                NetWorkHelper.instance().createApi(AnswerApi::class.java)
                    .cancelPraiseQuestion(questionsData.id), {
                    questionsData.apply {
                        voted = 0
                        // The count never drops below zero: 3 becomes 2, while 0 stays 0.
                        if (questionsData.votes_count > 0) {
                            questionsData.votes_count--
                        } else {
                            questionsData.votes_count = 0
                        }
                    }
                    adapter.notifyItemChanged(position)
                })
        } else if (questionsData.voted == 0) {
            //点赞
            runRxLoading(
                NetWorkHelper.instance().createApi(AnswerApi::class.java)
                    .praiseQuestion(questionsData.id), {
                    questionsData.apply {
                        voted = 1
                        questionsData.votes_count++
                    }
                    adapter.notifyItemChanged(position)
                })
        }
    }

    //提问收藏
    private fun questionsCollect(questionsData: QuestionsData, position: Int) {
        // Same pattern as questionsPraise, using favorited and favorites_count: 1 cancels, 0
        // favorites, and other values are ignored.
        if (questionsData.favorited == 1) {
            //取消收藏
            runRxLoading(
                NetWorkHelper.instance().createApi(AnswerApi::class.java)
                    .cancelCollectQuestion(questionsData.id), {
                    questionsData.apply {
                        favorited = 0
                        // Keeps the favorite count at zero or above, so 0 stays 0 on cancel.
                        if (questionsData.favorites_count > 0) {
                            questionsData.favorites_count--
                        } else {
                            questionsData.favorites_count = 0
                        }
                    }
                    adapter.notifyItemChanged(position)
                })
        } else if (questionsData.favorited == 0) {
            //收藏
            runRxLoading(
                NetWorkHelper.instance().createApi(AnswerApi::class.java)
                    .collectQuestion(questionsData.id), {
                    questionsData.apply {
                        favorited = 1
                        questionsData.favorites_count++
                    }
                    adapter.notifyItemChanged(position)
                })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Requires both codes, so results from other requests or with other result codes do not
        // reload.
        if (requestCode == RequestCode && resultCode == ResultCode) {
            mRefreshLayout.autoRefresh()
        }
    }

    inner class MyBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            // Any non-null broadcast on this receiver's filter reloads from page 1, whatever its
            // extras.
            if (null != intent) {
                page = 1
                getQuestions()
            }
        }
    }

    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        // Registered on the host activity, so it is unregistered there in onDestroy.
        activity?.registerReceiver(myBroadcastReceiver, IntentFilter("action.update.data"))
    }

    override fun onStop() {
        super.onStop()
        // An active refresh is just ended. Otherwise an in-flight load-more gives back its page
        // increment and releases the footer, so the next load-more asks for the same page again.
        if (mRefreshLayout?.state == RefreshState.Refreshing) {
            mRefreshLayout?.finishRefresh()
        } else {
            if (adapter.isLoading) {
                page--
                adapter.loadMoreComplete()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateListData(data: QuestionListData) {
        //更新点赞、收藏、回答数
        if (data.type == "RecommendQuestionsFragment") {
            if (clickPosition >= 0) {
                // indexOfFirst returns -1 when the question is no longer in the list, which skips
                // the update below.
                clickPosition = adapter.data.indexOfFirst { (it as QuestionsData).id == clickId }
            }
            if (clickPosition >= 0) {
                // The row is looked up again by the tapped question's id, since the list may have
                // been refreshed since the tap.
                val questionsData: QuestionsData = adapter.data[clickPosition] as QuestionsData
                questionsData.votes_count = data.votes_count
                questionsData.favorites_count = data.favorites_count
                questionsData.answers_count = data.answers_count
                questionsData.voted = data.voted
                questionsData.favorited = data.favorited
                adapter.notifyItemChanged(clickPosition)
                // Clearing the position keeps later events from overwriting this row until another
                // tap records one.
                clickPosition = -1
            }
        }
    }

    override fun onDestroy() {
        // Matches the registration made in onViewCreated.
        EventBus.getDefault().unregister(this)
        if (null != myBroadcastReceiver) {
            activity?.unregisterReceiver(myBroadcastReceiver)
        }
        super.onDestroy()
    }

    private fun initData() {

    }
}
