/*
 * Runs a search screen that starts with saved history tags and two hot lists from the server, then
 * switches to keyword results paged into a two-column staggered grid. A search starts from the
 * keyboard search action, a history tag tap or a hot-recommend tap. Each of these sets currentKey
 * and calls showSearchResult, which records the keyword as history and requests the page held in
 * page. Pull-to-refresh sets page back to 1 and load-more raises it, while the error path and
 * onStop lower it again so that the interrupted page is asked for next time. The hot-question list
 * is requested only after the hot-recommend response arrives with a non-null body.
 */
package com.zx.ymy.ui.home

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.HomeAdapter
import com.zx.ymy.adapter.SearchHotQuestionAdapter
import com.zx.ymy.adapter.SearchHotRecommendAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.HomeData
import com.zx.ymy.entity.HotSearchData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.HomeApi
import com.zx.ymy.net.api.HotSearchApi
import com.zx.ymy.ui.mine.cClient.myVideo.VideoPlayerActivity
import com.zx.ymy.ui.question.QuestionDetailActivity
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.SearchHistoryCacheUtil
import kotlinx.android.synthetic.main.activity_home_search.*

class HomeSearchActivity : BaseActivity(), View.OnClickListener {

    private lateinit var adapter: HomeAdapter
    private lateinit var hotRecommendAdapter: SearchHotRecommendAdapter
    private lateinit var hotQuestionAdapter: SearchHotQuestionAdapter
    // One-based page index for the next request: 1 replaces the result list, and any higher value
    // appends to it.
    private var page: Int = 1
    // Keyword reused by refresh and load-more, so later pages stay on the query that started the
    // list.
    private var currentKey: String = ""
    // Page size, sent as the first argument of getHomeLocal.
    private var size: Int = 10
    // Replaced in initView before any request and sent as the last argument of getHomeLocal.
    private var width: Int = 300

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.search_cancel -> {
                MyUtils.closeActivityKeybord(this)
                // Back is posted 100 ms later on input_search rather than run at once, so it
                // follows the keyboard-closing call.
                input_search.postDelayed({
                    onBackPressed()
                }, 100)
            }
            com.zx.zsh.R.id.clear_view -> {
                // Setting empty text fires onTextChanged with count 0, which also hides
                // clear_view.
                input_search.setText("")
            }
            com.zx.zsh.R.id.mImageDelete -> {
                // Both the stored history and the tag views are cleared only inside the dialog
                // callback, so dismissing the dialog keeps both.
                XPopup.Builder(this)
                    .asCustom(
                        CenterSureDialog(
                            this,
                            "是否确认清空历史记录？", "", ""
                        )
                            .callBack {
                                SearchHistoryCacheUtil(2).clearHistory()
                                history_key_flex.removeAllViews()
                            }
                    )
                    .show()
            }
            com.zx.zsh.R.id.mTextHotRecommend -> {
                // The two tabs swap colour and weight, and only the list of the chosen tab stays
                // visible; the question branch below mirrors this.
                mTextHotRecommend.setTextColor(ContextCompat.getColor(this, R.color.color28282c))
                mTextHotRecommend.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                mTextHotQuestion.setTextColor(ContextCompat.getColor(this, R.color.color999999))
                mTextHotQuestion.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                mRecycleViewHotRecommend.visibility = View.VISIBLE
                mRecycleViewHotQuestion.visibility = View.GONE
            }
            com.zx.zsh.R.id.mTextHotQuestion -> {
                mTextHotRecommend.setTextColor(ContextCompat.getColor(this, R.color.color999999))
                mTextHotRecommend.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                mTextHotQuestion.setTextColor(ContextCompat.getColor(this, R.color.color28282c))
                mTextHotQuestion.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                mRecycleViewHotRecommend.visibility = View.GONE
                mRecycleViewHotQuestion.visibility = View.VISIBLE
            }
        }
    }

    override fun getContentId(): Int = R.layout.activity_home_search

    override fun getToolbar(): Toolbar? = null

    override fun onContentCreate(savedInstanceState: Bundle?) {
        // initView must run before initListener because initListener reads the lateinit adapters
        // that initView assigns.
        initView()
        initListener()
        getHotSearch()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        // The results area stays hidden until the first search; showSearchResult makes it visible.
        mRefreshLayout.visibility = View.GONE
        search_cancel.setOnClickListener(this)
        clear_view.setOnClickListener(this)
        mImageDelete.setOnClickListener(this)
        mTextHotRecommend.setOnClickListener(this)
        mTextHotQuestion.setOnClickListener(this)
        // Builds one tag view per stored entry and appends them in the order the cache returns
        // them.
        SearchHistoryCacheUtil(2).history.forEach {
            history_key_flex.addView(createNewTagView(it))
        }
        // Half the screen width less 20 px, e.g. a 1080 px screen gives (1080 - 40) / 2 = 520.
        width = (ScreenUtils.getScreenWidth() - 40) / 2
        mRecycleView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecycleView.addItemDecoration(
            ItemDivider().setDividerWith(SizeUtils.dp2px(10f))
                .setDividerColor(ContextCompat.getColor(this, R.color.colorF8F8F8))
        )
        adapter = HomeAdapter(R.layout.item_home)
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter
        // Lays hot-recommend tags left to right and wraps them onto new rows when a row is full.
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager.alignItems = AlignItems.STRETCH
        mRecycleViewHotRecommend.layoutManager = flexboxLayoutManager
        hotRecommendAdapter = SearchHotRecommendAdapter(R.layout.item_search_hot_remmend)
        mRecycleViewHotRecommend.adapter = hotRecommendAdapter
        mRecycleViewHotQuestion.layoutManager = GridLayoutManager(this, 2)
        hotQuestionAdapter = SearchHotQuestionAdapter(R.layout.item_serach_hot_question)
        mRecycleViewHotQuestion.adapter = hotQuestionAdapter
        input_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // count is the number of characters inserted by this edit, not the text length, so
                // any deletion hides the clear button even when text remains.
                if (count == 0) {
                    clear_view.visibility = View.GONE
                } else {
                    clear_view.visibility = View.VISIBLE
                }
            }
        })
        // Only the search action is handled; any other action returns false and keeps its default
        // handling.
        input_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Resetting page makes a new keyword replace the old results instead of appending
                // to them.
                page = 1
                currentKey = v.text.toString()
                showSearchResult(currentKey)
                MyUtils.closeActivityKeybord(this)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener {
            page = 1
            showSearchResult(currentKey)
        }
        // Raises page before the request; the error path and onStop lower it again if that page
        // never lands.
        adapter.setOnLoadMoreListener({
            page++
            showSearchResult(currentKey)
        }, mRecycleView)
        adapter.setOnItemClickListener { adapter, view, position ->
            val entity = adapter?.data?.get(position) as HomeData
            // Short videos open the player with an empty video extra and the item id, and every
            // other type opens the travel-notes detail.
            if (entity.type == "short-video") {
                startActivity(
                    Intent(
                        this,
                        VideoPlayerActivity::class.java
                    )
                        .putExtra("video", "")
                        .putExtra("id", entity.id)
                )
            } else {
                ActivityUtils.startActivity(
                    Intent(
                        this,
                        TravelNotesDetailActivity::class.java
                    )
                        .putExtra("id", entity.id)
                )
            }
        }
        hotRecommendAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as HotSearchData
            // Searches the hot title directly without putting it in input_search and without
            // resetting page.
            currentKey = item.title
            showSearchResult(currentKey)
        }
        hotQuestionAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as HotSearchData
            // Hot questions open their detail screen by id instead of running a search.
            ActivityUtils.startActivity(Intent(this, QuestionDetailActivity::class.java).putExtra("id", item.id))
        }
    }

    private fun showSearchResult(keyword: String) {
        // INVISIBLE hides the history and hot panel but keeps its space in the layout.
        keyword_container.visibility = View.INVISIBLE
        mRefreshLayout.visibility = View.VISIBLE
        // Runs on every request, including refresh and load-more, so the current keyword's tag is
        // rebuilt at the front each time.
        addSearchHistory(keyword)
        runRx(
            NetWorkHelper.instance().createApi(HomeApi::class.java)
                .getHomeLocal(size, page, "", keyword, width),
            { model ->
                mRefreshLayout.finishRefresh()
                // A null model only ends the refresh, and a pending load-more footer stays as it
                // is.
                model?.let {
                    val lastPage = it.lastPage
                    if (page == 1) {
                        // An empty first page clears old results and shows the empty view instead.
                        if (it.data.isNullOrEmpty()) {
                            adapter.setNewData(null)
                            adapter.setEmptyView(
                                ListEmptyView(
                                    mRecycleView, "暂无搜索内容"
                                ).root
                            )
                        } else {
                            adapter.setNewData(it.data)
                        }
                    } else {
                        // Later pages append and release the load-more footer.
                        adapter.addData(it.data)
                        adapter.loadMoreComplete()
                    }
                    // Once the last page is reached, e.g. page 3 with lastPage 3, load-more is
                    // turned off.
                    if (page >= lastPage) {
                        adapter.loadMoreEnd()
                    }
                }
            },
            { error ->
                mRefreshLayout.finishRefresh()
                // A failed first page clears the list. A failed later page leaves the list as it
                // is, rolls page back and releases the load-more footer.
                if (page == 1) {
                    adapter.setNewData(null)
                } else {
                    page--
                    adapter.loadMoreComplete()
                }
            })
    }

    private fun addSearchHistory(keyword: String) {
        if (keyword.isBlank()) return// 关键词为空白时不添加进数据库
        val result: Boolean = // 是否添加成功
            SearchHistoryCacheUtil(2).addHistory(keyword)
        // 历史标签数量达到10个时，删除最早的一个（最后一个）
        if (history_key_flex.childCount >= 10) {
            history_key_flex.removeViewAt(history_key_flex.childCount - 1)
        }
        // Only when addHistory returns true is an older tag with the same text removed. The new
        // tag is still inserted at position 0 for every non-blank keyword.
        if (result) {
            // 添加新Tag前先将之前的相同Tag移除避免出现重复的View
            if (history_key_flex.childCount > 0) {
                // Example: with 10 tags and the keyword already at index 3, the last tag is
                // dropped first (9 left), index 3 is removed (8 left) and the new tag makes 9.
                for (index in 0 until history_key_flex.childCount) {
                    val child = history_key_flex.getChildAt(index)
                    if ((child as TextView).text == keyword) {
                        history_key_flex.removeViewAt(index)
                        break
                    }
                }
            }
        }
        // Index 0 puts the newest keyword first, which is why the trim above removes the last
        // child.
        history_key_flex.addView(createNewTagView(keyword), 0)

    }

    private fun createNewTagView(tag: String): TextView {
        val margin = resources.getDimensionPixelOffset(R.dimen.dp10)
        val verticalPadding = resources.getDimensionPixelOffset(R.dimen.dp15)
        return TextView(this).apply {
            // The end and bottom margins come from dp15, held in verticalPadding, and the padding
            // on every side comes from dp10, held in margin.
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { marginEnd = verticalPadding }.apply { bottomMargin = verticalPadding }
            setBackgroundResource(R.drawable.shape_f8f8f8_radius2)
            setTextColor(ContextCompat.getColor(this@HomeSearchActivity, R.color.color28282c))
            textSize = 14f
            minHeight = SizeUtils.dp2px(36f).toInt()
            minWidth = SizeUtils.dp2px(85f).toInt()
            setPadding(margin, margin, margin, margin)
            gravity = Gravity.CENTER
            text = tag
            // A tag tap fills the search box, puts the cursor at the end and searches that tag's
            // text.
            setOnClickListener {
                Log.d("chh", "tag:$tag")
                input_search.setText(tag)
                // The cursor goes to the end of the tag text, or to 0 when the tag is blank.
                input_search.setSelection(if (!tag.isBlank()) tag.length else 0)
                currentKey = tag
                showSearchResult(currentKey)
            }
        }
    }

    private fun getHotSearch() {
        // Unlike the other requests, this first load goes through runRxLoading.
        runRxLoading(
            NetWorkHelper.instance().createApi(HotSearchApi::class.java).getHotSearch(),
            {
                it?.let {
                    // An empty list clears the adapter and shows an empty view; a non-empty list
                    // replaces the data.
                    if (it.isEmpty()) {
                        hotRecommendAdapter.setNewData(null)
                        hotRecommendAdapter.setEmptyView(
                            ListEmptyView(
                                mRecycleView, "暂无热搜推荐"
                            ).root
                        )
                    } else {
                        hotRecommendAdapter.setNewData(it)
                    }
                    // The question list is fetched only here, so a null recommend response leaves
                    // it unloaded.
                    getHotSearchQuestion()
                }
            }
        )
    }

    private fun getHotSearchQuestion() {
        runRx(
            NetWorkHelper.instance().createApi(HotSearchApi::class.java).getHotSearchQuestion(),
            {
                it?.let {
                    // Same empty-or-replace handling as the recommend list.
                    if (it.isEmpty()) {
                        hotQuestionAdapter.setNewData(null)
                        hotQuestionAdapter.setEmptyView(
                            ListEmptyView(
                                mRecycleView, "暂无热门问答"
                            ).root
                        )
                    } else {
                        hotQuestionAdapter.setNewData(it)
                    }
                }
            }
        )
    }

    override fun onStop() {
        super.onStop()
        // 页面不可见时结束未完成的刷新或加载更多
        if (mRefreshLayout?.state == RefreshState.Refreshing) {
            mRefreshLayout?.finishRefresh()
        } else {
            if (adapter.isLoading) {
                // Lowering page undoes the raise made by the load-more listener, so the next
                // load-more asks for the same page again.
                page--
                adapter.loadMoreComplete()
            }
        }
    }

}
