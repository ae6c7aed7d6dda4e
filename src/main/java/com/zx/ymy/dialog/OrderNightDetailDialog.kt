/*
 * Centered popup that lists a price row for each ResCalendarsData entry, plus a nights, rooms and
 * total summary. onCreate wires the close button, attaches the adapter, loads data and writes the
 * summary texts. Every row shows the dialog-level roomNum, not a per-item count, and the day and
 * month come from checkin_date without zero padding.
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
import com.zx.ymy.entity.ResCalendarsData
import com.zx.ymy.util.MyUtils

class OrderNightDetailDialog(
    context: Context,
    data: List<ResCalendarsData>,
    night: Int,
    roomNum: Int,
    totalPrice: Double
) : CenterPopupView(context) {

    var data = data
    var night = night
    var totalPrice = totalPrice
    var roomNum = roomNum
    /**
     * Assigned only in onCreate.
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
        // Rows bind roomNum when they are drawn, but the summary texts below are written once, so
        // later changes to night or totalPrice do not show.
        adapter.setNewData(data)
        findViewById<TextView>(R.id.mTextDetailRoom).text = "${night}晚，${roomNum}间共"
        findViewById<TextView>(R.id.mTextTotalPrice).text = "￥" + MyUtils.doubleTrans(totalPrice)
    }

    private inner class NightDetailsAdapter(layoutResId: Int) :
        BaseQuickAdapter<ResCalendarsData, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: ResCalendarsData?) {
            if (helper != null) {
                if (item != null) {
                    // Requires at least three dash-separated parts; parts appear as they are, so
                    // "5" stays "5".
                    val list = item.checkin_date.split("-")
                    // The room count comes from the outer dialog's roomNum, so every row shows the
                    // same count beside its own price.
                    helper.setText(com.zx.zsh.R.id.mTextDate, "${list[1]}月${list[2]}日")
                        .setText(
                            com.zx.zsh.R.id.mTextContent,
                            "${roomNum.toString()}间*￥" + MyUtils.doubleTrans(item.price)
                        )
                }
            }
        }
    }

    /**
     * Caps the height at three quarters of the screen, dividing before multiplying.
     */
    override fun getMaxHeight() = ScreenUtils.getScreenHeight() / 4 * 3
    override fun getImplLayoutId() = R.layout.dialog_night_details
}
