/*
 * Lists the cancelled customers for one travel id, which comes with the title from the launching
 * intent. initView sets up the toolbar, title and list adapter, and initData then fetches the
 * entries through runRxLoading and passes them to the adapter. The inner adapter binds each
 * entry's status and, when the entry has an author, that author's name, rating, specialty, profile
 * and avatar into a row.
 */
package com.zx.ymy.ui.mine.bClient.order

import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.CancelCustomerData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.util.ListEmptyView
import com.zx.zsh.R
import kotlinx.android.synthetic.main.activity_already_cancel_customer.*

class AlreadyCancelCustomerActivity : BaseActivity() {

    private lateinit var adapter: CancelCustomerAdapter

    override fun getToolbar(): Toolbar? {
        return toolbar
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        ImmersionBar(R.color.colorF8F8F8)
        toolbar.background = ContextCompat.getDrawable(this, R.color.colorF8F8F8)
        // If the intent carries no title, the title text is empty.
        mTextTitle.text = intent.getStringExtra("title")

        mRecycleViewCancel.layoutManager = LinearLayoutManager(this)
        adapter = CancelCustomerAdapter(R.layout.item_cancel_customer)
        mRecycleViewCancel.adapter = adapter
    }

    private fun initData() {
        // A missing extra gives 0, and that value is still sent in the request.
        val travelId = intent.getIntExtra("travelId", 0)
        runRxLoading(NetWorkHelper.instance().createApi(CustomTGApi::class.java).getCancelCustomer(travelId),
                {
                    // A null result leaves the list as it was.
                    if (it!=null){
                        if (it.isEmpty()){
                            // An empty result clears the rows and adds a placeholder view with a
                            // message, so the list does not show up blank.
                            adapter.setNewData(null)
                            adapter.emptyView = ListEmptyView(mRecycleViewCancel, "暂无数据").root
                        }else{
                            adapter.setNewData(it)
                        }
                    }
                },
                {
                    // The second callback clears the rows and sets no empty view of its own.
                    adapter.setNewData(null)
                }
        )
    }


    override fun getContentId(): Int {
        return R.layout.activity_already_cancel_customer
    }


    private inner class CancelCustomerAdapter(layoutResId: Int) : BaseQuickAdapter<CancelCustomerData, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: CancelCustomerData?) {
            // Null holders or items are skipped, so nothing is bound for them.
            if (helper!=null && item!=null){
                helper.setText(R.id.mTextState,item.status_zh)
                val author = item.author
                // An entry without an author sets only its status text.
                if (author!=null){
                    helper.setText(R.id.mTextNickName,author.nickname)
                            .setText(R.id.mTextStarPoint,"${author.rating}分")
                            .setText(R.id.mTextGoodAt,"擅长："+author.goodat_type_zh)
                            .setText(R.id.mTextContent,author.profile)
                    val view = helper.getView<ImageView>(R.id.mCircleImage)
                    // The placeholder image stays in place until the avatar loads.
                    Glide.with(mContext).load(author.avatar).apply(RequestOptions().placeholder(R.mipmap.ic_circle)).into(view)
                }
            }
        }

    }
}
