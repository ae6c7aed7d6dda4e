/*
 * Item click listener whose onItemClick ignores the adapter, view and position it receives, so
 * item clicks do nothing.
 */
package com.zx.ymy.ui.mine.bClient.playRecommend

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * @Description # 商品条目点击事件，不做处理
 */
private object PlayRecommendTogetherItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }
}
