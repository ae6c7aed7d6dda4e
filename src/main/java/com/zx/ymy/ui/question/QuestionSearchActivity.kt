/*
 * Runs a question search screen. Before the first search it shows stored history tags and a
 * two-column grid of hot questions; once a search starts it shows a paged result list inside a
 * pull-to-refresh layout instead. A new search, pull-to-refresh, load-more and a history tag tap
 * all end in showSearchResult, which reads the shared page and currentKey fields. Callers
 * therefore set page first: 1 for a fresh query, page + 1 for load-more. A failed later page or
 * stopping mid-load rolls page back. Praise and favourite toggles call the API and, only on
 * success, change the item in place and redraw its row.
 */
package com.zx.ymy.ui.question

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zx.ymy.R
import com.zx.ymy.adapter.QuestionAdapter
import com.zx.ymy.adapter.SearchHotQuestionAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.HotSearchData
import com.zx.ymy.entity.QuestionsData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.AnswerApi
import com.zx.ymy.net.api.HotSearchApi
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.SearchHistoryCacheUtil

class QuestionSearchActivity : BaseActivity(), View.OnClickListener {
    private lateinit var adapter: QuestionAdapter
    private lateinit var hotQuestionAdapter: SearchHotQuestionAdapter
    /**
     * Page size sent with every search request.
     */
    private var perPage = 10
    /**
     * One-based page number, compared against the server's lastPage to decide when load-more ends.
     */
    private var page = 1
    /**
     * Keyword reused by refresh and load-more, so they page through the last search rather than
     * whatever is typed now.
     */
    private var currentKey = ""
    private lateinit var mHistoryFlexLayout: FlexboxLayout
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.search_cancel -> {
                MyUtils.closeActivityKeybord(this)
                // The back press is posted 100 ms later on the input view, so it runs after the
                // keyboard-hide call.
                findViewById<EditText>(R.id.input_search).postDelayed({ onBackPressed() }, 100)
            }
            R.id.clear_view -> {
                findViewById<EditText>(R.id.input_search).setText("")
            }
            R.id.mImageDelete -> {
                // Only the confirm callback clears anything. It empties both the stored history
                // and the tag views, so the two stay in step.
                XPopup.Builder(this).asCustom(CenterSureDialog(this,
                    "是否删除全部搜索历史？", "", "").callBack {
                    //本地清除历史
                    SearchHistoryCacheUtil(1).clearHistory()
                    mHistoryFlexLayout.removeAllViews()
                }).show()
            }
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_question_search
    }

    override fun getToolbar(): Toolbar? {
        return null
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        // initView must run first, because initListener attaches listeners to the adapters that
        // initView creates.
        initView()
        initListener()
        getHotSearchQuestion()
    }

    private fun initListener() {
        findViewById<EditText>(R.id.input_search)
            .addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The clear button is shown only while the box holds text.
                    if (s.isNullOrEmpty()) {
                        findViewById<ImageView>(R.id.clear_view).visibility = View.GONE
                    } else {
                        findViewById<ImageView>(R.id.clear_view).visibility = View.VISIBLE
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        findViewById<EditText>(R.id.input_search)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(view: TextView, i: Int, event: KeyEvent?): Boolean {
                    // Only the keyboard's search action starts a search. Returning false for other
                    // actions leaves them to default handling.
                    if (i == EditorInfo.IME_ACTION_SEARCH) {
                        page = 1 //搜索之后重新定位到第一页
                        currentKey = view.text.toString()
                        showSearchResult(currentKey)
                        MyUtils.closeActivityKeybord(this@QuestionSearchActivity)
                        return true
                    }
                    return false
                }
            })
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Refresh always reloads the first page of the current keyword.
                    page = 1
                    showSearchResult(currentKey)
                }
            })
        // Load-more advances the page before requesting it. On failure, showSearchResult steps it
        // back.
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                page++
                showSearchResult(currentKey)
            }
        }, findViewById(R.id.mRecycleView))

        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // Assumes every item in the result adapter is a QuestionsData.
                val data = adapter.data[i] as QuestionsData
                ActivityUtils.startActivity(
                    Intent(this@QuestionSearchActivity, QuestionDetailActivity::class.java)
                        .putExtra("id", data.id))
            }
        })
        adapter.setOnItemChildClickListener(object :
            BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                i: Int
            ) {
                // Child clicks are routed by view id. The row position is passed on so only that
                // row is redrawn after the request.
                val data = adapter.data[i] as QuestionsData
                when (view.id) {
                    R.id.mLinearPraise -> {
                        questionsPraise(data, i)
                    }
                    R.id.mLinearThank -> {
                        questionsCollect(data, i)
                    }
                }
            }
        })
        hotQuestionAdapter.setOnItemClickListener(object :
            BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                i: Int
            ) {
                // Hot items open the same detail screen, keyed by their id.
                val data = adapter.data[i] as HotSearchData
                ActivityUtils.startActivity(
                    Intent(this@QuestionSearchActivity, QuestionDetailActivity::class.java)
                        .putExtra("id", data.id))
            }
        })
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        findViewById<TextView>(R.id.search_cancel).setOnClickListener(this)
        findViewById<ImageView>(R.id.clear_view).setOnClickListener(this)
        findViewById<ImageView>(R.id.mImageDelete).setOnClickListener(this)
        // A plain vertical list holds the search results.
        findViewById<RecyclerView>(R.id.mRecycleView).layoutManager = LinearLayoutManager(this)
        adapter = QuestionAdapter(R.layout.item_question)
        adapter.setEnableLoadMore(true)
        findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter

        //初始化默认影藏
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).visibility = View.GONE

        // Stored history is added in the order the store returns it, appended left to right.
        mHistoryFlexLayout = findViewById(R.id.history_key_flex)
        //读取搜索历史
        val history = SearchHistoryCacheUtil(1).history
        for (key in history) {
            val tagView = createNewTagView(key)
            mHistoryFlexLayout.addView(tagView)
        }
        //热门
        findViewById<RecyclerView>(R.id.mRecycleViewHotQuestion).layoutManager =
            GridLayoutManager(this, 2)
        hotQuestionAdapter =
            SearchHotQuestionAdapter(R.layout.item_serach_hot_question)
        findViewById<RecyclerView>(R.id.mRecycleViewHotQuestion).adapter =
            hotQuestionAdapter
    }

    /**
     * Runs for every page, including load-more, so the keyword is re-added to history and its tag
     * moves to the front each time.
     */
    private fun showSearchResult(keyword: String) {
        //显示结果界面
        findViewById<NestedScrollView>(R.id.keyword_container).visibility = View.INVISIBLE
        // The refresh layout starts hidden in initView and becomes visible on the first search.
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).visibility = View.VISIBLE
        addSearchHistory(keyword)
        runRxLoading(
            NetWorkHelper.instance().createApi(AnswerApi::class.java)
                .questionSearch(keyword, perPage, page),
            onSuccess = {
                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                it?.apply {
                    val lastPage = lastPage
                    // Page 1 replaces the list, and an empty or null page shows the empty view
                    // with its message. Later pages are appended, and the load-more footer is
                    // reset.
                    if (page == 1) {
                        if (data == null || data.isEmpty()) {
                            //刷新数据为空时，显示自定义空布局
                            adapter.setNewData(null)
                            adapter.setEmptyView(
                                ListEmptyView(findViewById(R.id.mRecycleView), "暂无搜索内容").root
                            )
                        } else {
                            adapter.setNewData(it.data)
                        }
                    } else {
                        adapter.addData(it.data)
                        adapter.loadMoreComplete()
                    }
                    // Stops further load-more once the last page is reached. For example, with
                    // lastPage 3, loading page 3 ends paging; with lastPage 1, the first page ends
                    // it at once.
                    if (page >= lastPage) {
                        adapter.loadMoreEnd()
                    }
                }
            },
            onFailure = {
                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                if (page == 1)
                    adapter.setNewData(null)
                else {
                    // Undoes the increment, so the next load-more asks for the same page again.
                    // For example, if page 3 fails, page drops back to 2 and the retry requests
                    // page 3.
                    page -= 1
                    adapter.loadMoreComplete()
                }
            }
        )
    }

    private fun addSearchHistory(keyword: String) {
        // 空字符串
        if (keyword.isBlank()) {
            return
        }
        val addHistory = SearchHistoryCacheUtil(1).addHistory(keyword)
        // New tags go in at index 0, so the last child is the oldest. With 10 tags present, the
        // last is dropped before the new one is added.
        if (mHistoryFlexLayout.childCount >= 10) {
            //删除最早一个
            mHistoryFlexLayout.removeViewAt(mHistoryFlexLayout.childCount - 1)
        }
        // When the store's addHistory returns true, the first tag with the same text is removed,
        // so the keyword moves to the front instead of appearing twice.
        if (addHistory) {
            //如果等于说明已经存在，那么删除原来那个,或者也可以相反，重复的则不添加，不删除。这里先用删除处理吧
            if (mHistoryFlexLayout.childCount > 0) {
                for (i in 0 until mHistoryFlexLayout.childCount) {
                    val childAt = mHistoryFlexLayout.getChildAt(i) as TextView
                    if (childAt.text == keyword) {
                        mHistoryFlexLayout.removeViewAt(i)
                        // Stops after the first match, since removing a child shifts the later
                        // indices.
                        break
                    }
                }
            }
        }
        //自动添加最新到暂开始
        val view = createNewTagView(keyword)
        // Newest keyword is shown first.
        mHistoryFlexLayout.addView(view, 0)
    }

    /**
     * Builds one clickable history tag. MarginLayoutParams gives each tag end and bottom spacing
     * inside the flex layout, and the minimum size keeps short keywords from shrinking below 85 by
     * 36 dp.
     */
    private fun createNewTagView(tag: String): TextView {
        val padding10 = resources.getDimensionPixelOffset(R.dimen.dp10)
        val padding15 = resources.getDimensionPixelOffset(R.dimen.dp15)
        //内部进行设置
        val textView = TextView(this)
        val lp = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.marginEnd = padding15
        lp.bottomMargin = padding15
        textView.layoutParams = lp
        textView.setBackgroundResource(R.drawable.shape_f8f8f8_radius2)
        textView.setTextColor(ContextCompat.getColor(this, R.color.color28282c))
        textView.textSize = 14F
        textView.minHeight = SizeUtils.dp2px(36F)
        textView.minWidth = SizeUtils.dp2px(85F)
        textView.setPadding(padding10, padding10, padding10, padding10)
        textView.gravity = Gravity.CENTER
        textView.text = tag
        // Tapping a tag fills the search box, places the cursor after the text and searches that
        // keyword. page is not reset here.
        textView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Log.d("chh", "tag:${tag}")
                findViewById<EditText>(R.id.input_search).setText(tag)
                findViewById<EditText>(R.id.input_search).setSelection(if (tag.isBlank()) 0 else tag.length)
                currentKey = tag
                showSearchResult(currentKey)
            }
        })
        return textView
    }

    private fun questionsPraise(questionsData: QuestionsData, position: Int) {
        // voted 1 cancels the praise and voted 0 adds one; any other value sends nothing. Local
        // fields change only after the server call succeeds.
        if (questionsData.voted == 1) {
            runRxLoading(
                NetWorkHelper.instance().createApi(AnswerApi::class.java)
                    .cancelPraiseQuestion(questionsData.id),
                onSuccess = {
                    questionsData.voted = 0
                    if (questionsData.votes_count > 0) {
                        questionsData.votes_count -= 1
                    } else {
                        questionsData.votes_count = 0
                    }
                    adapter.notifyItemChanged(position)
                }
            )
        } else if (questionsData.voted == 0) {
            runRxLoading(
                NetWorkHelper.instance().createApi(AnswerApi::class.java)
                    .praiseQuestion(questionsData.id),
                onSuccess = {
                    questionsData.voted = 1
                    questionsData.votes_count += 1
                    adapter.notifyItemChanged(position)
                }
            )
        }
    }

    private fun questionsCollect(questionsData: QuestionsData, position: Int) {
        // Same pattern as praise. favorited 1 cancels, 0 adds, other values do nothing, and the
        // count never drops below zero.
        if (questionsData.favorited == 1) {
            runRxLoading(
                NetWorkHelper.instance().createApi(AnswerApi::class.java)
                    .cancelCollectQuestion(questionsData.id),
                onSuccess = {
                    questionsData.favorited = 0
                    if (questionsData.favorites_count > 0) {
                        questionsData.favorites_count -= 1
                    } else {
                        questionsData.favorites_count = 0
                    }
                    adapter.notifyItemChanged(position)
                }
            )
        } else if (questionsData.favorited == 0) {
            runRxLoading(
                NetWorkHelper.instance().createApi(AnswerApi::class.java)
                    .collectQuestion(questionsData.id),
                onSuccess = {
                    questionsData.favorited = 1
                    questionsData.favorites_count += 1
                    adapter.notifyItemChanged(position)
                }
            )
        }
    }

    private fun getHotSearchQuestion() { //热门问答
        // A null response leaves the hot list unchanged. An empty list shows the empty view with
        // its message.
        runRx(
            NetWorkHelper.instance().createApi(HotSearchApi::class.java)
                .getHotSearchAskQuestionList(),
            onSuccess = {
                it?.let {
                    if (it.isEmpty()) {
                        //刷新数据为空时，显示自定义空布局
                        hotQuestionAdapter.setNewData(null)
                        hotQuestionAdapter.setEmptyView(
                            ListEmptyView(findViewById(R.id.mRecycleView), "暂无热门问答")
                                .root
                        )
                    } else {
                        hotQuestionAdapter.setNewData(it)
                    }
                }
            }
        )
    }

    /**
     * Leaving the screen mid-request would leave a spinner or load-more footer stuck. Refresh is
     * finished if running; otherwise a pending load-more is cancelled and page is stepped back, so
     * the next load-more requests the same page again.
     */
    override fun onStop() {
        super.onStop()
        val refreshLayout: SmartRefreshLayout? =
            findViewById(R.id.mRefreshLayout)
        if (refreshLayout?.state == RefreshState.Refreshing) {
            refreshLayout.finishRefresh()
        } else {
            if (adapter.isLoading) {
                page -= 1 //复原
                adapter.loadMoreComplete()
            }
        }
    }
}
