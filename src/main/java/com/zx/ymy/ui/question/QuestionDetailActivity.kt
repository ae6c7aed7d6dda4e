/*
 * Shows one question and a paged list of its answers: a header view holds the question's fields,
 * and the RecyclerView below it shows answers through QuestionDetailAdapter. onContentCreate must
 * run initView, iniData and initListener in that order, because the adapter and header are built
 * before iniData attaches the header and starts the detail and answer requests. The fields page,
 * per_page and order are shared by pull-to-refresh, load-more, the sort popup and
 * onActivityResult, and getQuestionAnswerList reads them on each call. Praise and favorite toggles
 * change questionsData in place and redraw the header, and onBackPressed posts the latest counts
 * and flags through EventBus.
 */
package com.zx.ymy.ui.question

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zx.ymy.R
import com.zx.ymy.adapter.QuestionDetailAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.QuestionAnswerData
import com.zx.ymy.entity.QuestionListData
import com.zx.ymy.entity.QuestionsData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.AnswerApi
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.MyUtils

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.activity_question_detail.*
import kotlinx.android.synthetic.main.hearder_question_detail.*

import org.greenrobot.eventbus.EventBus

class QuestionDetailActivity : BaseActivity() {
    companion object {
        /**
         * Request code used to start ReleaseQuestionActivity; onActivityResult reloads only when
         * it gets this code back together with ResultCode.
         */
        const val RequestCode = 1001
        const val ResultCode = 1006
    }

    /**
     * Question id from the "id" extra, defaulting to 0; every AnswerApi call on this screen uses
     * it.
     */
    private var id = 0
    private lateinit var header: View
    /**
     * page is 1-based. Refresh and onActivityResult reset it to 1, load-more increments it, and a
     * failed load-more decrements it again.
     */
    private var per_page = 10
    private var page = 1
    /**
     * Sort key for the answer list: empty for the default order, or "created" after the second
     * popup option is picked.
     */
    private var order = ""
    /**
     * role, userName and userId describe the question's author and are filled by
     * getQuestionDetail. Until that request succeeds, header avatar and name clicks open the
     * profile screen with an empty name and id 0.
     */
    private var role: String? = ""
    private var userName: String? = ""
    private var userId = 0
    private var isRefresh = false
    /**
     * Null until the detail request succeeds, so praise and favorite clicks on the header do
     * nothing before then.
     */
    private var questionsData: QuestionsData? = null
    private lateinit var adapter: QuestionDetailAdapter

    override fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)
    override fun getContentId(): Int = R.layout.activity_question_detail

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        iniData()
        initListener()
    }

    private fun initView() {
        // Read first because the header's answer button and both initial requests depend on it.
        id = intent.getIntExtra("id", 0)
        ImmersionBar(R.color.white)
        findViewById<Toolbar>(R.id.toolbar).background = ContextCompat.getDrawable(this, R.color.white)
        findViewById<TextView>(R.id.mTextTitle).text = resources.getString(R.string.question_detail)

        findViewById<RecyclerView>(R.id.mRecycleView).layoutManager = LinearLayoutManager(this)
        // Dividers are 0.5dp thick with a 15dp margin, and the first divider is hidden.
        findViewById<RecyclerView>(R.id.mRecycleView).addItemDecoration(
            ItemDivider().setDividerWith(SizeUtils.dp2px(0.5f))
                .setDividerColor(ContextCompat.getColor(this, R.color.colorE1E1E1))
                .setNoDividerNum(2).dividerMargin(SizeUtils.dp2px(15f))
                .isVisibleFirstDivider(false)
        )
        adapter = QuestionDetailAdapter(R.layout.item_question_detail)
        // Only enables load-more here; the listener that advances page is attached in
        // initListener.
        adapter.setEnableLoadMore(true)
        findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter

        // Inflated without a parent and attached in iniData. Because of it, adapter.data indexes
        // are one less than row positions.
        header = LayoutInflater.from(this).inflate(R.layout.hearder_question_detail, null)
        header.apply {
            findViewById<TextView>(R.id.mTextToAnswer)?.setOnClickListener {
                // Passes the question id and title. A matching ResultCode is handled in
                // onActivityResult.
                this@QuestionDetailActivity.startActivityForResult(
                    Intent(this@QuestionDetailActivity, ReleaseQuestionActivity::class.java)
                        .putExtra("id", this@QuestionDetailActivity.id).putExtra("title", questionsData?.title),
                    RequestCode
                )
            }
            findViewById<LinearLayout>(R.id.mLinearPraise)?.setOnClickListener {
                questionsPraise()
            }
            findViewById<LinearLayout>(R.id.mLinearThank)?.setOnClickListener {
                questionsCollect()
            }
            findViewById<TextView>(R.id.mTextFilter)?.setOnClickListener {
                toFilter()
            }
            // The avatar and the name label open the same screen, which MyUtils.toActivityClass
            // picks from the author's role.
            findViewById<CircleImageView>(R.id.mCircleImage)?.setOnClickListener {
                startActivity(
                    Intent(this@QuestionDetailActivity, MyUtils.toActivityClass(role))
                        .putExtra("userName", userName).putExtra("userId", userId)
                )
            }
            findViewById<TextView>(R.id.mTextName)?.setOnClickListener {
                startActivity(
                    Intent(this@QuestionDetailActivity, MyUtils.toActivityClass(role))
                        .putExtra("userName", userName).putExtra("userId", userId)
                )
            }
        }
    }

    private fun iniData() {
        // The header is attached before any request, so either response can fill or update the
        // list around it.
        adapter.setHeaderView(header)

        // The two requests are independent, and either may finish first.
        getQuestionDetail()
        getQuestionAnswerList()
    }

    private fun initListener() {
        // Pull-to-refresh reloads answers from page 1 but does not reload the question detail.
        this.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener {
            page = 1
            getQuestionAnswerList()
        }
        adapter.setOnLoadMoreListener({
            // page is incremented before the request. The error branch of getQuestionAnswerList
            // undoes this so the same page can be retried.
            page++
            getQuestionAnswerList()
        }, findViewById(R.id.mRecycleView))
        // Here position indexes adapter.data, which excludes the header, so it can be used
        // directly for the cast lookup.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as QuestionAnswerData
            when (view?.id) {
                R.id.mLinearPraise -> {
                    questionsPraise(data, position)
                }
                R.id.mCircleImage -> {
                    // When nickname is null or empty the username is sent instead. Nothing happens
                    // if the answer has no author.
                    data.author?.let { author ->
                        startActivity(
                            Intent(this, MyUtils.toActivityClass(author.role))
                                .putExtra("userName", if (author.nickname.isNullOrEmpty()) author.username else author.nickname)
                                .putExtra("userId", author.id)
                        )
                    }
                }
            }
        }
    }

    private fun getQuestionDetail() {
        runRxLoading(NetWorkHelper.instance().createApi(AnswerApi::class.java).questionDetail(id)) {
            // The header widgets are reached through synthetic references from the header layout,
            // which works only because iniData attached the header earlier.
            it?.let {
                questionsData = it
                if (header != null) {
                    val data = it.author
                    mTextQuestionTitle.text = it.title
                    Glide.with(this).load(data?.avatar).apply(RequestOptions().placeholder(R.mipmap.ic_circle)).into(mCircleImage)
                    role = data?.role
                    userId = data?.id ?: 0
                    // Example: nickname "" and username "amy" give userName "amy", while the
                    // mTextName label below shows the empty nickname.
                    userName = if (data?.nickname.isNullOrEmpty()) data?.username else data?.nickname
                    mTextName.text = data?.nickname
                    mTextDate.text = "问于 ${it.created_at}"
                    mTextContent.text = it.body
                    mTextPraise.text = "${it.votes_count}"
                    mTextThank.text = "${it.favorites_count}"
                    mTextComment.text = "${it.answers_count}"

                    // A flag value of 1 means already praised or favorited; any other value shows
                    // the plain icon.
                    if (it.voted == 1) mImagePraise.setImageResource(R.mipmap.question_praised)
                    else mImagePraise.setImageResource(R.mipmap.question_praise)
                    if (it.favorited == 1) mImageThank.setImageResource(R.mipmap.question_thanked)
                    else mImageThank.setImageResource(R.mipmap.question_thank)
                    mTextAnswerNum.text = "${it.answers_count}条回答"
                }
            }
        }
    }

    private fun getQuestionAnswerList() {
        runRx(NetWorkHelper.instance().createApi(AnswerApi::class.java)
            .questionAnswerList(id, per_page, page, order), {
            // The first lambda handles success and the second handles errors. Both stop the
            // refresh spinner, whether the call came from refresh or from load-more.
            mRefreshLayout.finishRefresh()
            it?.let {
                val lastPage = it.lastPage
                if (page == 1) {
                    // When page 1 is empty, the list is cleared and the header is set again. The
                    // mLinearEmpty container is then shown, and the childCount check keeps
                    // repeated refreshes from adding a second ListEmptyView.
                    if (it.data.isNullOrEmpty()) {
                        adapter.setNewData(null)
                        adapter.setHeaderView(header)
                        this.findViewById<LinearLayout>(R.id.mLinearEmpty)?.let { view ->
                            view.visibility = View.VISIBLE
                            if (view.childCount == 0)
                                view.addView(ListEmptyView(this.findViewById(R.id.mRecycleView), "暂无回答").root)
                        }
                    } else {
                        // The placeholder is removed rather than only hidden, so a later empty
                        // first page adds it again.
                        this.findViewById<LinearLayout>(R.id.mLinearEmpty)?.let { view ->
                            view.removeAllViews()
                            view.visibility = View.GONE
                        }
                        adapter.setNewData(it.data)
                    }
                } else {
                    // Pages after the first are appended to the list, and the load-more footer is
                    // reset.
                    adapter.addData(it.data)
                    adapter.loadMoreComplete()
                }
                // Example: with lastPage 3, loading page 3 ends load-more. When lastPage is 1,
                // load-more ends right after the first page.
                if (page >= lastPage) adapter.loadMoreEnd()
            }
        }, {
            mRefreshLayout.finishRefresh()
            // If the first page fails, the list is cleared. If a later page fails, page goes back,
            // so page 3 failing leaves page at 2 and the next load-more asks for 3 again.
            if (page == 1) {
                adapter.setNewData(null)
            } else {
                page--
                adapter.loadMoreComplete()
            }
        })
    }

    /**
     * voted 1 cancels the praise and voted 0 adds it; other values send nothing. Local state
     * changes only in the success callback, and a cancel never drops the count below 0.
     */
    private fun questionsPraise() {
        val data = questionsData
        data?.let { question ->
            if (question.voted == 1) {
                runRxLoading(NetWorkHelper.instance().createApi(AnswerApi::class.java)
                    .cancelPraiseQuestion(question.id)) {
                    isRefresh = true
                    question.voted = 0
                    if (question.votes_count > 0) question.votes_count = question.votes_count - 1
                    else question.votes_count = 0
                    mImagePraise.setImageResource(R.mipmap.question_praise)
                    mTextPraise.text = "${question.votes_count}"
                }
            } else if (question.voted == 0) {
                runRxLoading(NetWorkHelper.instance().createApi(AnswerApi::class.java)
                    .praiseQuestion(question.id)) {
                    isRefresh = true
                    question.voted = 1
                    question.votes_count = question.votes_count + 1
                    mImagePraise.setImageResource(R.mipmap.question_praised)
                    mTextPraise.text = "${question.votes_count}"
                }
            }
        }
    }

    /**
     * Same toggle pattern as questionsPraise, but for favorited and favorites_count and the thank
     * icon and label.
     */
    private fun questionsCollect() {
        val data = questionsData
        data?.let { question ->
            if (question.favorited == 1) {
                runRxLoading(NetWorkHelper.instance().createApi(AnswerApi::class.java)
                    .cancelCollectQuestion(question.id)) {
                    isRefresh = true
                    question.favorited = 0
                    if (question.favorites_count > 0) question.favorites_count = question.favorites_count - 1
                    else question.favorites_count = 0
                    mImageThank.setImageResource(R.mipmap.question_thank)
                    mTextThank.text = "${question.favorites_count}"
                }
            } else if (question.favorited == 0) {
                runRxLoading(NetWorkHelper.instance().createApi(AnswerApi::class.java)
                    .collectQuestion(question.id)) {
                    isRefresh = true
                    question.favorited = 1
                    question.favorites_count = question.favorites_count + 1
                    mImageThank.setImageResource(R.mipmap.question_thanked)
                    mTextThank.text = "${question.favorites_count}"
                }
            }
        }
    }

    /**
     * Praises or un-praises one answer using the question id and the answer id. The answer object
     * in adapter.data is changed in place, so notifying its row is enough to redraw it.
     */
    private fun questionsPraise(data: QuestionAnswerData?, position: Int) {
        if (data != null && data.voted == 1) {
            runRxLoading(NetWorkHelper.instance().createApi(AnswerApi::class.java)
                .cancelPraiseQuestionAnswer(id, data.id)) {
                data.voted = 0
                if (data.votes_count > 0) data.votes_count = data.votes_count - 1
                else data.votes_count = 0
                // +1 skips the header row
                adapter.notifyItemChanged(position + 1)
            }
        } else if (data != null && data.voted == 0) {
            runRxLoading(NetWorkHelper.instance().createApi(AnswerApi::class.java)
                .praiseQuestionAnswer(id, data.id)) {
                data.voted = 1
                data.votes_count = data.votes_count + 1
                adapter.notifyItemChanged(position + 1)
            }
        }

    }

    /**
     * The label always takes the chosen text. A refresh is triggered only when the order really
     * changes: picking the first option while order is already empty does nothing more.
     */
    private fun toFilter() {
        XPopup.Builder(this).atView(findViewById(R.id.mTextFilter))
            .asAttachList(arrayOf("默认排序", "按时间排序"), intArrayOf(),
                OnSelectListener { position, text: String? ->
                    mTextFilter.text = text
                    when (position) {
                        0 -> {
                            if (order.isNotEmpty()) {
                                order = ""
                                // autoRefresh fires the refresh listener, which sets page to 1
                                // before reloading with the new order.
                                mRefreshLayout.autoRefresh()
                            }
                        }
                        1 -> {
                            if (order.isEmpty()) {
                                order = "created"
                                mRefreshLayout.autoRefresh()
                            }
                        }
                    }
                })
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After an answer is posted, the detail is reloaded and the answers are fetched from page
        // 1 with the default order.
        if (requestCode == RequestCode && resultCode == ResultCode) {
            isRefresh = true
            getQuestionDetail()
            page = 1
            order = ""
            getQuestionAnswerList()
        }
    }

    /**
     * Posts two QuestionListData events carrying the current counts and flags, told apart by their
     * name string. Nothing is posted if the detail never loaded.
     */
    override fun onBackPressed() {
        val data = questionsData
        data?.let {
            val dataRefresh = QuestionListData(
                "LocalQuestionsFragment", it.votes_count,
                it.favorites_count, it.answers_count, it.voted, it.favorited
            )
            val dataRefresh1 = QuestionListData(
                "RecommendQuestionsFragment", it.votes_count,
                it.favorites_count, it.answers_count, it.voted, it.favorited
            )
            EventBus.getDefault().post(dataRefresh)
            EventBus.getDefault().post(dataRefresh1)
        }
        super.onBackPressed()
    }
}
