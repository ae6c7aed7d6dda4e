/*
 * Shows a list of route resources passed in as JSON, keeps a running total price as the user edits
 * quantities, and submits the order for payment. initView reads the plan id and installs the
 * adapter, then initData fills the adapter and computes the first total. Quantity watchers and the
 * room adapter callback change the items in place and call setTotal. confirmOrder later reads
 * those same items and the last computed totalPrice. initView must run before initData, because
 * the adapter is only assigned there.
 */
package com.zx.ymy.ui.mine.bClient.order

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.adapter.ConfirmOrderRoomAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.entity.ChildRoom
import com.zx.ymy.entity.PlanPurchaseResData
import com.zx.ymy.entity.RouteResourceItemData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.ui.custom.guide.PayTypeActivity
import com.zx.ymy.util.MyUtils

class MoreResConfirmOrderActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from the "planId" extra, defaulting to 0 when missing, and sent with the purchase
     * request.
     */
    private var planId = 0
    /**
     * Holds whatever the most recent setTotal call computed; confirmOrder passes this value to the
     * payment screen as "price".
     */
    private var totalPrice: Double = 0.0
    /**
     * Assigned in initView; setTotal, confirmOrder and initData all touch it, so none of them may
     * run before initView.
     */
    private lateinit var adapter: MoreResAdapter

    override fun onClick(v: View?) {
        when (v?.id) {
            // Submitting is the only click this listener handles; other views that share it are
            // ignored.
            com.zx.zsh.R.id.mTextCommitOrder -> {
                confirmOrder()
            }

        }
    }

    override fun getToolbar(): Toolbar? {
        return findViewById<Toolbar>(R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        // initView comes first because initData writes into the adapter it creates.
        initView()
        initData()
    }

    private fun initView() {
        planId = intent.getIntExtra("planId", 0)
        ImmersionBar(R.color.white)
        findViewById<TextView>(R.id.mTextTitle).text = "确认订单"
        findViewById<Toolbar>(R.id.toolbar).background = ContextCompat.getDrawable(
            this,
            R.color.white
        )
        findViewById<TextView>(R.id.mTextCommitOrder).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.mRecycleViewList).layoutManager =
            LinearLayoutManager(this)
        adapter = MoreResAdapter(R.layout.item_confirm_order_all_res)
        findViewById<RecyclerView>(R.id.mRecycleViewList).adapter = adapter
    }

    private fun initData() {
        val resStr = intent.getStringExtra("data")
        // A missing or empty extra leaves the list empty and the total label unset.
        if (!resStr.isNullOrEmpty()) {
            val routeList = MyUtils.JsonToArrayList<RouteResourceItemData>(
                resStr,
                RouteResourceItemData::class.java
            )
            // A null or empty parse result is treated the same as no data.
            if (routeList != null && routeList.isNotEmpty()) {
                adapter.setNewData(routeList)
                setTotal()
            }
        }
    }

    /**
     * Hotel and homestay items add the totals of their rooms; each other item adds its own total,
     * or resource_price when the total is empty. For example, a ticket at price 50 with total
     * "150" adds 150, and a hotel room with an empty total and price "200" adds 200, giving 350.
     */
    fun setTotal() {
        // Reset first, because this runs after every edit; without it, each call would add onto
        // the previous sum.
        totalPrice = 0.0
        adapter.data?.forEach {
            if (it.resource_type == Constant.resTypeMap["酒店"]
                || it.resource_type == Constant.resTypeMap["民宿"]
            ) {
                it.resource_child?.forEach { room ->
                    // A room's total, when present, replaces its unit price
                    totalPrice += if ("${room.total}".isEmpty()) {
                        if ("${room.price}".isEmpty()) 0.0 else "${room.price}".toDouble()
                    } else "${room.total}".toDouble()
                }
            } else {
                totalPrice += if (it.total.isNullOrEmpty()) it.resource_price else it.total.toDouble()
            }
        }
        // Shown with a yuan sign through doubleTrans.
        findViewById<TextView>(R.id.mTextTotalPrice).text = "￥" +
                MyUtils.doubleTrans(totalPrice)
    }

    /**
     * Builds one request entry per adapter item. Non-hotel entries carry a quantity. Hotel and
     * homestay entries carry their dates and room list instead. When the response is not null,
     * opens the payment screen and closes this one.
     */
    private fun confirmOrder() {
        val routeList = ArrayList<PlanPurchaseResData>()
        adapter.data?.forEach {
            val routeResData = PlanPurchaseResData()
            routeResData.id = it.resource_id
            routeResData.type = it.resource_type
            routeResData.title = it.resource_title
            routeResData.price = "${it.resource_price}"
            if (it.resource_type != Constant.resTypeMap["酒店"]
                && it.resource_type != Constant.resTypeMap["民宿"]
            ) {
                // An empty quantity means the user never edited it, so 1 is sent.
                routeResData.quantity = if (it.quantity.isNullOrEmpty()) 1 else it.quantity.toInt()
            } else {
                routeResData.check_in_date = MyUtils.NoEmptyString(it.check_in_date)
                routeResData.departure_date = MyUtils.NoEmptyString(it.departure_date)
                // 房间列表
                val childRoomList = ArrayList<ChildRoom>()
                it.resource_child?.forEach { room ->
                    val childRoom = ChildRoom()
                    childRoom.id = "${room.id}"
                    childRoom.bed_type = "${room.bed_type}"
                    childRoom.capacity = "${room.capacity}"
                    childRoom.price = "${room.price}"
                    childRoom.purchase_price = "${room.purchase_price}"
                    childRoom.title = "${room.title}"
                    // Both room quantities fall back to 1 when empty, matching the default used
                    // for non-hotel items.
                    childRoom.quantity1 = if (room.quantity1.isEmpty()) 1 else room.quantity1.toInt()
                    childRoom.quantity2 = if (room.quantity2.isEmpty()) 1 else room.quantity2.toInt()
                    childRoomList.add(childRoom)
                }
                routeResData.child = childRoomList
            }
            routeList.add(routeResData)
        }
        NetWorkHelper.instance().createApi(DistributionApi::class.java).planOrderPurchaseRes(
            planId, routeList
        ).runRxLoading {
            // A null response leaves the user on this screen so the order can be submitted again.
            if (it != null) {
                startActivity(
                    Intent(this, PayTypeActivity::class.java)
                        .putExtra("price", totalPrice)
                        .putExtra("orderId", it.id)
                        .putExtra("fromType", 6)
                )
                // Finishing removes this screen, so going back from payment does not return to an
                // already submitted order.
                finish()
            }
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_more_res_confirm_order
    }


    /**
     * Declared inner so bindings can call the activity's setTotal when a quantity changes.
     */
    inner class MoreResAdapter(layoutResId: Int) :
        BaseQuickAdapter<RouteResourceItemData, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: RouteResourceItemData?) {
            if (helper != null && item != null) {
                helper.setText(com.zx.zsh.R.id.mTextTitleName, item.resource_title)
                if (item.resource_type == Constant.resTypeMap["酒店"]
                    || item.resource_type == Constant.resTypeMap["民宿"]
                ) {
                    Log.d("chh", "check_in_date - :" + item.check_in_date)
                    Log.d("chh", "departure_date - :" + item.departure_date)
                    // Hotels and homestays show the nested room list and hide the single price and
                    // quantity row; other types do the reverse below.
                    helper.setGone(R.id.mRecycleViewRoom, true)
                        .setGone(com.zx.zsh.R.id.mLinearItem, false)
                    helper.getView<RecyclerView>(R.id.mRecycleViewRoom).layoutManager =
                        LinearLayoutManager(mContext)
                    // A new room adapter is created on each bind; its callback recomputes the
                    // whole order total after a room edit.
                    val orderQuoteHotelRoomAdapter = ConfirmOrderRoomAdapter(
                        R.layout.item_order_quote_hotel_room, true
                    ) {
                        setTotal()
                    }
                    helper.getView<RecyclerView>(R.id.mRecycleViewRoom).adapter =
                        orderQuoteHotelRoomAdapter
                    orderQuoteHotelRoomAdapter.setNewData(item.resource_child)
                } else {
                    helper
                        .setGone(R.id.mRecycleViewRoom, false)
                        .setGone(com.zx.zsh.R.id.mLinearItem, true)
                        .setText(
                            com.zx.zsh.R.id.mTextCost,
                            "￥" + MyUtils.doubleTrans(item.resource_price) + " x "
                        )
                        .setText(
                            com.zx.zsh.R.id.mTextTotal,
                            "￥" + MyUtils.doubleTrans(
                                if (item.total.isNullOrEmpty()) "${item.resource_price}" else item.total
                            )
                        )
                    val editNum = helper.getView<EditText>(R.id.mEditNum)
                    // The watcher from an earlier binding of a reused EditText is removed before a
                    // new one is added, so one edit runs only the watcher for the bound item.
                    (editNum.getTag(R.id.mEditNum) as? TextWatcher)?.let {
                        editNum.removeTextChangedListener(it)
                    }
                    val watcher = object : TextWatcher {
                        override fun beforeTextChanged(
                            p0: CharSequence?,
                            p1: Int,
                            p2: Int,
                            p3: Int
                        ) {
                        }

                        override fun onTextChanged(
                            p0: CharSequence?,
                            p1: Int,
                            p2: Int,
                            p3: Int
                        ) {
                        }

                        // An empty field counts as quantity 1. The item total becomes
                        // resource_price times the quantity: at price 30, typing "4" stores
                        // "120.0" and shows the formatted value. The order total is then
                        // recomputed, and confirmOrder reads the stored quantity.
                        override fun afterTextChanged(p0: Editable?) {
                            val num = "$p0"
                            if (num.isEmpty()) {
                                item.quantity = "1"
                            } else {
                                item.quantity = num
                            }
                            item.total =
                                "${item.resource_price * item.quantity.toInt()}"
                            helper.setText(
                                com.zx.zsh.R.id.mTextTotal,
                                "￥" + MyUtils.doubleTrans(item.total)
                            )
                            setTotal()
                        }
                    }
                    editNum.addTextChangedListener(watcher)
                    // The watcher is kept under this tag so the next binding of the same view can
                    // remove it.
                    editNum.setTag(R.id.mEditNum, watcher)
                }
            }
        }
    }
}
