/*
 * Shows the questions of one user in a paged list, fetched from the answer API one page at a time.
 * Nothing loads when the view is created: a main-thread EventBus string equal to action triggers
 * the first fetch, and only while the list is empty. After that, the adapter's load-more callback
 * raises page and calls initData, which replaces the rows on page 1 and appends them on later
 * pages. The fragment stays subscribed to EventBus from onViewCreated until onDestroyView, and
 * tapping a row opens the question detail screen with that row's id.
 */
package com.zx.ymy.ui.mine.bClient.store

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zx.ymy.R
import com.zx.ymy.adapter.StoreAskQuestionAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.entity.QuestionsData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.AnswerApi
import com.zx.ymy.ui.question.QuestionDetailActivity
import com.zx.ymy.util.ListEmptyView

import kotlinx.android.synthetic.main.fragment_store_ask_question.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * <br/> 店铺提问Fragment
 */
class StoreAskQuestionFragment(userId: Int = 0) : BaseFragment() {
    // Kept in the arguments, which the system hands back when it restores the fragment through the
    // no-argument constructor.
    init { arguments = Bundle().apply { putInt("userId", userId) } }
    /**
     * Read from the arguments on each access, so a fragment built without an argument queries user
     * 0.
     */
    private val userId get() = requireArguments().getInt("userId")


    companion object {
        const val action = "action.request.StoreAskQuestionFragment"
    }

    /**
     * One-based page number shared by the load-more listener, which raises it before fetching, and
     * the failure handler, which lowers it again.
     */
    private var page = 1
    private lateinit var adapter: StoreAskQuestionAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_store_ask_question, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        initView()
        initListener()
    }

    private fun initView() {
        mRecycleViewStore.layoutManager = LinearLayoutManager(mBaseContext)
        adapter = StoreAskQuestionAdapter(R.layout.item_store_ask_question)
        adapter.setEnableLoadMore(true)
        mRecycleViewStore.adapter = adapter
    }

    private fun initData() {
        runRx(
            NetWorkHelper.instance().createApi(AnswerApi::class.java).getOtherUserQuestions(userId, page),
            {
                if (it != null) {
                    val lastPage = it.lastPage
                    if (page == 1) {
                        // An empty or null first page clears the rows and installs an empty view,
                        // so the list shows a placeholder message instead of nothing.
                        if (it.data.isNullOrEmpty()) {
                            adapter.setNewData(null)
                            val emptyView = ListEmptyView(mRecycleViewStore, "暂无问题", R.mipmap.img_empty_content, 0, true)
                            adapter.emptyView = emptyView.root
                        } else {
                            adapter.setNewData(it.data)
                        }
                    } else {
                        adapter.addData(it.data)
                        adapter.loadMoreComplete()
                    }
                    // Stops further load-more once the last page is reached. For example, with
                    // lastPage 3 the response for page 3 ends paging, so the listener no longer
                    // raises page to 4.
                    if (page >= lastPage) adapter.loadMoreEnd()
                }
            },
            {
                // A failed first page clears the list. A failed later page leaves the rows shown,
                // steps page back and ends the loading state.
                if (page == 1) adapter.setNewData(null)
                else {
                    page--
                    adapter.loadMoreComplete()
                }
            }
        )
    }

    private fun initListener() {
        adapter.setOnLoadMoreListener({
            page++
            initData()
        }, mRecycleViewStore)
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as QuestionsData
            ActivityUtils.startActivity(
                Intent(mBaseContext, QuestionDetailActivity::class.java)
                    .putExtra("id", data.id)
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun requestData(actionMsg: String) {
        if (actionMsg == action) {
            // Loading only while the list is empty keeps repeated broadcasts of action from
            // refetching or duplicating the first page.
            if (adapter.data.isNullOrEmpty()) {
                initData()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so a recreated view registers again
        // without leaving a second subscription behind.
        EventBus.getDefault().unregister(this)
    }

}
