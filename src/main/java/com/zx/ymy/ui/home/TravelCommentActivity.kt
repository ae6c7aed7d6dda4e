/*
 * Shows the paged comment list for one travel post, identified by the "id" intent extra, and lets
 * the user like a comment or its first reply, post a new comment, or reply to a comment.
 * Pull-to-refresh sets the page counter to 1 and load-more increments it; both then rerun
 * initData, which replaces the list on page 1 and appends on later pages. The send button reads
 * commentType to choose between posting a top-level comment and replying to commentsId. A
 * successful send clears the input and triggers a refresh. Any like or send attempt sets isChange,
 * and onDestroy then broadcasts "action.add.travel.comment".
 */
package com.zx.ymy.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zx.ymy.R
import com.zx.ymy.adapter.TravelDetailAllCommentAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.Comment
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.SoftHideKeyBoardUtil

import kotlinx.android.synthetic.main.activity_travel_comment.*

class TravelCommentActivity: BaseActivity(),View.OnClickListener {
    override fun getContentId(): Int {
        return R.layout.activity_travel_comment
    }

    // Created in initView, which runs before initListener registers the adapter's listeners, so
    // that order must be kept.
    private lateinit var adapter:TravelDetailAllCommentAdapter
    private var travelId = 0
    // Id of the comment being replied to. It is set from the tapped item and is read only when
    // commentType is 2.
    private var commentsId = 0
    private var commentType = 1 //1 游记评论  2 评论回复
    // Becomes true as soon as a like or send request is started, even if that request later fails.
    // It is read only in onDestroy.
    private var isChange = false

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        SoftHideKeyBoardUtil.assistActivity(this)
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this,R.color.white)
        mTextTitle.text = resources.getString(R.string.allComment)
        mTextSend.setOnClickListener(this)
        mTextComment.setOnClickListener(this)
        // If the extra is missing, travelId falls back to 0 and is sent as is in every request.
        travelId = intent.getIntExtra("id",0)
        mRecycleView.layoutManager = LinearLayoutManager(this)
        mRecycleView.addItemDecoration(ItemDivider().setDividerWith(SizeUtils.dp2px(20f)).setDividerColor(ContextCompat.getColor(this,R.color.white)))
        adapter = TravelDetailAllCommentAdapter(R.layout.item_travel_detail_comment)
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter
    }
    // This is the page to request. Refresh, load-more and the failure callback change it before
    // initData reads it.
    private var page = 1
    private fun initData() {
        runRx(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).getTravelComments(travelId, page), { pageInfoModel->
            mRefreshLayout.finishRefresh()
            if(pageInfoModel !=null){
                val lastPage = pageInfoModel.lastPage
                if(page == 1){
                    if(pageInfoModel.data == null || pageInfoModel.data.isEmpty()) {
                        adapter.setNewData(null)
                        // The count shows only the size of the first page. Later pages append
                        // items without updating it.
                        mTextCommentNum.text = "(0)"
                        adapter.emptyView = ListEmptyView(mRecycleView,"暂无评论").root
                    }else {
                        mTextCommentNum.text = "("+pageInfoModel.data.size+")"
                        adapter.setNewData(pageInfoModel.data)
                    }
                }else{
                    adapter.addData(pageInfoModel.data)
                    adapter.loadMoreComplete()
                }
                // For example, with lastPage 3 the footer is ended after page 3 arrives, so no
                // further load-more fires. If page 1 is already the last page, it ends at once.
                if(page >= lastPage){
                    adapter.loadMoreEnd()
                }
            }

        }, {
            mRefreshLayout.finishRefresh()
            // On failure, only a first-page load clears the list. A failed later page keeps what
            // is already shown and steps the page back for the next load-more.
            if(page == 1){
                adapter.setNewData(null)
            } else {
                page--
                adapter.loadMoreComplete()
            }
        })
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                initData()
            }
        })
        adapter.setOnLoadMoreListener({
            // The counter is incremented before the request. For example, on page 2 the request
            // asks for page 3, and if it fails, the error callback steps the counter back to 2.
            page++
            initData()
        }, mRecycleView)
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // This cast relies on every adapter item being a Comment.
                val comment = adapter.data[position] as Comment
                when(view?.id){
                    R.id.mLinearPraise->{
                        // Type 1 toggles the like on the tapped comment itself.
                        commentPraise(comment,position,1)
                    }
                    com.zx.zsh.R.id.mTextComment->{
                        // replying is only offered while the comment has no replies yet
                        if(comment.comments == null || comment.comments.isEmpty()) {
                            commentType = 2
                            commentsId = comment.id
                            mEditComment.requestFocus()
                            MyUtils.openKeybord(mEditComment, this@TravelCommentActivity)
                            mEditComment.hint = "回复" + comment.author.nickname
                        }
                    }
                    R.id.mLinearPraiseAuthor->{
                        // Type 2 toggles the like on the first entry of comment.comments, not on
                        // the tapped comment.
                        commentPraise(comment,position,2)
                    }
                }
            }
        })
    }

    private fun commentPraise(comment:Comment, position: Int,type:Int) {
        // The flag is set before the request runs, so it stays true even if the call fails.
        isChange = true
        if(type == 1){
            // voted is treated as 1 or 0. Any other value sends no request.
            if(comment.voted == 1){
                runRxLoading(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).cancelCommentVotes(comment.id),{
                    comment.voted = 0
                    // The decrement is clamped so the count never goes below zero. For example, 1
                    // becomes 0, and 0 stays 0.
                    if(comment.votes_count > 0) {
                        comment.votes_count = comment.votes_count -1
                    }else {
                        comment.votes_count = 0
                    }
                    // Only the local object and its row are updated, with no reload. The shown
                    // count can therefore differ from the server until the next refresh.
                    adapter.notifyItemChanged(position)
                })
            }else if(comment.voted == 0){
                runRxLoading(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).commentVotes(comment.id),{
                    comment.voted = 1
                    comment.votes_count = comment.votes_count +1
                    adapter.notifyItemChanged(position)
                })
            }
        }else{
            // If the comment has no replies, this does nothing.
            if(comment.comments !=null && comment.comments.isNotEmpty()){
                var commentX = comment.comments[0]
                if(commentX.voted == 1){
                    runRxLoading(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).cancelCommentVotes(commentX.id),{
                        commentX.voted = 0
                        if(commentX.votes_count > 0) {
                            commentX.votes_count = commentX.votes_count -1
                        }else {
                            commentX.votes_count = 0
                        }
                        adapter.notifyItemChanged(position)
                    })
                }else if(commentX.voted == 0){
                    // This is the same request as in the type 1 branch, but it is sent with the
                    // reply's id.
                    runRxLoading(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).commentVotes(commentX.id),{
                        commentX.voted = 1
                        commentX.votes_count = commentX.votes_count +1
                        adapter.notifyItemChanged(position)
                    })
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            com.zx.zsh.R.id.mTextComment->{//评论
                // Switches back to top-level mode, dropping any reply target chosen by an earlier
                // tap.
                commentType = 1
                mEditComment.requestFocus()
                KeyboardUtils.showSoftInput(mEditComment)
                mEditComment.hint = "请输入评论内容"
            }
            R.id.mTextSend->{//发送评价
                // With commentType 1 the text is posted to the travel post; otherwise it is sent
                // as a reply to commentsId.
                if(commentType == 1)
                    toComment()
                else
                    commentToCommentVideo()
            }
        }
    }

    /*评论*/
    private fun toComment() {
        val str = mEditComment.text.toString()
        // Only an empty string is rejected, so text made only of spaces is still sent.
        if(str.isEmpty()){
            showError("请输入评论内容")
        }else{
            isChange = true
            runRxLoading(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).travelComments(travelId,str), {
                mEditComment.setText("")
                mEditComment.clearFocus()
                MyUtils.closeActivityKeybord(this)
                // autoRefresh starts the refresh listener, which resets page to 1 and reloads the
                // list so the new comment appears.
                mRefreshLayout.autoRefresh()
            })
        }
    }
    /*评论评论*/
    private fun commentToCommentVideo() {
        val str = mEditComment.text.toString()
        if(str.isEmpty()){
            showError("请输入评论内容")
        }else{
            isChange = true
            runRxLoading(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).commentToCommnet(commentsId,str), {
                // Returns to top-level mode, so the next send posts a new comment unless another
                // reply target is tapped.
                commentType = 1
                mEditComment.hint = "请输入评论内容"
                mEditComment.setText("")
                //回复评论 刷新
                mEditComment.clearFocus()
                MyUtils.closeActivityKeybord(this)
                mRefreshLayout.autoRefresh()
            })
        }
    }
    override fun onDestroy() {
        if(isChange){
            // The broadcast goes out only when isChange is set. A screen that only views comments
            // sends nothing.
            sendBroadcast(Intent("action.add.travel.comment"))
        }
        super.onDestroy()
    }
}
