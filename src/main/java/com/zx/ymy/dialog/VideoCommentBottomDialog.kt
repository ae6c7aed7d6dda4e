/*
 * Shows a comments list in a bottom popup that pages, praises and replies through callbacks. The
 * host gets requests through the chainable setters and pushes results back through setNewData,
 * addData, addCommentDataToTop and notifyItem. A shared page counter goes up on each load-more, is
 * reset by refreshData and can be overwritten by setPage. The adapter is created in onCreate, so
 * the data methods must not be called before the popup has been built.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.zx.ymy.R
import com.zx.ymy.adapter.TravelDetailAllCommentAdapter
import com.zx.ymy.entity.Comment
import com.zx.ymy.entity.UserInfoData
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView

class VideoCommentBottomDialog(context: Context, private val uId: Int) :
    BottomPopupView(context), View.OnClickListener {
    private lateinit var adapter: TravelDetailAllCommentAdapter
    private var loadMoreCallBack: ((page: Int) -> Unit)? = null
    private var praiseCallBack: ((comment: Comment, position: Int, type: Int) -> Unit)? = null
    /**
     * One-based number of the page last requested. The first request asks for 1, and the first
     * load-more asks for 2.
     */
    private var page = 1
    /**
     * Each input dialog is built on first use and reused after that. Two separate instances are
     * kept, so a general comment and a reply each keep their own dialog and hint.
     */
    private var editTextBottomDialog: EditTextBottomDialog? = null
    private var editTextCommentToCommentBottomDialog: EditTextBottomDialog? = null
    private var commentCallBack: ((content: String) -> Unit)? = null
    private var commentToCommentCallBack: ((id: Int, content: String) -> Unit)? = null
    private var userInfo: UserInfoData? = null
    /**
     * Id of the comment being replied to. It is set just before the reply dialog opens and read
     * only when a reply is sent, so the reply goes to the comment tapped last.
     */
    private var commentId = 0
    /**
     * Stays 0 when DataStoreUtil has no stored user.
     */
    private var userId = 0

    override fun getImplLayoutId(): Int {
        return R.layout.item_dialog_video_comment;
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.mImageClose).setOnClickListener (this)
        findViewById<LinearLayout>(R.id.mLinearBottomInput).setOnClickListener (this)
        findViewById<RecyclerView>(R.id.mRecycleView).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.mRecycleView).addItemDecoration(
            ItemDivider().setDividerWith(SizeUtils.dp2px(20F))
                .setDividerColor(ContextCompat.getColor(context, R.color.white))
        )
        adapter =
            TravelDetailAllCommentAdapter(R.layout.item_travel_detail_comment)
        // Without this, the adapter never fires the load-more listener registered in setListener.
        adapter.setEnableLoadMore(true)
        findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter
        setListener()
        // The first page is requested here, when the popup is built after show() has returned, so
        // a setLoadMoreCallBack made right after show() asks for it.
        loadMoreCallBack?.invoke(page)
        userInfo = DataStoreUtil.getUserInfo()
        userInfo?.let {
            userId = it.id
        }
    }

    override fun onClick(v: View?) {
        when (v?.id){
            com.zx.zsh.R.id.mImageClose -> {
                dismiss()
            }
            com.zx.zsh.R.id.mLinearBottomInput -> {
                showCommentDialog(2)
            }
        }
    }

    fun setLoadMoreEnd(){
        adapter.loadMoreEnd()
    }

    fun setNewData(data: MutableList<Comment>){
        adapter.setNewData(data)
    }

    /**
     * An empty page ends paging and shows the end footer. A non-empty page re-arms the listener:
     * if page 3 returns 10 items, the next scroll asks for 4.
     */
    fun addData(data: MutableList<Comment>){
        adapter.addData(data)
        if (data.isEmpty()){
            adapter.loadMoreEnd()
        } else {
            adapter.loadMoreComplete()
        }
    }

    /**
     * Inserting at index 0 shifts the positions of all existing rows by one. The list then scrolls
     * to the new comment.
     */
    fun addCommentDataToTop(comment: Comment){
        adapter.addData(0, comment)
        findViewById<RecyclerView>(R.id.mRecycleView).scrollToPosition(0)
    }

    /**
     * The next load-more asks for p + 1, because the listener increments before it calls back.
     */
    fun setPage(p: Int){
        page = p
    }

    /**
     * Asks for page 1 again, so later load-mores continue from 2.
     */
    fun refreshData(){
        page = 1
        loadMoreCallBack?.invoke(page)
    }

    fun setEmpty(){
        adapter.setEmptyView(ListEmptyView(findViewById<RecyclerView>(R.id.mRecycleView), "暂无评论").root)
    }

    fun notifyItem(position: Int){
        adapter.notifyItemChanged(position)
    }

    fun showCommentDialog(from: Int) {
        // The first call builds the dialog and shows it through XPopup. Later calls show the same
        // instance again.
        if (editTextBottomDialog == null){
            editTextBottomDialog = EditTextBottomDialog(context).sendCommentCallBack {
                commentCallBack?.invoke(it)
            }
            XPopup.Builder(context)
                .asCustom(editTextBottomDialog).show()
        } else editTextBottomDialog?.show()
    }

    private fun showCommentToCommentDialog(hint: String) {
        if (editTextCommentToCommentBottomDialog == null) {
            editTextCommentToCommentBottomDialog = EditTextBottomDialog(context).sendCommentCallBack {
                commentToCommentCallBack?.invoke(commentId, it)
            }
            // Before the first show, the hint is set as a property. Once the dialog exists,
            // setHintText is used instead.
            editTextCommentToCommentBottomDialog?.hint = hint
            // Unlike the general comment dialog, a tap outside this one does not close it.
            XPopup.Builder(context).dismissOnTouchOutside(false)
                .asCustom(editTextCommentToCommentBottomDialog).show()
        } else {
            editTextCommentToCommentBottomDialog?.setHintText(hint)
            editTextCommentToCommentBottomDialog?.show()
        }
    }

    private fun setListener() {
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            page++
            loadMoreCallBack?.invoke(page)
        }, findViewById<RecyclerView>(R.id.mRecycleView))
        adapter.setOnItemChildClickListener { adapter1, view, position ->
            val item = (adapter1.data as MutableList<Comment>)[position]
            // praise type: 1 for the comment, 2 for the author
            when (view?.id) {
                R.id.mLinearPraise -> {
                    praiseCallBack?.invoke(item, position, 1)
                }
                R.id.mLinearPraiseAuthor -> {
                    praiseCallBack?.invoke(item, position, 2)
                }
                com.zx.zsh.R.id.mTextComment -> {
                    // A reply opens only when the tapped comment has null or empty nested
                    // comments. Otherwise the tap does nothing.
                    if (item.comments.isNullOrEmpty()) {
                        commentId = item.id
                        showCommentToCommentDialog("回复${item.author.nickname}")
                    }
                }
            }
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = (adapter.data as MutableList<Comment>)[position]
        }
    }

    /**
     * Each setter returns this popup, so the setters can be chained after construction and before
     * show().
     */
    fun setLoadMoreCallBack(call: (page: Int) -> Unit) = apply { loadMoreCallBack = call }
    fun setPraiseCallBack(call: (comment: Comment, position: Int, type: Int) -> Unit) =
        apply { praiseCallBack = call }

    fun setCommentCallBack(call: (content: String) -> Unit) = apply { commentCallBack = call }
    fun setCommentToCommentCallBack(call: (id: Int, content: String) -> Unit) =
        apply { commentToCommentCallBack = call }
}
