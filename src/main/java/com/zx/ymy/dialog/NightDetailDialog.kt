/*
 * Shows a centered popup that lists a price row for each night, plus a summary of nights, rooms
 * and total price. onCreate wires the close button, attaches a NightDetailsAdapter to the
 * RecyclerView, loads it from data and writes the two summary texts. Each row splits its item's
 * date on "-" and shows month and day, padded to two digits by formatTime. updateData later
 * rewrites the summary and reloads the rows. Because updateData uses the adapter, it must run only
 * after onCreate.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.core.CenterPopupView
import com.zx.ymy.R
import com.zx.ymy.entity.NightDetailData
import com.zx.ymy.util.MyUtils

class NightDetailDialog(
    context: Context,
    data: List<NightDetailData>,
    night: Int,
    roomNum: Int,
    totalPrice: Double
) : CenterPopupView(context) {
    var data = data
    var night = night
    var totalPrice = totalPrice
    var roomNum = roomNum
    /**
     * Assigned only in onCreate, so calling updateData before the popup is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: NightDetailsAdapter

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.mImageClose).setOnClickListener {
            dismiss()
        }
        findViewById<RecyclerView>(R.id.mRecyclerViewNight).layoutManager =
            LinearLayoutManager(context)
        adapter = NightDetailsAdapter(R.layout.item_night_details)
        findViewById<RecyclerView>(R.id.mRecyclerViewNight).adapter = adapter
        adapter.setNewData(data)
        // Built from the constructor values; updateData rebuilds these same two strings with new
        // values.
        findViewById<TextView>(R.id.mTextDetailRoom).text = "${night}晚，${roomNum}间共"
        findViewById<TextView>(R.id.mTextTotalPrice).text = "￥" + MyUtils.doubleTrans(totalPrice)
    }

    private inner class NightDetailsAdapter(layoutResId: Int) :
        BaseQuickAdapter<NightDetailData, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: NightDetailData?) {
            if (helper != null) {
                if (item != null) {
                    // Expects at least three dash-separated parts, or list[2] throws; for example
                    // "yyyy-5-7" renders as month "05" and day "07".
                    val list = item.date.split("-")
                    // Each row uses the item's own roomNum and price, not the dialog-level
                    // roomNum.
                    helper.setText(com.zx.zsh.R.id.mTextDate,"${formatTime(list[1])}月${formatTime(list[2])}日")
                        .setText(com.zx.zsh.R.id.mTextContent,"${item.roomNum.toString()}间*￥"+ MyUtils.doubleTrans(item.price))
                }
            }
        }
    }

    /**
     * Pads only a one-character part, so "5" becomes "05"; empty or longer strings come back
     * unchanged.
     */
    private fun formatTime(date: String): String {
        if (date.length == 1) {
            return "0$date"
        }
        return date
    }

    /**
     * Reloads rows from the current data property, so a caller that reassigns data before this
     * call gets new rows.
     */
    fun updateData(night: Int, roomNum: Int, totalPrice: Double) {
        this.night = night
        this.roomNum = roomNum
        this.totalPrice = totalPrice
        findViewById<TextView>(R.id.mTextDetailRoom).text = "${night}晚，${roomNum}间共"
        findViewById<TextView>(R.id.mTextTotalPrice).text = "￥" + MyUtils.doubleTrans(totalPrice)
        adapter.setNewData(data)
    }

    /**
     * Divides before multiplying, so a 2000px screen caps the height at 2000/4*3 = 1500px.
     */
    override fun getMaxHeight() = ScreenUtils.getScreenHeight() / 4 * 3
    override fun getImplLayoutId() = R.layout.dialog_night_details
}
