/*
 * Bottom sheet listing the price breakdown of an order under a formatted total. onCreate sets the
 * close click, the total and a RecyclerView whose adapter receives the data list. The sheet's
 * height is capped at half the screen.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.core.BottomPopupView
import com.zx.ymy.entity.PriceDetailData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R
import kotlinx.android.synthetic.main.dialog_travel_order_detail.view.*

/**
 * 订单价格明细弹窗
 */
class TravelOrderDetailDialog(
    context: Context,
    //总价
    var totalPrice: Double,
    //数据
    var data: ArrayList<PriceDetailData>
) : BottomPopupView(context), View.OnClickListener {
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageClose -> dismiss()
        }
    }

    override fun onCreate() {
        super.onCreate()
        mImageClose.setOnClickListener(this)
        // The total is shown with the yuan sign in front of the text MyUtils.doubleTrans produces.
        mTextAmount.text = "￥" + MyUtils.doubleTrans(totalPrice)
        mRecycleItem.layoutManager = LinearLayoutManager(context)
        // Layouts are named through com.zx.ymy.R in full, while view ids come from the imported
        // com.zx.zsh.R.
        val priceDetailAdapter = PriceDetailAdapter(com.zx.ymy.R.layout.item_price_detail)
        mRecycleItem.adapter = priceDetailAdapter
        priceDetailAdapter.setNewData(data)
    }

    // Caps the sheet at half the screen height; for example, a 2000 px screen allows at most 1000
    // px, beyond which the list scrolls.
    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight() / 2
    }

    private inner class PriceDetailAdapter(layoutResId: Int) : BaseQuickAdapter<PriceDetailData, BaseViewHolder>(layoutResId) {

        /**
         * Null items are skipped; each row shows the entry's name and its price-and-quantity text.
         */
        override fun convert(helper: BaseViewHolder?, item: PriceDetailData?) {
            item?.let {
                helper?.setText(R.id.mTextTitle, it.name)
                    ?.setText(R.id.mTextPriceNum, it.priceAndNum)
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return com.zx.ymy.R.layout.dialog_travel_order_detail
    }
}
