/*
 * Sends clicks on child views of a plan row to the owning MyPlanFragment, looking up the row's
 * PlanData by adapter position. The row body opens the detail screen under UseRequestCode, so an
 * OK result closes the host. Delete passes the position along so the fragment can remove the row
 * locally. The more icon opens a three-item menu attached to it, handled by
 * PlanMenuSelectListener.
 */
package com.zx.ymy.ui.mine.bClient.plan.transfer

import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.entity.PlanData

/**
 * 列表点击事件
 */
internal class PlanItemChildClickListener(private val fragment: MyPlanFragment) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        var datas: MutableList<*> = adapter.data
        // The cast expects every adapter item to be a PlanData.
        val planData: PlanData = datas[position] as PlanData
        when (view.id) {
            com.zx.zsh.R.id.mLinearItem ->
                fragment.startActivityForResult(
                    Intent(fragment.mBaseContext, PlanDetailActivity::class.java).putExtra("id", planData.id)
                        .putExtra("grab_id", PlanActivity.grab_id).putExtra("from", 1),
                    MyPlanFragment.UseRequestCode
                )
            R.id.delete -> fragment.deletePlan(planData.id, position)
            com.zx.zsh.R.id.mImageMore -> {
                val attachView = view.findViewById<ImageView>(com.zx.zsh.R.id.mImageMore)
                XPopup.Builder(fragment.mBaseContext).atView(attachView).asAttachList(arrayOf("再次编辑", "再次使用", "成为公共方案"), intArrayOf(),
                    PlanMenuSelectListener(fragment, planData)).show()
            }
        }
    }
}
