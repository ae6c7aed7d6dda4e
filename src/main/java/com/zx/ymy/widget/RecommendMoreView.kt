/*
 * Supplies the load-more footer of a BaseQuickAdapter list as one TextView, full height and
 * wrapping its width, with a line break after each character so the words read top to bottom.
 * convert is empty, so the footer looks the same in every load-more state.
 */
package com.zx.ymy.widget

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView

/**
 * 横向推荐列表末尾的"查看更多"(竖排文字)
 */
class RecommendMoreView : LoadMoreView() {

    override fun createView(parent: ViewGroup): View {
        val text = TextView(parent.context)
        text.text = "查\n看\n更\n多"
        text.textSize = 12f
        text.gravity = Gravity.CENTER
        val pad = SizeUtils.dp2px(10f)
        text.setPadding(pad, 0, pad, 0)
        text.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        return text
    }

    override fun convert(holder: BaseViewHolder) {
    }
}
