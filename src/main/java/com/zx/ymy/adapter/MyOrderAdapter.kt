/*
 * Binds each order into a list row: the shared header fields are filled first, then item.type
 * picks the layout. A "plan" order shows a nested vertical RecyclerView of its product rooms,
 * built with a fresh OrderChildResAdapter on every bind. Every other type hides that list and
 * shows the travel date, an aircraft icon and a contract hint instead. Both branches read product
 * the same way: they write it back to JSON with Gson and parse it into the typed class they need.
 */
package com.zx.ymy.adapter

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.base.Constant
import com.zx.ymy.entity.OrderItemData
import com.zx.ymy.entity.OrderProductRoom
import com.zx.ymy.entity.OrderTravelCustomResultData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class MyOrderAdapter(layoutResId: Int) : BaseQuickAdapter<OrderItemData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: OrderItemData?) {
        item?.let {
            helper?.setText(R.id.mTextDate, "预定日期：" + item.created_at)
                    ?.setText(R.id.mTextOrderNumber, "订单号：" + item.number)
                    ?.setText(R.id.mTextStatus, item.status_zh.toString())
                    ?.setText(R.id.mTextTitle, item.title)
                    ?.setText(R.id.mTextPrice, MyUtils.doubleTrans(item.amount).toString())
                    ?.setText(R.id.mTextTravelDate, item.start_date.toString())
            // Types missing from Constant.orderTypeMap fall back to a plain rounded shape, so a
            // recycled row never keeps the previous order's icon.
            if (Constant.orderTypeMap.containsKey(item.type)) {
                helper?.setImageResource(R.id.mImageType, Constant.orderTypeMap.getValue(item.type))
            } else {
                helper?.setImageResource(R.id.mImageType, R.drawable.shape_e1e1e1_radius30)
            }
            // In BRVAH's setGone the flag means visible: true shows the view and false removes it
            // from layout. A plan row therefore hides the aircraft, travel date and contract views
            // and shows only the nested resource list.
            if (item.type == "plan") {
                helper?.setGone(R.id.mImageAircraft, false)
                        ?.setGone(R.id.mTextTravelDate, false)
                        ?.setGone(R.id.mTextContract, false)
                        ?.setGone(R.id.mRecycleViewRes, true)

                val recycleViewRes: RecyclerView? = helper?.getView(R.id.mRecycleViewRes)
                recycleViewRes?.layoutManager = LinearLayoutManager(mContext)
                val orderChildResAdapter = OrderChildResAdapter(R.layout.item_order_child_res)
                recycleViewRes?.adapter = orderChildResAdapter
                var dataList: ArrayList<OrderProductRoom>
                if (item.product != null) {
                    // The JSON round-trip turns whatever form product has into a list of
                    // OrderProductRoom. A null product yields an empty list, which still clears
                    // the rows left by a recycled holder.
                    dataList = MyUtils.JsonToArrayList(GsonUtils.toJson(item.product), OrderProductRoom::class.java)
                    orderChildResAdapter.setNewData(dataList)
                } else {
                    dataList = ArrayList()
                    orderChildResAdapter.setNewData(dataList)
                }
                // Forward touches on the nested list to the item view
                recycleViewRes?.setOnTouchListener(object : View.OnTouchListener{
                    // Returns whatever the row's own onTouchEvent reports, so the row's handling
                    // decides whether the event counts as consumed.
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        return helper?.itemView?.onTouchEvent(event)!!
                    }
                })
            } else {
                helper?.setGone(R.id.mTextTravelDate, true)
                        ?.setGone(R.id.mTextContract, true)
                        ?.setGone(R.id.mRecycleViewRes, false)
                // setVisible hides with INVISIBLE rather than GONE, so an empty start_date still
                // keeps the icon's space in the layout.
                if (it.start_date.isNullOrEmpty()) {
                    helper?.setVisible(R.id.mImageAircraft, false)
                } else {
                    helper?.setVisible(R.id.mImageAircraft, true)
                }
                if (item.type == "customized-travel") {
                    var dataEntity: OrderTravelCustomResultData? = null
                    if (item.product != null) {
                        dataEntity = GsonUtils.fromJson(GsonUtils.toJson(item.product), OrderTravelCustomResultData::class.java)
                    }
                    if (dataEntity != null) {
                        // The pending-contract hint appears only when the parsed product has a
                        // null or empty contract and status is not 99. For example, status 1 with
                        // no contract shows the hint, while any non-empty contract clears it.
                        if (!dataEntity.contract.isNullOrEmpty() || item.status == 99) {
                            helper?.setText(R.id.mTextContract, "")
                        } else {
                            helper?.setText(R.id.mTextContract, "合同待签订")
                        }
                    } else {}
                } else {
                    // Other non-plan types always clear the hint text.
                    helper?.setText(R.id.mTextContract, "")
                }
            }
        }
    }

    private class OrderChildResAdapter(layoutResId: Int) : BaseQuickAdapter<OrderProductRoom, BaseViewHolder>(layoutResId) {

        override fun convert(helper: BaseViewHolder?, item: OrderProductRoom?) {
            item?.let {
                // Each room line shows its type label, title, price prefixed with ￥ and quantity
                // as "x" plus the count; for example, quantity 2 shows x2.
                helper?.setText(R.id.mTextResTypeName, item.type_zh)
                        ?.setText(R.id.mTextTitleName, item.title)
                        ?.setText(R.id.mTextCost, "￥" + MyUtils.doubleTrans(item.price))
                        ?.setText(R.id.mTextNum, "x" + item.quantity)
            }
        }
    }
}
