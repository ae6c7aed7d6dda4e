/*
 * Acts on the more-menu choice for one plan, using the item's index in the menu built by
 * PlanItemChildClickListener. Index 0 edits the plan (isAdd 1) and index 1 reuses it (isAdd 2) in
 * MakePlanActivity under RequestCode. An OK result from either refreshes the fragment's list.
 * Reuse asks for confirmation first.
 */
package com.zx.ymy.ui.mine.bClient.plan.transfer

import android.content.Intent

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.PlanData
import com.zx.ymy.ui.mine.bClient.plan.make.MakePlanActivity

/**
 * 列表更多操作
 */
internal class PlanMenuSelectListener(private val fragment: MyPlanFragment, private val planData: PlanData) :
    OnSelectListener {
    override fun onSelect(position: Int, text: String) {
        when (position) {
            0 -> fragment.startActivityForResult(
                Intent(fragment.mBaseContext, MakePlanActivity::class.java).putExtra("id", planData.id)
                    .putExtra("isAdd", 1)
                    .putExtra("grab_id", PlanActivity.grab_id), MyPlanFragment.RequestCode
            )
            1 -> XPopup.Builder(fragment.mBaseContext)
                .asCustom(CenterSureDialog(fragment.mBaseContext, "确认要再次使用此方案吗?", "", "").callBack {
                    fragment.startActivityForResult(
                        Intent(fragment.mBaseContext, MakePlanActivity::class.java).putExtra("id", planData.id)
                            .putExtra("isAdd", 2)
                            .putExtra("grab_id", PlanActivity.grab_id), MyPlanFragment.RequestCode
                    )
                }).show()
            else -> fragment.applyPublicPlan(planData.id)
        }
    }
}
