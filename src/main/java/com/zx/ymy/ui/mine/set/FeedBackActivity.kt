/*
 * Feedback screen. On create it loads the feedback types into a list. A row tap makes that row the
 * only selected one, and the commit button checks the input and posts the chosen type and text.
 * The adapter's isSelect flags are the only record of the choice, so commit reads them back
 * instead of keeping a separate index.
 */
package com.zx.ymy.ui.mine.set

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.zx.ymy.R
import com.zx.ymy.adapter.FeedBackAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.FeedBackData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.FeedbackApi

/**
 * 意见反馈：从列表中选一种反馈类型（单选），填写内容后提交。
 */
class FeedBackActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned in onContentCreate. The click handler and commit both rely on that having run
     * first.
     */
    private lateinit var adapter: FeedBackAdapter

    override fun getContentId(): Int {
        return R.layout.activity_feed_back
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        ImmersionBar(R.color.white)
        findViewById<TextView>(R.id.mTextTitle).text = "意见反馈"
        findViewById<TextView>(R.id.mTextCommit).setOnClickListener(this)
        val mRecycleView = findViewById<RecyclerView>(R.id.mRecycleView)
        mRecycleView.layoutManager = LinearLayoutManager(this)
        adapter = FeedBackAdapter(R.layout.item_feed_back)
        mRecycleView.adapter = adapter
        // 单选：点中的一项选中，其余取消
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data.forEachIndexed { index, item -> item.isSelect = index == position }
            // A full refresh is used because two rows can change: the new selection and the old
            // one.
            adapter.notifyDataSetChanged()
        }
        // The type list is requested with argument 1. Whatever data the response carries,
        // including null, is passed straight to setNewData.
        runRxLoading(NetWorkHelper.instance().createApi(FeedbackApi::class.java).getFeedBackList(1), {
            adapter.setNewData(it?.data)
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextCommit -> commit()
        }
    }

    private fun commit() {
        // Takes the first selected row. Under the single-select rule, at most one row is selected.
        val item: FeedBackData? = adapter.data.firstOrNull { it.isSelect }
        // The text is trimmed, so whitespace-only content counts as empty.
        val body = findViewById<EditText>(R.id.mEditContent).text.toString().trim()
        // The type is checked before the content, so when both are missing only the type error is
        // shown.
        if (item == null) {
            showError("请选择反馈类型")
        } else if (body.isEmpty()) {
            showError("请输入反馈内容")
        } else {
            // A type that is not a number is sent as 0, e.g. "3" gives 3 and "abc" gives 0.
            runRxLoading(NetWorkHelper.instance().createApi(FeedbackApi::class.java)
                .addFeedBack(item.type.toIntOrNull() ?: 0, body), {
                // A toast outlives the closing screen, so the confirmation is still seen.
                ToastUtils.showShort("提交成功")
                // The screen is closed only inside this success callback.
                finish()
            })
        }
    }
}
