/*
 * Binds hotel room rows on an order confirmation screen and lets the user edit two quantities per
 * room in EditTexts. Each edit writes the text back into the HotelRoomModel (quantity1 or
 * quantity2) and recomputes item.total as quantity1 × quantity2 × unit price. It then redraws
 * mTextTotalPrice and invokes callTotal so the owner can react. The unit price always comes from
 * filterPrice, so the shown cost and every total use the same price field.
 */
package com.zx.ymy.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.HotelRoomModel
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

/**
 * isDistribution decides which price field every row uses. callTotal takes no arguments, so
 * whoever receives it has to read the updated totals from the items.
 */
class ConfirmOrderRoomAdapter(layoutResId: Int, val isDistribution: Boolean, val callTotal: () -> Unit) :
    BaseQuickAdapter<HotelRoomModel, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: HotelRoomModel?) {
        item?.let {
            helper?.setText(R.id.mTextRoomName, item.title)
                ?.setText(
                    R.id.mTextRoomInfo, item.builtuparea + " " + item.bed_type + " " + item.capacity + "人 " +
                            if (item.breakfast.isNullOrEmpty()) {
                                "不含早餐"
                            } else {
                                item.breakfast
                            }
                )
                ?.setText(R.id.mTextCost, "￥${MyUtils.doubleTrans(filterPrice(item.price, item.purchase_price))}x")
                ?.setText(
                   R.id.mTextTotalPrice, "￥"+ if (item.total.toString().isEmpty()) {
                        // When the text form of total is empty, the row shows one unit price
                        // instead, the same figure as mTextCost.
                        MyUtils.doubleTrans(filterPrice(item.price, item.purchase_price))
                    } else {
                        item.total
                    }
                )

            val mEditRoomNum = helper?.getView<EditText>(com.zx.ymy.R.id.mEditRoomNum)
            val mEditTimeNum = helper?.getView<EditText>(com.zx.ymy.R.id.mEditTimeNum)
            mEditRoomNum?.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // Runs after every change to the room-count field. An empty field is stored as
                // "1", so quantity1 is never empty when the product below is taken; quantity2
                // still counts as 1 when empty. Example: room count "2", quantity2 "3" and a
                // chosen price of "150" give 2 × 3 × 150.0 = 900.0, which goes through
                // MyUtils.doubleTrans into item.total.
                override fun afterTextChanged(s: Editable?) {
                    val str = s.toString()
                    if (str.isNullOrEmpty()) {
                        item.quantity1 = "1"
                    } else {
                        item.quantity1 = str
                    }
                    item.total = MyUtils.doubleTrans(when (item.quantity1.isNullOrEmpty()) {
                        true -> {
                            1
                        }
                        false -> {
                            item.quantity1.toInt()
                        }
                    } * when (item.quantity2.isNullOrEmpty()) {
                        true -> {
                            1
                        }
                        false -> {
                            item.quantity2.toInt()
                        }
                    } *
                            when (filterPrice(item.price, item.purchase_price).isNullOrEmpty()) {
                                // An empty price string makes the whole product 0.0.
                                true -> {
                                    0.0
                                }
                                false -> {
                                    filterPrice(item.price, item.purchase_price).toDouble()
                                }
                            })
                    // Redraws only this row's total text. The callTotal call after it tells the
                    // owner that a total changed.
                    helper?.setText(R.id.mTextTotalPrice, "￥"+ if (item.total.toString().isEmpty()) {
                        MyUtils.doubleTrans(filterPrice(item.price, item.purchase_price))
                    } else {
                        item.total
                    }
                    )
                    callTotal.invoke()
                }
            })

            mEditTimeNum?.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // Mirrors the room-count watcher for the second quantity. An empty field is stored
                // as "1", and the product is rebuilt from both stored quantities and the chosen
                // price, so the total reflects the latest value of both fields whichever one was
                // edited.
                override fun afterTextChanged(s: Editable?) {
                    val str = s.toString()
                    if (str.isNullOrEmpty()) {
                        item.quantity2 = "1"
                    } else {
                        item.quantity2 = str
                    }
                    item.total = MyUtils.doubleTrans(when (item.quantity1.isNullOrEmpty()) {
                        true -> {
                            1
                        }
                        false -> {
                            item.quantity1.toInt()
                        }
                    } * when (item.quantity2.isNullOrEmpty()) {
                        true -> {
                            1
                        }
                        false -> {
                            item.quantity2.toInt()
                        }
                    } *
                            when (filterPrice(item.price, item.purchase_price).isNullOrEmpty()) {
                                true -> {
                                    0.0
                                }
                                false -> {
                                    filterPrice(item.price, item.purchase_price).toDouble()
                                }
                            })
                    helper?.setText(R.id.mTextTotalPrice, "￥"+ if (item.total.toString().isEmpty()) {
                        MyUtils.doubleTrans(filterPrice(item.price, item.purchase_price))
                    } else {
                        item.total
                    }
                    )
                    callTotal.invoke()
                }
            })
        }
    }

    /**
     * Returns price when isDistribution is true and purchase_price otherwise. Callers test the
     * returned String for emptiness and then turn it into a Double.
     */
    fun filterPrice(price: String?, purchasePrice: String?): String {
        return if (isDistribution) {
            price.toString()
        } else {
           purchasePrice.toString()
        }
    }
}
