/*
 * Backs a list of QuoteOtherData fee rows that can be edited and swiped to delete. convert
 * registers each row with the swipe item manager and fills the type, name, fee and quantity
 * fields. It then attaches text watchers that write every edit straight back into the bound item.
 * Fee and quantity edits also fire the optional price-change callback so the owner can recompute
 * totals. Taps on the type label and the delete button reach the adapter's child click listener.
 */
package com.zx.ymy.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseViewHolder
import com.daimajia.swipe.SwipeLayout
import com.zx.ymy.R
import com.zx.ymy.base.BaseSwipeAdapter
import com.zx.ymy.entity.QuoteOtherData

class OtherFeeAdapter(layoutResId: Int)
    : BaseSwipeAdapter<QuoteOtherData, BaseViewHolder>(layoutResId) {

    /**
     * Runs after every fee or quantity edit; while null, edits still update the item but nothing
     * is notified.
     */
    private var priceChangeCallBack: (() -> Unit)? = null

    fun setPriceChangeCallBack(callBack: () -> Unit) {
        this.priceChangeCallBack = callBack
    }

    /**
     * Swipe state is cleared around the data removal: the row's layout is unregistered first, and
     * all items are closed afterwards, so no row stays swiped open after the positions shift.
     */
    override fun remove(position: Int) {
        val swipeLayout = getViewByPosition(position, R.id.swipe)
        mItemManger.removeShownLayouts(swipeLayout as SwipeLayout)
        super.remove(position)
        mItemManger.closeAllItems()
    }

    override fun convert(helper: BaseViewHolder?, item: QuoteOtherData?) {
        if (helper != null) {
            // The load-more footer is skipped here. Header rows are subtracted so the manager
            // counts data items only; for example, adapter position 3 with one header binds as
            // item 2.
            if (helper.adapterPosition != loadMoreViewPosition) {
                mItemManger.bindView(helper.itemView, helper.adapterPosition - headerLayoutCount)
            }
            if (item != null) {
                val mEditResName = helper.getView<EditText>(com.zx.zsh.R.id.mEditResName)
                val mEditPrice = helper.getView<EditText>(com.zx.zsh.R.id.mEditPrice)
                val mEditNum = helper.getView<EditText>(R.id.mEditNum)
                (mEditResName.tag as? TextWatcher)?.let { mEditResName.removeTextChangedListener(it) }
                (mEditPrice.tag as? TextWatcher)?.let { mEditPrice.removeTextChangedListener(it) }
                (mEditNum.tag as? TextWatcher)?.let { mEditNum.removeTextChangedListener(it) }
                helper.setText(R.id.mTextResType, item.type)
                        .setText(com.zx.zsh.R.id.mEditResName, item.name)
                        .setText(com.zx.zsh.R.id.mEditPrice, item.fee)
                        .setText(R.id.mEditNum, item.quantity)
                        .addOnClickListener(R.id.mTextResType)
                        .addOnClickListener(R.id.delete)
                mEditResName.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        item.name = s.toString()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }
                }.also { mEditResName.tag = it })
                mEditPrice.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        val str = s.toString()
                        // An emptied fee field is stored as "0" and an emptied quantity field as
                        // "1", so the item never holds an empty value even though the field itself
                        // shows empty.
                        if (str.isEmpty()) {
                            item.fee = "0"
                        } else {
                            item.fee = str
                        }
                        priceChangeCallBack?.invoke()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }
                }.also { mEditPrice.tag = it })
                mEditNum.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        val str = s.toString()
                        if (str.isEmpty()) {
                            item.quantity = "1"
                        } else {
                            item.quantity = str
                        }
                        priceChangeCallBack?.invoke()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }
                }.also { mEditNum.tag = it })
            }
        }
    }

}
