/*
 * Builds an editable price quote grouped by resource type. Each outer row names a type and hosts a
 * nested RecyclerView, whose child adapter is chosen by matching resource_type against values in
 * Constant.resTypeMap. Child rows write price, quantity, profit and sign edits straight into their
 * ResourceX or RoomItemData. They recompute total_fee, redraw the row total and fire
 * priceChangeCallBack so the owner can total the quote. Edit-field watchers are tracked in view
 * tags by addRowWatcher and removed by clearRowWatchers at the start of each bind, before the
 * fields are refilled.
 */
package com.zx.ymy.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.base.Constant
import com.zx.ymy.entity.ResourceData
import com.zx.ymy.entity.ResourceX
import com.zx.ymy.entity.RoomItemData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class PlanQuoteResourceAdapter(layoutResId: Int) :
    BaseQuickAdapter<ResourceData, BaseViewHolder>(layoutResId) {


    /**
     * Fired after a child row's total changes, including hotel totals that HotelAdapter rebuilds
     * from its rooms. It carries no value, so the listener has to read the totals back from the
     * data.
     */
    private var priceChangeCallBack: (() -> Unit)? = null

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setPriceChangeCallBack(callBack: () -> Unit) {
        priceChangeCallBack = callBack
    }

    /**
     * 酒店异常的回调
     */
    private var errrorCallBack: (() -> Unit)? = null

    /**
     * 设置酒店异常的回调
     */
    fun setErrorCallBack(callBack: () -> Unit) {
        // Only the remark length check in HotelNewAdapter invokes this callback, when the remark
        // runs over 20 characters.
        errrorCallBack = callBack
    }


    private var hotelCallBack: (() -> Unit)? = null

    fun setHotelCallBack(callBack: () -> Unit) {
        hotelCallBack = callBack
    }

    /**
     * Each bind creates a fresh child adapter and layout manager, so a recycled outer row does not
     * keep the previous type's adapter or data.
     */
    override fun convert(helper: BaseViewHolder?, item: ResourceData?) {
        val viewHolder: BaseViewHolder = helper ?: return
        if (item == null) return
        viewHolder.setText(R.id.mTextTypeName, item.resource_type_zh)
        val mRecycleViewTypeChild = viewHolder.getView<RecyclerView>(R.id.mRecycleViewTypeChild)
        // With nested scrolling off, the inner list moves with the outer one instead of scrolling
        // on its own.
        mRecycleViewTypeChild.isNestedScrollingEnabled = false
        mRecycleViewTypeChild.layoutManager = LinearLayoutManager(mContext)

        // The "酒店" and "民宿" entries both use HotelNewAdapter, and "餐饮" and "特色" both use
        // RepastAdapter. All five share the item_quote_res layout, and each child list gets
        // item.resource as its data.
        if (item.resource_type == Constant.resTypeMap["酒店"]) {
            val adapterHotel = HotelNewAdapter(R.layout.item_quote_res)
            mRecycleViewTypeChild.adapter = adapterHotel
            adapterHotel.setNewData(item.resource)
        } else if (item.resource_type == Constant.resTypeMap["景点"]) {
            val adapterSight = SightAdapter(R.layout.item_quote_res)
            mRecycleViewTypeChild.adapter = adapterSight
            adapterSight.setNewData(item.resource)
        } else if (item.resource_type == Constant.resTypeMap["餐饮"]) {
            val adapterRepast = RepastAdapter(R.layout.item_quote_res)
            mRecycleViewTypeChild.adapter = adapterRepast
            adapterRepast.setNewData(item.resource)
        } else if (item.resource_type == Constant.resTypeMap["民宿"]) {
            val adapterMinSu = HotelNewAdapter(R.layout.item_quote_res)
            mRecycleViewTypeChild.adapter = adapterMinSu
            adapterMinSu.setNewData(item.resource)
        } else if (item.resource_type == Constant.resTypeMap["特色"]) {
            val adapterTs = RepastAdapter(R.layout.item_quote_res)
            mRecycleViewTypeChild.adapter = adapterTs
            adapterTs.setNewData(item.resource)
        }
    }


    /**
     * Binds a hotel whose rooms are listed in item.child. The header shows the hotel's total_fee,
     * and a nested HotelRoomAdapter edits each room. Whenever a room changes, the hotel total is
     * rebuilt as the sum of all children's total_fee rather than adjusted by the change; for
     * example, rooms at 300 and 450 give 750.
     */
    inner class HotelAdapter(layoutResId: Int) :
        BaseQuickAdapter<ResourceX, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: ResourceX?) {
            val viewHolder: BaseViewHolder = helper ?: return
            if (item == null) return
            viewHolder.setText(R.id.mTextHotelName, item.title)
                .setText(R.id.mTextTotalPrice, "￥${MyUtils.doubleTrans(item.total_fee)}")
            val mRecycleViewRoomList =
                viewHolder.getView<RecyclerView>(R.id.mRecycleViewRoomList)
            mRecycleViewRoomList.isNestedScrollingEnabled = false
            mRecycleViewRoomList.layoutManager = LinearLayoutManager(mContext)

            // The value that HotelRoomAdapter passes in is not used. Summing every child is
            // enough, because the room adapter writes each new total_fee into the same
            // RoomItemData objects that item.child holds.
            val adapterRoom = HotelRoomAdapter(R.layout.item_hotel_room_quote) {
                //每日时间价格变动回调监听
                var childTotal = 0.0
                item.child?.forEach {
                    childTotal += it.total_fee
                }
                // The sum overwrites the hotel total, then the header is redrawn and the outer
                // listener is told.
                item.total_fee = childTotal
                viewHolder.setText(R.id.mTextTotalPrice, "￥${MyUtils.doubleTrans(item.total_fee)}")
                priceChangeCallBack?.invoke()
            }
            mRecycleViewRoomList.adapter = adapterRoom
            //把开始结束日期传递给子节点
            item.child?.forEach {
                // This copy has to happen before setNewData, because the room rows print these
                // dates when they are bound.
                it.check_in_date = item.check_in_date.toString()
                it.departure_date = item.departure_date.toString()
            }
            adapterRoom.setNewData(item.child)


        }


    }

    /**
     * Binds a ticket row whose total is quantity1 × (price + profit) when is_deficit is 0 and
     * quantity1 × (price − profit) otherwise. For example, 2 tickets at 100 with profit 15 give
     * 230, or 170 once the sign is flipped.
     */
    inner class SightAdapter(layoutResId: Int) :
        BaseQuickAdapter<ResourceX, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: ResourceX?) {
            val viewHolder: BaseViewHolder = helper ?: return
            if (item == null) return
            // The previous item's watchers must come off before the setText calls below. Otherwise
            // refilling the fields would fire them and write this item's values into the old item.
            clearRowWatchers(viewHolder, R.id.mEditPrice, R.id.mEditNum, R.id.mEditProfit)
            viewHolder.setText(R.id.mTextTitleName, item.title)
                .setText(R.id.mTextTotalPrice, "￥${MyUtils.doubleTrans(item.total_fee)}")
                .setText(R.id.mTextChildTitle, "门票")
                .setText(R.id.mTextCost, "￥${MyUtils.doubleTrans(item.price)}")
                .setText(R.id.mTextNumType, "${item.unit1}数：")
                .setText(R.id.mEditNum, "${item.quantity1}")
                .setText(R.id.mTextNumUnit, item.unit1)
                .setText(R.id.mEditProfit, "${MyUtils.doubleTrans(item.profit)}")
                .setText(R.id.mEditPrice, "${MyUtils.doubleTrans(item.price)}")
            // Only is_deficit 0 shows "+"; any other value shows "-" and subtracts the profit.
            if (item.is_deficit == 0) {
                viewHolder.setText(R.id.mTextDeficit, "+")
            } else {
                viewHolder.setText(R.id.mTextDeficit, "-")
            }
            val mEditPrice = viewHolder.getView<EditText>(R.id.mEditPrice)

            // The watchers are added after the fields are filled, so the bind itself causes no
            // recalculation. An empty price counts as 0.0 and is stored in item.price before the
            // total is rebuilt. mTextCost keeps the price from bind time, because only
            // mTextTotalPrice is redrawn.
            mEditPrice.addRowWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                    val paramS = s.toString()

                    val paramPrice =
                        if (paramS.isNotEmpty()) {
                            paramS.toDouble()
                        } else {
                            0.0
                        }
                    item.price = paramPrice
                    if (item.is_deficit == 0) {
                        item.total_fee = item.quantity1 * (item.price + item.profit)
                    } else {
                        item.total_fee = item.quantity1 * (item.price - item.profit)
                    }
                    viewHolder.setText(
                        R.id.mTextTotalPrice,
                        "￥${MyUtils.doubleTrans(item.total_fee)}"
                    )
                    priceChangeCallBack?.invoke()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }


            })

            val mEditNum = viewHolder.getView<EditText>(R.id.mEditNum)
            // An empty count is computed as 1 and stored as quantity1 = 1, though the field itself
            // stays empty. The total uses the new count directly, so assigning quantity1
            // afterwards gives the same figure.
            mEditNum.addRowWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val paramS = s.toString()
                    val paramNum =
                        if (paramS.isNotEmpty()) {
                            paramS.toInt()
                        } else {
                            1
                        }
                    if (item.is_deficit == 0) {
                        item.total_fee = paramNum * (item.price + item.profit)
                    } else {
                        item.total_fee = paramNum * (item.price - item.profit)
                    }
                    item.quantity1 = paramNum

                    viewHolder.setText(
                        R.id.mTextTotalPrice,
                        "￥${MyUtils.doubleTrans(item.total_fee)}"
                    )
                    priceChangeCallBack?.invoke()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }


            })

            val tvDeficit = viewHolder.getView<TextView>(R.id.mTextDeficit)
            // Flips is_deficit between 0 and 1, updates the sign label, then recomputes from the
            // stored quantity1, price and profit with the new sign.
            tvDeficit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    if (item.is_deficit == 0) {
                        item.is_deficit = 1
                        viewHolder.setText(R.id.mTextDeficit, "-")
                        item.total_fee = item.quantity1 * (item.price - item.profit)
                    } else {
                        item.is_deficit = 0
                        viewHolder.setText(R.id.mTextDeficit, "+")
                        item.total_fee = item.quantity1 * (item.price + item.profit)
                    }
                    viewHolder.setText(
                        R.id.mTextTotalPrice,
                        "￥${MyUtils.doubleTrans(item.total_fee)}"
                    )
                    priceChangeCallBack?.invoke()

                }
            })

            val mEditProfit = viewHolder.getView<EditText>(R.id.mEditProfit)
            // An empty profit counts as 0.0. The total is built from the new profit before
            // item.profit is stored, which gives the same figure as storing it first.
            mEditProfit.addRowWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val paramS = s.toString()
                    val paramProfit =
                        if (paramS.isNotEmpty()) {
                            paramS.toDouble()
                        } else {
                            0.0
                        }
                    if (item.is_deficit == 0) {
                        item.total_fee = item.quantity1 * (item.price + paramProfit)
                    } else {
                        item.total_fee = item.quantity1 * (item.price - paramProfit)
                    }
                    item.profit = paramProfit
                    viewHolder.setText(
                        R.id.mTextTotalPrice,
                        "￥${MyUtils.doubleTrans(item.total_fee)}"
                    )
                    priceChangeCallBack?.invoke()

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }


            })

        }


    }

    /**
     * Runs the same row logic as SightAdapter under a dining-cost label. Every edit keeps
     * total_fee equal to quantity1 × (price ± profit), with the sign set by is_deficit, and ends
     * in priceChangeCallBack.
     */
    inner class RepastAdapter(layoutResId: Int) :
        BaseQuickAdapter<ResourceX, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: ResourceX?) {
            val viewHolder: BaseViewHolder = helper ?: return
            if (item == null) return
            // As in SightAdapter, this clearing has to come before the fields are refilled.
            clearRowWatchers(viewHolder, R.id.mEditPrice, R.id.mEditNum, R.id.mEditProfit)
            viewHolder.setText(R.id.mTextTitleName, item.title)
                .setText(R.id.mTextTotalPrice, "￥${MyUtils.doubleTrans(item.total_fee)}")
                .setText(R.id.mTextChildTitle, "餐饮费用")
                .setText(R.id.mTextCost, "￥${MyUtils.doubleTrans(item.price)}")
                .setText(R.id.mTextNumType, "${item.unit1}数：")
                .setText(R.id.mEditNum, "${item.quantity1}")
                .setText(R.id.mTextNumUnit, item.unit1)
                .setText(R.id.mEditProfit, "${MyUtils.doubleTrans(item.profit)}")
                .setText(R.id.mEditPrice, "${MyUtils.doubleTrans(item.price)}")
            if (item.is_deficit == 0) {
                viewHolder.setText(R.id.mTextDeficit, "+")
            } else {
                viewHolder.setText(R.id.mTextDeficit, "-")
            }
            val mEditPrice = viewHolder.getView<EditText>(R.id.mEditPrice)

            mEditPrice.addRowWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                    val paramS = s.toString()

                    val paramPrice =
                        if (paramS.isNotEmpty()) {
                            paramS.toDouble()
                        } else {
                            0.0
                        }
                    // Storing the price first lets the toggle and the other watchers see the
                    // edited value.
                    item.price = paramPrice
                    if (item.is_deficit == 0) {
                        item.total_fee = item.quantity1 * (item.price + item.profit)
                    } else {
                        item.total_fee = item.quantity1 * (item.price - item.profit)
                    }
                    viewHolder.setText(
                        R.id.mTextTotalPrice,
                        "￥${MyUtils.doubleTrans(item.total_fee)}"
                    )
                    priceChangeCallBack?.invoke()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }


            })

            val mEditNum = viewHolder.getView<EditText>(R.id.mEditNum)
            // For example, typing 3 with price 80, profit 10 and "-" gives 3 × 70 = 210. Empty
            // input computes as a count of 1.
            mEditNum.addRowWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val paramS = s.toString()
                    val paramNum =
                        if (paramS.isNotEmpty()) {
                            paramS.toInt()
                        } else {
                            1
                        }
                    if (item.is_deficit == 0) {
                        item.total_fee = paramNum * (item.price + item.profit)
                    } else {
                        item.total_fee = paramNum * (item.price - item.profit)
                    }
                    item.quantity1 = paramNum

                    viewHolder.setText(
                        R.id.mTextTotalPrice,
                        "￥${MyUtils.doubleTrans(item.total_fee)}"
                    )
                    priceChangeCallBack?.invoke()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }


            })

            val tvDeficit = viewHolder.getView<TextView>(R.id.mTextDeficit)
            // The toggle reads the same stored fields the watchers write, so flipping after an
            // edit uses the edited price, count and profit.
            tvDeficit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    if (item.is_deficit == 0) {
                        item.is_deficit = 1
                        viewHolder.setText(R.id.mTextDeficit, "-")
                        item.total_fee = item.quantity1 * (item.price - item.profit)
                    } else {
                        item.is_deficit = 0
                        viewHolder.setText(R.id.mTextDeficit, "+")
                        item.total_fee = item.quantity1 * (item.price + item.profit)
                    }
                    viewHolder.setText(
                        R.id.mTextTotalPrice,
                        "￥${MyUtils.doubleTrans(item.total_fee)}"
                    )
                    priceChangeCallBack?.invoke()
                }
            })

            val mEditProfit = viewHolder.getView<EditText>(R.id.mEditProfit)
            // Empty input counts as a profit of 0.0, which makes the total quantity1 × price under
            // either sign.
            mEditProfit.addRowWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val paramS = s.toString()
                    val paramProfit =
                        if (paramS.isNotEmpty()) {
                            paramS.toDouble()
                        } else {
                            0.0
                        }
                    if (item.is_deficit == 0) {
                        item.total_fee = item.quantity1 * (item.price + paramProfit)
                    } else {
                        item.total_fee = item.quantity1 * (item.price - paramProfit)
                    }
                    item.profit = paramProfit
                    viewHolder.setText(
                        R.id.mTextTotalPrice,
                        "￥${MyUtils.doubleTrans(item.total_fee)}"
                    )
                    priceChangeCallBack?.invoke()

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }


            })

        }


    }

    /**
     * Binds a room-type row with the same quantity1 × (price ± profit) total as SightAdapter, plus
     * a remark field limited to 20 characters. The remark is cleared of old watchers along with
     * the three number fields before anything is refilled.
     */
    inner class HotelNewAdapter(layoutResId: Int) :
        BaseQuickAdapter<ResourceX, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: ResourceX?) {
            val viewHolder: BaseViewHolder = helper ?: return
            if (item == null) return
            clearRowWatchers(viewHolder, R.id.mEtRemark, R.id.mEditPrice, R.id.mEditNum, R.id.mEditProfit)
            viewHolder.setText(R.id.mTextTitleName, item.title)
                .setText(R.id.mTextTotalPrice, "￥${MyUtils.doubleTrans(item.total_fee)}")
                .setText(R.id.mTextChildTitle, "房间")
                .setText(R.id.mTextCost, "￥${MyUtils.doubleTrans(item.price)}")
                .setText(R.id.mTextNumType, "${item.unit1}数：")
                .setText(R.id.mEditNum, "${item.quantity1}")
                .setText(R.id.mTextNumUnit, item.unit1)
                .setText(R.id.mEditProfit, "${MyUtils.doubleTrans(item.profit)}")
                .setText(R.id.mEditPrice, "${MyUtils.doubleTrans(item.price)}")
            if (item.is_deficit == 0) {
                viewHolder.setText(R.id.mTextDeficit, "+")
            } else {
                viewHolder.setText(R.id.mTextDeficit, "-")
            }


            val  mEtRemark = viewHolder.getView<EditText>(R.id.mEtRemark)
            // The remark is filled after clearRowWatchers and before its watchers are added.
            // Loading it therefore neither writes into another item nor triggers the length check.
            mEtRemark.setText(item.remark)
            // Copies every change of the remark into item.remark. It is registered before the
            // length-check watcher below.
            mEtRemark.addRowWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                    val paramS = s.toString()
                    item.remark = paramS
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })




            // Keeps the remark within 20 characters. temp holds the text passed to
            // beforeTextChanged; when its length is over 20, errrorCallBack fires and the range
            // from one before the cursor up to the selection end is deleted. For example, with the
            // cursor at 21 the character at 20 is removed.
            mEtRemark.addRowWatcher(object : TextWatcher {
                var temp: CharSequence? = null //监听前的文本
                var editStart = 0 //光标开始位置
                var editEnd = 0 //光标结束位置


                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    temp = s //将输入前的值保存起来
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    editStart = mEtRemark.selectionStart
                    editEnd = mEtRemark.selectionEnd
                    if (temp!!.length > 20) { //如果大于20个字符时，执行以下操作
                        errrorCallBack?.invoke()
                        s!!.delete(editStart - 1, editEnd)
                        val tempSelection = editStart - 1
                        mEtRemark.setText(s)
                        // Puts the cursor where the deleted character was, which stays within the
                        // shorter text.
                        mEtRemark.setSelection(tempSelection)
                    }
                }

            })


            val mEditPrice = viewHolder.getView<EditText>(R.id.mEditPrice)

            // An empty price counts as 0.0. item.price is updated before the total so that later
            // edits and toggles use it.
            mEditPrice.addRowWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                    val paramS = s.toString()

                    val paramPrice =
                        if (paramS.isNotEmpty()) {
                            paramS.toDouble()
                        } else {
                            0.0
                        }
                    item.price = paramPrice
                    if (item.is_deficit == 0) {
                        item.total_fee = item.quantity1 * (item.price + item.profit)
                    } else {
                        item.total_fee = item.quantity1 * (item.price - item.profit)
                    }
                    viewHolder.setText(
                        R.id.mTextTotalPrice,
                        "￥${MyUtils.doubleTrans(item.total_fee)}"
                    )
                    priceChangeCallBack?.invoke()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }


            })

            val mEditNum = viewHolder.getView<EditText>(R.id.mEditNum)
            // For example, 4 rooms at price 200 with profit 20 and "+" give 4 × 220 = 880. Empty
            // input computes as 1 room.
            mEditNum.addRowWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val paramS = s.toString()
                    val paramNum =
                        if (paramS.isNotEmpty()) {
                            paramS.toInt()
                        } else {
                            1
                        }
                    if (item.is_deficit == 0) {
                        item.total_fee = paramNum * (item.price + item.profit)
                    } else {
                        item.total_fee = paramNum * (item.price - item.profit)
                    }
                    item.quantity1 = paramNum
                    viewHolder.setText(
                        R.id.mTextTotalPrice,
                        "￥${MyUtils.doubleTrans(item.total_fee)}"
                    )
                    priceChangeCallBack?.invoke()


                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }


            })

            val tvDeficit = viewHolder.getView<TextView>(R.id.mTextDeficit)
            // Flips the sign and recomputes from the stored count, price and profit, as the other
            // row types do.
            tvDeficit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {


                    if (item.is_deficit == 0) {
                        item.is_deficit = 1
                        viewHolder.setText(R.id.mTextDeficit, "-")
                        item.total_fee = item.quantity1 * (item.price - item.profit)
                    } else {
                        item.is_deficit = 0
                        viewHolder.setText(R.id.mTextDeficit, "+")
                        item.total_fee = item.quantity1 * (item.price + item.profit)
                    }
                    viewHolder.setText(
                        R.id.mTextTotalPrice,
                        "￥${MyUtils.doubleTrans(item.total_fee)}"
                    )
                    priceChangeCallBack?.invoke()
                }
            })

            val mEditProfit = viewHolder.getView<EditText>(R.id.mEditProfit)
            // The new profit drives the total before it is stored in item.profit; empty input
            // counts as 0.0.
            mEditProfit.addRowWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val paramS = s.toString()
                    val paramProfit =
                        if (paramS.isNotEmpty()) {
                            paramS.toDouble()
                        } else {
                            0.0
                        }
                    if (item.is_deficit == 0) {
                        item.total_fee = item.quantity1 * (item.price + paramProfit)
                    } else {
                        item.total_fee = item.quantity1 * (item.price - paramProfit)
                    }
                    item.profit = paramProfit
                    viewHolder.setText(
                        R.id.mTextTotalPrice,
                        "￥${MyUtils.doubleTrans(item.total_fee)}"
                    )
                    priceChangeCallBack?.invoke()

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }


            })

        }


    }

    /**
     * Binds one room inside a hotel. Here price, quantity1 and quantity2 are Strings, and the
     * total is quantity1 × quantity2 × (price ± profit). Each edit stores the new total_fee and
     * passes it to callBack, which may be null. Example: 2 rooms for 3 days at "100" with profit
     * 10 and "+" give 2 × 3 × 110 = 660.
     */
    inner class HotelRoomAdapter(
        layoutResId: Int,
        val callBack: ((changePrice: Double) -> Unit)?
    ) :
        BaseQuickAdapter<RoomItemData, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: RoomItemData?) {
            val viewHolder: BaseViewHolder = helper ?: return
            if (item == null) return
            clearRowWatchers(viewHolder, R.id.mEditPrice, R.id.mEditRoomNum, R.id.mEditRoomDayTimeNum, R.id.mEditProfit)

            // The stay dates shown here are the ones HotelAdapter copies into each room before
            // calling setNewData.
            viewHolder.setText(R.id.mTextRoomName, item.title)
                .setText(R.id.mTextRoomPrice, "￥${MyUtils.doubleTrans(item.total_fee)}")
                .setText(R.id.mTextRoomTime, "入住：${item.check_in_date}    离店：${item.departure_date}")
                .setText(
                    R.id.mTextRoomInfo,
                    "${item.builtuparea} ${item.bed_type} ${item.capacity} ${if (item.breakfast.isNullOrEmpty()) "不含早餐" else item.breakfast}"
                )
                .setText(R.id.mEditRoomNum, "${item.quantity1}")
                .setText(R.id.mTextRoomNumUnit, "${item.unit1}/")
                .setText(R.id.mEditRoomDayTimeNum, "${item.quantity2}")
                .setText(R.id.mTextRoomDayTimeUnit, item.unit2.toString())
                .setText(R.id.mEditProfit, MyUtils.doubleTrans(item.profit).toString())
                .setText(R.id.mEditPrice, MyUtils.NoEmptyString(item.price).toString())
            if (item.is_deficit == 0) {
                viewHolder.setText(R.id.mTextDeficit, "+")
            } else {
                viewHolder.setText(R.id.mTextDeficit, "-")
            }
            val mEditPrice = viewHolder.getView<EditText>(R.id.mEditPrice)

            // The raw text, empty included, is stored in item.price, and an empty price computes
            // as 0.0. The room's own mTextRoomPrice is not redrawn here; the new total only goes
            // out through callBack.
            mEditPrice.addRowWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                    val paramS = s.toString()

                    item.price = paramS
                    val paramPrice = if (!item.price.isNullOrEmpty()) {
                        item.price?.toDouble() ?: 0.0

                    } else {
                        0.0
                    }
                    // 房间数 × 天数，天数为空时按 1 计
                    val num =
                        if (!item.quantity1.isNullOrEmpty()) {
                            // When quantity1 is empty the multiplier is 1 even if quantity2 is
                            // set: quantity1 "" with quantity2 "3" gives 1, not 3.
                            item.quantity1.toInt() * if (!item.quantity2.isNullOrEmpty()) item.quantity2.toInt() else 1
                        } else {
                            1
                        }
                    if (item.is_deficit == 0) {
                        item.total_fee = num * (paramPrice + item.profit)
                    } else {
                        item.total_fee = num * (paramPrice - item.profit)
                    }
                    callBack?.invoke(item.total_fee)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }


            })

            val mEditNum = viewHolder.getView<EditText>(R.id.mEditRoomNum)
            // An empty room count is stored as "1", so quantity1 is non-empty afterwards. The days
            // multiplier falls back to 1 when quantity2 is empty.
            mEditNum.addRowWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val paramS = s.toString()
                    val paramNum =
                        if (paramS.isNotEmpty()) {
                            paramS.toInt()
                        } else {
                            1
                        }
                    item.quantity1 = paramNum.toString()
                    val paramPrice = if (!item.price.isNullOrEmpty()) {
                        item.price?.toDouble() ?: 0.0

                    } else {
                        0.0
                    }


                    var num =
                        if (!item.quantity2.isNullOrEmpty()) {
                            item.quantity2?.toInt() ?: 1
                        } else {
                            1
                        }
                    if (item.is_deficit == 0) {
                        item.total_fee = paramNum * num * (paramPrice + item.profit)
                    } else {
                        item.total_fee = paramNum * num * (paramPrice - item.profit)
                    }
                    callBack?.invoke(item.total_fee)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }


            })

            val mEditDayTimeNum = viewHolder.getView<EditText>(R.id.mEditRoomDayTimeNum)
            // Mirrors the room-count watcher for the days field. Empty input is stored as "1" and
            // multiplied by the room count, which falls back to 1 when empty.
            mEditDayTimeNum.addRowWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val paramS = s.toString()
                    val paramNum =
                        if (paramS.isNotEmpty()) {
                            paramS.toInt()
                        } else {
                            1
                        }
                    item.quantity2 = paramNum.toString()

                    val paramPrice = if (!item.price.isNullOrEmpty()) {
                        item.price?.toDouble() ?: 0.0

                    } else {
                        0.0
                    }


                    var num =
                        if (!item.quantity1.isNullOrEmpty()) {
                            item.quantity1?.toInt() ?: 1
                        } else {
                            1
                        }
                    if (item.is_deficit == 0) {
                        item.total_fee = paramNum * num * (paramPrice + item.profit)
                    } else {
                        item.total_fee = paramNum * num * (paramPrice - item.profit)
                    }
                    callBack?.invoke(item.total_fee)


                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }


            })

            val tvDeficit = viewHolder.getView<TextView>(R.id.mTextDeficit)
            // Recomputes from the stored Strings rather than from the fields, then flips the sign.
            // The result reaches the hotel only through callBack.
            tvDeficit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val paramPrice =
                        if (!item.price.isNullOrEmpty()) {
                            item.price.toDouble()
                        } else {
                            0.0
                        }


                    val num =
                        if (!item.quantity1.isNullOrEmpty()) {
                            item.quantity1.toInt() * if (!item.quantity2.isNullOrEmpty()) item.quantity2.toInt() else 1
                        } else {
                            1
                        }
                    if (item.is_deficit == 0) {
                        item.is_deficit = 1
                        viewHolder.setText(R.id.mTextDeficit, "-")
                        item.total_fee = num * (paramPrice - item.profit)
                    } else {
                        item.is_deficit = 0
                        viewHolder.setText(R.id.mTextDeficit, "+")
                        item.total_fee = num * (paramPrice + item.profit)
                    }

                    callBack?.invoke(item.total_fee)
                }
            })

            val mEditProfit = viewHolder.getView<EditText>(R.id.mEditProfit)
            // Stores the profit before computing, so this total and any later toggle use it. Empty
            // input counts as 0.0.
            mEditProfit.addRowWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val paramS = s.toString()
                    val paramProfit =
                        if (paramS.isNotEmpty()) {
                            paramS.toDouble()
                        } else {
                            0.0
                        }
                    item.profit = paramProfit
                    val paramPrice = if (!item.price.isNullOrEmpty()) {
                        item.price?.toDouble() ?: 0.0

                    } else {
                        0.0
                    }
                    val num =
                        if (!item.quantity1.isNullOrEmpty()) {
                            item.quantity1.toInt() * if (!item.quantity2.isNullOrEmpty()) item.quantity2.toInt() else 1
                        } else {
                            1
                        }

                    if (item.is_deficit == 0) {
                        item.total_fee = num * (paramPrice + item.profit)
                    } else {
                        item.total_fee = num * (paramPrice - item.profit)
                    }

                    callBack?.invoke(item.total_fee)

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }


            })


        }


    }

}

/**
 * Adds a watcher of the item bound now and keeps it in the field's tag, so that clearRowWatchers
 * can take it off once the recycled row shows another item.
 */
private fun EditText.addRowWatcher(watcher: TextWatcher) {
    // The tag holds a growing list, so every watcher added to one field is kept for removal,
    // including both watchers on the remark.
    addTextChangedListener(watcher)
    // A tag that is not a List is treated as empty and is replaced by the new list.
    @Suppress("UNCHECKED_CAST")
    tag = ((tag as? List<TextWatcher>) ?: emptyList()) + watcher
}

/**
 * Takes off the watchers of the item a recycled row showed before, ahead of the setText calls for
 * the new item, so they can no longer write into the old item.
 */
private fun clearRowWatchers(holder: BaseViewHolder, vararg ids: Int) {
    // Each id has to name an EditText in the row's layout. Every listed watcher is removed, and
    // the tag is reset so that the next addRowWatcher starts a fresh list.
    for (id in ids) {
        val edit = holder.getView<EditText>(id)
        @Suppress("UNCHECKED_CAST")
        (edit.tag as? List<TextWatcher>)?.forEach { edit.removeTextChangedListener(it) }
        edit.tag = null
    }
}
