/*
 * Shows a bottom popup listing follow-up states. onCreate gives the list a vertical
 * LinearLayoutManager and a FollowUpStateAdapter, fills it with the constructor's list, and makes
 * the close icon dismiss the popup. The list is set once, in onCreate, and nothing here refreshes
 * it later.
 */
package com.zx.ymy.dialog

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

import com.lxj.xpopup.core.BottomPopupView
import com.zx.ymy.R
import com.zx.ymy.adapter.FollowUpStateAdapter
import com.zx.ymy.entity.CustomerFollowStatusData
import kotlinx.android.synthetic.main.dialog_follow_up_state.view.*

/**
 * des    跟进状态 弹框
 *
 */
class FollowUpStateDialog(
    context: Context,
    private var data: MutableList<CustomerFollowStatusData>
) : BottomPopupView(context) {

    // Assigned in onCreate before initData reads it; any earlier access throws.
    private lateinit var adapter: FollowUpStateAdapter

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_follow_up_state
    }

    override fun onCreate() {
        super.onCreate()

        mRecycleViewFollow.layoutManager =
            LinearLayoutManager(context)

        adapter = FollowUpStateAdapter(R.layout.item_follow_up_state)
        mRecycleViewFollow.adapter = adapter


        // Must run after the adapter is created and attached above.
        initData()
        initListener()
    }

    /**
     * 填充 数据
     */
    private fun initData() {
        // Hands the constructor's list to the adapter without copying it here.
        adapter.setNewData(data)
    }

    private fun initListener() {

        mImageClose.setOnClickListener {
          dismiss()
        }

    }


}
