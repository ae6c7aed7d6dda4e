/*
 * Handles taps on room rows. It opens a room-detail popup, and when the popup's callback fires it
 * builds a one-line room summary and a price and passes them to the activity's purchaseHotel.
 */
package com.zx.ymy.ui.mine.bClient.distribution

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.zx.ymy.dialog.HotelRoomDetailDialog
import com.zx.ymy.entity.HotelRoomModel
import com.zx.ymy.util.MyUtils

class HotelBookingItemClickListener(private val activity: ResDetailActivity) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
        view: View?,
        position: Int
    ) {
        // Every row in this adapter is expected to hold a HotelRoomModel.
        val hotelRoomModel: HotelRoomModel = adapter?.data?.get(position) as HotelRoomModel

        XPopup.Builder(activity).asCustom(HotelRoomDetailDialog(activity, hotelRoomModel){
            val capacity = MyUtils.NoEmptyString(hotelRoomModel.capacity)
            val breakfast = hotelRoomModel.breakfast
            var bet_type = MyUtils.NoEmptyString(
                hotelRoomModel.bed_type

            )
            // A bed type longer than 10 characters is cut to its first 10 plus "...", e.g. 14
            // characters become 10 followed by "...".
            if(bet_type.length > 10)
                bet_type = bet_type.substring(0, 10) + "..."
            // The parts are joined with "；": breakfast (empty or "无" becomes "无早餐"), bed type,
            // area, window text and a fixed "禁烟". An area without ㎡, m² or 平米 gets ㎡ appended,
            // e.g. "25" becomes "25㎡".
            val sub_title:String = "" +
                    (if (breakfast.isNullOrEmpty() || breakfast == "无")"无早餐" else breakfast) + "；" +
                    bet_type + "；" +
                    (if(capacity.contains("㎡") || capacity.contains("m²") || capacity.contains("平米"))capacity else "${capacity}㎡") + "；" +
                    "${hotelRoomModel.is_have_window_zh}；禁烟"

            val res_id = hotelRoomModel.id?.toInt()
            val image = hotelRoomModel.cover_image
            // Distribution mode uses price. Any other mode uses purchase_price.
            val price = (if (activity.isDistribution) hotelRoomModel.price else hotelRoomModel.purchase_price).toString()
            val title = MyUtils.NoEmptyString(hotelRoomModel.title)
            activity.purchaseHotel(res_id, image, price, title, sub_title)

        }).show()

    }
}
