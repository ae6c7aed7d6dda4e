/*
 * Binds a list of ResourceData as collapsible quote sections, each showing a resource type title
 * and a total fee. Tapping a section's up/down area flips that item's is_up flag and rebinds the
 * row, which turns the arrow and shows or hides the nested list. The static
 * PlanDetailActivity.type is read on every bind and decides three things: whether the toggle is
 * enabled, whether the total is shown, and whether a nested ResourceX list is attached.
 */
package com.zx.ymy.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.ResourceData
import com.zx.ymy.entity.ResourceX
import com.zx.ymy.entity.RoomItemData
import com.zx.ymy.ui.mine.bClient.plan.transfer.PlanDetailActivity
import com.zx.ymy.util.MyUtils

class PlanQuoteDetailAdapter(layoutResId: Int) :
    BaseQuickAdapter<ResourceData, BaseViewHolder>(layoutResId) {

    init {
        setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View?,
                position: Int
            ) {
                // The position comes from the clicked row, so the flag is changed on the backing
                // item itself; notifyItemChanged then runs convert again for that row only.
                val resBean = adapter.data[position] as ResourceData
                resBean.is_up = !resBean.is_up
                adapter.notifyItemChanged(position)
            }
        })
    }

    override fun convert(helper: BaseViewHolder?, item: ResourceData?) {
        if (helper == null || item == null) return

        // addOnClickListener registers mLinearUpDown as a child view, which is what routes its
        // taps to the listener set in init.
        helper.setText(R.id.mTextResTitle, item.resource_type_zh)
            .setText(R.id.mTextResTotal, "￥${MyUtils.doubleTrans(item.total_fee)}")
            .addOnClickListener(R.id.mLinearUpDown)
        // setGone(id, true) makes the view visible and false makes it gone, so is_up true gives a
        // 180° arrow and a shown nested list.
        val icUpDown = helper.getView<ImageView>(R.id.mImageUpDown)
        /**
         * 展开：true
         */
        if (item.is_up) {
            icUpDown.rotation = 180f
            helper.setGone(R.id.mRecycleViewRes, true)
        } else {
            icUpDown.rotation = 0f
            helper.setGone(R.id.mRecycleViewRes, false)
        }

        // The type is read only when a row binds, so rows already on screen keep their old look
        // until they are rebound. Type 1 hides the total and locks the toggle, type 2 shows the
        // total but still locks the toggle, and any other value enables everything.
        if (PlanDetailActivity.type == 1) {
            icUpDown.visibility = View.INVISIBLE
            helper.setGone(R.id.mTextResTotal, false).setEnabled(R.id.mLinearUpDown, false)
        } else if (PlanDetailActivity.type == 2) {
            icUpDown.visibility = View.INVISIBLE
            helper.setGone(R.id.mTextResTotal, true).setEnabled(R.id.mLinearUpDown, false)
        } else {
            icUpDown.visibility = View.VISIBLE
            helper.setGone(R.id.mTextResTotal, true).setEnabled(R.id.mLinearUpDown, true)

            /**
             * 单个资源项recycle
             */
            val mRecycle = helper.getView<RecyclerView>(R.id.mRecycleViewRes)
            mRecycle.layoutManager = LinearLayoutManager(mContext)
            // A new nested adapter is made on every bind, so the nested rows are rebuilt each time
            // the row is toggled.
            val quoteResAdapter = QuoteResAdapter(R.layout.item_plan_quote_res_detail)
            mRecycle.adapter = quoteResAdapter
            val items = item.resource
            // If resource is null or empty, the nested list gets an empty ArrayList and shows no
            // rows.
            if (items != null && items.isNotEmpty()) quoteResAdapter.setNewData(items)
            else quoteResAdapter.setNewData(ArrayList())
        }

    }

    /**
     * 资源推荐适配器
     */
    private inner class QuoteResAdapter(layoutResId: Int) :
        BaseQuickAdapter<ResourceX, BaseViewHolder>(layoutResId) {

        override fun convert(helper: BaseViewHolder?, item: ResourceX?) {
            if (helper != null && item != null) {
                helper.setText(R.id.mTVRemark, "备注：${item.remark}")
                    .setText(R.id.mTextResName, item.title)
                    .setText(R.id.mTextFee, "￥${MyUtils.doubleTrans(item.price)}")
                    .setText(
                        R.id.mTextUnit, StringBuilder().apply {
                            // Each unit is added only when present, e.g. unit1 "night", unit2
                            // empty and quantity1 2 give "/night*2".
                            if (!item.unit1.isNullOrEmpty()) append("/${item.unit1}")
                            else append("")
                            if (!item.unit2.isNullOrEmpty()) append("/${item.unit2}")
                            else append("")
                            append("*").append(item.quantity1)
                        }.toString()
                    )
            }
        }
    }

    /**
     * 房间资源推荐适配器
     */
    private inner class QuoteResRoomAdapter(layoutResId: Int) :
        BaseQuickAdapter<RoomItemData, BaseViewHolder>(layoutResId) {

        /**
         * Binds one room line with a price and unit, a summary of count and dates, and a
         * space-joined detail line.
         */
        override fun convert(helper: BaseViewHolder?, item: RoomItemData?) {
            if (helper != null && item != null) {
                helper.setText(R.id.mTextRoomName, item.title)
                helper.setText(R.id.room_price, "￥" + MyUtils.doubleTrans(item.price))
                    .setText(
                        R.id.price_unit,
                        StringBuilder().apply {
                            // When unit1 is missing, the quantity takes its place, e.g. unit1
                            // null, unit2 "night" and quantity1 3 give " x3/night".
                            append(if (item.unit1 != null && item.unit1.isNotEmpty()) "/" + item.unit1 else " x" + item.quantity1)
                            append(if (item.unit2 != null && item.unit2.isNotEmpty()) "/" + item.unit2 else "")
                        }.toString()
                    )
                    .setGone(R.id.room_price, true)
                    .setGone(R.id.price_unit, true)
                helper.setText(
                    R.id.mTextRoomContent,
                    "房间数：${item.quantity1}  入住：" + MyUtils.NoEmptyString(item.check_in_date) + "  离店：" + MyUtils.NoEmptyString(
                        item.departure_date
                    )
                )
                    .setText(
                        R.id.mTextRoomInfo,
                        StringBuilder().apply {
                            append(item.builtuparea).append(" ")
                            append(item.bed_type).append(" ")
                            append(item.capacity).append(" ")
                            // A missing or empty breakfast value shows "不含早餐" instead of leaving
                            // the end of the line blank.
                            append(if (item.breakfast != null && item.breakfast.isNotEmpty()) item.breakfast else "不含早餐")
                        }.toString()
                    )
            }
        }
    }

}
